/*
 * Polls the notification endpoint once for each start intent and turns each returned entry into a
 * system notification. onHandleIntent reads the saved username from shared preferences and checks
 * for an active network. It then runs the inner JSONCallNotification task by hand: doInBackground
 * posts the UserID and Mode=New query through RequestHandler, and its result string goes straight
 * to onPostExecute. That method parses the Notifications array and calls sendNotification once per
 * entry, which builds the tap and dismiss intents and posts the notification under the entry's
 * index. The task reads the outer service's username field, so the preferences must be loaded
 * before it runs.
 */
package evrodor.com.biss;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationIntentService extends IntentService {

    JSONArray alert = null;

    /**
     * Preference file and key names; the job service declares the same strings, so both services
     * read the same saved login data.
     */
    public static String PREFS_NAME = "remuidpwd";
    public static String PREF_PASSWORD = "password";
    public static String PREF_USERNAME = "username";
    public static String PREF_CHECKBOX = "chkrem";
    public static String PREF_SERVER_ID = "server_id";
    public static String PREF_GROUPLOGIN = "group_login";

    private String server_id, username, group_login;
    private String NOTIFICATION_JSON_URL;

    public static final String TEXT_OUTPUT = "outText";
    public static final String TEXT_INPUT = "inText";

    private static final String  TAG_JSON_ARRAY = "Notifications";
    private static final String  TAG_JSON_VALUE = "Description";

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    /**
     * The request task is run directly on this worker thread, so the service stops only after the
     * notifications are posted. If no username was ever saved, the value read here is null.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        //These code is used to get saved credental's which used for passing.
        SharedPreferences getPreference = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        username = getPreference.getString(PREF_USERNAME, null);
        server_id = getPreference.getString(PREF_SERVER_ID, null);
        group_login = getPreference.getString(PREF_GROUPLOGIN, null);

        //These code is check for network availability
        if(isNetworkAvailable(this) == true){
            //These calls the json method
            JSONCallNotification task = new NotificationIntentService.JSONCallNotification();
            // doInBackground does not throw; on failure it returns text that the JSON parse
            // rejects, so onPostExecute then posts nothing.
            task.onPostExecute(task.doInBackground());
        }
    }

    /**
     * notificationId is the entry's list index. Each fetch uses indexes starting at 0, so a later
     * batch replaces earlier notifications that have the same index.
     */
    private void sendNotification(Context context, int notificationId, String studentID, String studentName, String Description) {
        Intent notificationIntent  = new Intent(context, NotificationList.class);
        notificationIntent.putExtra("strStudentID", studentID);
        // A unique action per call keeps this intent from matching earlier ones, so with request
        // code 0 and FLAG_UPDATE_CURRENT each notification gets its own PendingIntent instead of
        // rewriting the extras of one already posted; two calls in the same millisecond would
        // still share one.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        // SINGLE_TOP with CLEAR_TOP brings an existing NotificationList to the top and hands it
        // the new intent rather than stacking a second instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notificationPendingIntent  = PendingIntent.getActivity(context, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);

        // Every notification shares this one delete PendingIntent, so dismissing any of them
        // starts CancelIntentService with the same intent and no extras.
        Intent intent = new Intent(context, CancelIntentService.class);
        PendingIntent pendingIntentCancel = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 8.0 and later require a channel; one is made per student, with the student ID as
        // channel ID and the student name as its visible label, and creating an existing ID again
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(studentID, studentName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, studentID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(studentName)
                    .setContentText(Description)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setContentIntent(notificationPendingIntent)
                    .setDeleteIntent(pendingIntentCancel)
                    .setAutoCancel(true);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, builder.build());
        }
        else{
            // Before Android 8.0 the builder takes no channel; content, sound and both intents
            // match the branch above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(studentName)
                    .setContentText(Description)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setContentIntent(notificationPendingIntent)
                    .setDeleteIntent(pendingIntentCancel)
                    .setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, builder.build());
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come before isConnected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Inner, non-static class, so it reads the outer service's username, writes its
     * NOTIFICATION_JSON_URL and calls its sendNotification.
     */
    class JSONCallNotification extends AsyncTask<String, String, String> {
        boolean failure = false;
        private JSONArray feedbackJSONArrary = null;
        private String Success;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {

            // The endpoint is the BaseURL string resource with the page name appended, rebuilt on
            // every run.
            NOTIFICATION_JSON_URL = getString(R.string.BaseURL) + "JSonNotifications.aspx";

            try {
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserID", username)
                        .appendQueryParameter("Mode","New");

                Uri.parse(builder.toString());
                // The encoded query is form-style: for a saved username abc it is
                // UserID=abc&Mode=New, passed with the URL to RequestHandler.sendPost.
                String query = builder.build().getEncodedQuery();

                return RequestHandler.sendPost(NOTIFICATION_JSON_URL, query);

            } catch (Exception e) {
                // Errors come back as text instead of being thrown; that text is not JSON, so
                // onPostExecute's parse fails and no notifications are posted.
                return new String("Exception: " + e.getMessage());
            }

        }

        @Override
        protected void onPostExecute(String result) {

            // This local shadows the outer alert field, so the field is not set by this method.
            JSONArray alert = null;

            try {
                JSONObject resultObject = new JSONObject(result);
                // getJSONArray throws when the key is missing or is not an array, so a valid
                // object without Notifications also leaves alert null.
                alert = resultObject.getJSONArray(TAG_JSON_ARRAY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Nothing to show when the response could not be parsed
            if (alert == null) {
                return;
            }

            // An empty array posts nothing and leaves notifications from earlier runs in place.
            for(int i=0; i<alert.length(); i++)
            {
                try {
                    JSONObject jsonObject = alert.getJSONObject(i);
                    // The value is discarded, but the lookup still throws for an entry without
                    // NotificationID, so that entry is skipped like one missing any of the other
                    // three keys.
                    jsonObject.getString("NotificationID");
                    String strDescription = jsonObject.getString("Description");
                    String strStudentID = jsonObject.getString("StudentID");
                    String strStudentName = jsonObject.getString("StudentName");
                    // Each entry has its own try, so a bad entry skips only itself; two valid
                    // entries post as notifications 0 and 1.
                    NotificationIntentService.this.sendNotification(NotificationIntentService.this, i, strStudentID, strStudentName, strDescription);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
