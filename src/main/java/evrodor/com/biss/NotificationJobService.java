/*
 * Scheduled job that fetches new notifications for the saved user and posts one system
 * notification per entry whose ID is not empty. onStartJob reads the username from shared
 * preferences, stores the JobParameters in a field and starts JSONCallNotification with execute.
 * The HTTP call therefore runs on a background thread and onPostExecute on the main thread.
 * onPostExecute parses the Notifications array and calls sendNotification for each accepted entry.
 * It reports completion with jobFinished both when no array could be read and after the loop. The
 * jobParameters field has to be set before execute, because the task reads it when it finishes.
 */
package evrodor.com.biss;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJobService extends JobService {

    private String NOTIFICATION_JSON_URL;
    private String server_id, username, group_login;
    private JobParameters jobParameters;
    /**
     * Same preference file and keys as NotificationIntentService, so both services read one saved
     * login.
     */
    public static String PREFS_NAME = "remuidpwd";
    public static String PREF_PASSWORD = "password";
    public static String PREF_USERNAME = "username";
    public static String PREF_CHECKBOX = "chkrem";
    public static String PREF_SERVER_ID = "server_id";
    public static String PREF_GROUPLOGIN = "group_login";

    JSONArray alert = null;

    private static final String  TAG_JSON_ARRAY = "Notifications";
    private static final String  TAG_JSON_VALUE = "Description";

    NotificationManager mNotifyManager;
    /**
     * Used only by createNotificationChannel; sendNotification posts to per-student channels
     * instead.
     */
    private static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        //These code is used to get saved credental's which used for passing.
        SharedPreferences getPreference = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        username = getPreference.getString(PREF_USERNAME, null);
        server_id = getPreference.getString(PREF_SERVER_ID, null);
        group_login = getPreference.getString(PREF_GROUPLOGIN, null);

        this.jobParameters = jobParameters;
        // Network state is not checked before this call; if sendPost throws, the error text fails
        // to parse and the job is still finished.
        new NotificationJobService.JSONCallNotification().execute();

        // Returning true tells JobScheduler the work is still running; the AsyncTask calls
        // jobFinished once its notifications are posted.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped by the system is not rescheduled; the running task
        // is not cancelled here and can still call jobFinished afterwards.
        return false;
    }

    /**
     * Always sets mNotifyManager; only on Android 8.0 and later does it also register the shared
     * high-importance channel with red light and vibration.
     */
    public void createNotificationChannel() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL_ID, getString(R.string.job_service_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription(getString(R.string.notification_channel_description));
            mNotifyManager.createNotificationChannel(notificationChannel);
        }
    }

    private void sendNotification(Context context, int notificationId, String studentID, String studentName, String Description) {

        Intent notificationIntent  = new Intent(context, NotificationList.class);
        notificationIntent.putExtra("strStudentID", studentID);
        // This extra, set to YES, is added here but not by the intent service's version of this
        // method.
        notificationIntent.putExtra("strIsNotification", "YES");
        // The timestamp action makes each intent distinct, so request code 0 with
        // FLAG_UPDATE_CURRENT still yields a separate PendingIntent per notification, each keeping
        // its own student ID.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notificationPendingIntent  = PendingIntent.getActivity(context, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(context, CancelIntentService.class);
        // One delete PendingIntent is shared by all notifications: dismissing any of them starts
        // CancelIntentService with the same intent.
        PendingIntent pendingIntentCancel = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One channel per student ID, labelled with the student name; creating an existing ID
            // again reuses it, so repeated runs do not multiply channels.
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
            // On versions before 8.0 the builder takes no channel argument; otherwise it builds
            // the same notification.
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
        // A null active network info means no default network, and in that case isConnected is not
        // called.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    class JSONCallNotification extends AsyncTask<String, String, String> {
        boolean failure = false;
        private JSONArray feedbackJSONArrary = null;
        private String Success;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {

            // The URL is rebuilt from the BaseURL resource on each run and stored in the outer
            // field.
            NOTIFICATION_JSON_URL = getString(R.string.BaseURL) + "JSonNotifications.aspx";

            try {
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserID", username)
                        .appendQueryParameter("Mode","New");

                Uri.parse(builder.toString());
                // For a saved username abc the query is UserID=abc&Mode=New, sent with the URL
                // through RequestHandler.sendPost.
                String query = builder.build().getEncodedQuery();

                return RequestHandler.sendPost(NOTIFICATION_JSON_URL, query);

            } catch (Exception e) {
                // Failures are returned as text, not thrown; the text is not JSON, so
                // onPostExecute takes its null-array path and still finishes the job.
                return new String("Exception: " + e.getMessage());
            }

        }

        @Override
        protected void onPostExecute(String result) {

            // This local shadows the outer alert field, so the field keeps its null.
            JSONArray alert = null;

            try {
                JSONObject resultObject = new JSONObject(result);
                // Also throws when the object has no Notifications array, which leaves alert null.
                alert = resultObject.getJSONArray(TAG_JSON_ARRAY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Nothing to show when the response could not be parsed
            if (alert == null) {
                // Without this call the job stays active until the system times it out; false asks
                // JobScheduler not to retry.
                jobFinished(jobParameters, false);
                return;
            }

            for(int i=0; i<alert.length(); i++)
            {
                try {
                    // If any of the four keys is missing, a JSONException skips this entry and the
                    // loop moves on to the next.
                    JSONObject jsonObject = alert.getJSONObject(i);
                    String strNotificationID = jsonObject.getString("NotificationID");
                    String strDescription = jsonObject.getString("Description");
                    String strStudentID = jsonObject.getString("StudentID");
                    String strStudentName = jsonObject.getString("StudentName");
                    if(strNotificationID.equals("") == false) { //Only notify when a notification ID is present.
                        // The id passed is the array index, not NotificationID, so skipped entries
                        // leave gaps: IDs 7, empty and 9 post as notifications 0 and 2.
                        NotificationJobService.this.sendNotification(NotificationJobService.this, i, strStudentID, strStudentName, strDescription);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after the whole array, also when it is empty or every entry was skipped;
            // false requests no reschedule.
            jobFinished(jobParameters, false);

        }
    }
}
