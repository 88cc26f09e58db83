/*
 * Runs a scheduled job that posts a fixed notification, then counts ten one-second steps on a new
 * thread before reporting the job finished. onStartJob starts that thread and returns at once;
 * onStopJob sets jobCancelled, which the thread checks on each pass to stop early. The class also
 * holds JSONCallNotification, which posts the saved username to the notifications endpoint and
 * turns each returned entry into a notification through sendNotification, with one channel per
 * student on Android 8 and later.
 */
package evrodor.com.biss;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bitJobScheduler extends JobService {
    private static final String TAG = "BISSJobService";

    private boolean jobCancelled = false;


    private static final String TAG_JSON_ARRAY="Notifications";
    private static final String TAG_JSON_VALUE="Description";
    private String NOTIFICATION_JSON_URL;

    /**
     * Same preferences file name as the activities use; JSONCallNotification reads PREF_USERNAME
     * from it.
     */
    public static String PREFS_NAME = "remuidpwd";

    public static String PREF_USERNAME= "username";
    public static String PREF_PASSWORD= "password";
    public static String PREF_CHECKBOX= "chkrem";

    public static String PREF_GROUPLOGIN= "group_login";
    public static String PREF_SERVER_ID= "server_id";

    private String username;
    private String group_login,server_id;

    // JSON Node names
    JSONArray alert = null;

//**********************************************
//This is the key constants declared
//**********************************************
    public static final String TEXT_INPUT = "inText";
    public static final String TEXT_OUTPUT = "outText";


    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Job started");

        // Posted before any work starts, under notification id 1.
        showNotification("Inducesmile","Job finished");
        doBackgroundWork(params);

        // Returning true tells the scheduler the work is still running. The job stays active until
        // doBackgroundWork calls jobFinished or the system stops it.
        return true;
    }

    private void doBackgroundWork(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ten passes with a one-second sleep each, so a job that is not cancelled reports
                // finished after about ten seconds.
                for (int i =0; i<10; i++) {
                    Log.d(TAG, "run: "+ i);
                    //************************************************
                    //Important when app is killed and to resume back
                    //when there's a job in progress
                    //************************************************
                    if (jobCancelled) {
                        // Once onStopJob has run, the system has already ended the job, so the
                        // thread leaves without calling jobFinished.
                        return;
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only ends the current sleep, and the loop goes on to the
                        // next pass.
                        e.printStackTrace();
                    }

                }
                Log.d(TAG, "Job finished");
                // false asks the scheduler not to run this job again for this attempt.
                jobFinished(params, false);
            }
        }).start();

    }


    @Override
    public boolean onStopJob(JobParameters params) {

        Log.d(TAG, "Job cancelled before completion");
        // Read by the worker thread at the start of each pass, so the thread may run up to one
        // more second before it returns.
        jobCancelled = true;
        return true; // It answers the question: "Should this job be retried?"
    }


    private void showNotification(String title, String message) {
        NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (API 26); creating one that already exists does not
        // add a second.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "inducesmile";
            NotificationChannel channel = new NotificationChannel(channelId, "inducesmile", NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyMgr.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "inducesmile")
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher);

        Notification notification = mBuilder.build();
        // The fixed id 1 means each job start replaces the previous notification instead of adding
        // one.
        mNotifyMgr.notify(1, notification);
    }




    /**
     * notificationId decides replacement, since a second call with the same id replaces the shown
     * notification. The caller below passes the array index, so entry 0 of a later response
     * replaces entry 0 of an earlier one.
     */
    private void sendNotification(Context context,int notificationId, String studentID, String studentName, String valueIn) {

        Intent intent = new Intent(context, NotificationList.class);

        intent.putExtra("strStudentID", studentID);

        intent.setAction(Long.toString(System.currentTimeMillis())); //Add unique value to ensure new data is passed to new intent
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Because each intent has a unique action, each call gets its own PendingIntent even with
        // request code 0. Tapping opens NotificationList for that student, and swiping the
        // notification away starts CancelIntentService.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentCancel = PendingIntent.getService(context, 0, new Intent(context, CancelIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);


        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // One channel per student: the student's ID is the channel id and the name is its
            // label, so each student's alerts can be set separately in system settings.
            String channelId = studentID;
            String channelName = studentName;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(channelName)
                    .setContentText(valueIn)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingIntentCancel)

                    .setAutoCancel(true);

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(notificationId, mBuilder.build());
        }
        else {

            // Before Android 8 no channel is needed, so the builder takes only the context.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(studentName)
                            .setContentText(valueIn)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentIntent(pendingIntent)
                            .setDeleteIntent(pendingIntentCancel)
                    .setAutoCancel(true);

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(notificationId, mBuilder.build());
        }
    }




    class JSONCallNotification extends AsyncTask<String, String, String> {
        private String Success;
        boolean failure = false;
        private JSONArray feedbackJSONArrary = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            // Set on the worker thread each run; the username is null if nothing was saved under
            // PREF_USERNAME.
            NOTIFICATION_JSON_URL =getString(R.string.BaseURL)+"JSonNotifications.aspx";
            username = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(PREF_USERNAME, null);
            try {

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("UserID", username)
                        .appendQueryParameter("Mode", "New");

                Uri.parse(builder.toString());

                // Form-encoded body such as "UserID=abc&Mode=New", sent with
                // RequestHandler.sendPost.
                String query = builder.build().getEncodedQuery();

                return RequestHandler.sendPost(NOTIFICATION_JSON_URL,query);

            } catch (Exception e) {
                // Errors come back as plain text, which fails JSON parsing in onPostExecute, so no
                // notification is posted.
                return new String("Exception: " + e.getMessage());
            }

        }



        @Override
        protected void onPostExecute(String ResultMessage) {

            JSONArray jsonArray = null;
            try {
                JSONObject obj = new JSONObject(ResultMessage);

                //************************************
                //We get the complete feed back json
                //************************************
                jsonArray = obj.getJSONArray(TAG_JSON_ARRAY);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Nothing to show when the response could not be parsed
            if (jsonArray == null) {
                return;
            }

            // Each entry needs NotificationID, Description, StudentID and StudentName; an entry
            // missing one is skipped by the catch, and the rest are still posted.
            for(int i = 0; i<jsonArray.length(); i++) {
                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String NotificationID=jsonObject.getString("NotificationID");
                    String Description=jsonObject.getString("Description");
                    String StudentID=jsonObject.getString("StudentID");
                    String StudentName=jsonObject.getString("StudentName");

                    sendNotification(bitJobScheduler.this,i,StudentID,StudentName,Description);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



        }
    }
}
