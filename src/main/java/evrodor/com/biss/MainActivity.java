/*
 * Signs the user in. The button checks both fields and the network, then LoginJSonCall posts the
 * credentials off the main thread and handles the reply on it. On Success 1, the reply's name,
 * session and login flags are saved with the credentials, the periodic jobs and a one-off service
 * start, and StudentList opens while this screen finishes. Any other reply shows a toast and
 * leaves the screen as it is.
 */
package evrodor.com.biss;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen and launcher. A right user and password are saved in the "remuidpwd"
 * preferences that every other screen reads, notification checking starts, and StudentList opens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The two jobs need different ids, because scheduling with an id already in use replaces that
     * job.
     */
    private static final int NOTIFICATION_JOB_ID = 1;
    private static final int BIT_JOB_ID = 2;

    //------- Shared Preference Values -------//
    public static String PREFS_NAME = "remuidpwd";
    /**
     * PREF_USERNAME holds the typed user ID, not a display name; the name goes under
     * PREF_STUDENT_NAME.
     */
    public static String PREF_USERNAME = "username";
    public static String PREF_PASSWORD = "password";
    public static String PREF_CHECKBOX = "chkrem";
    public static String PREF_STUDENT_NAME = "student_name";
    public static String PREF_STUDENT_SESSION_ID = "session_id";
    public static String PREF_STUDENT_FAMILY_LOGIN = "family_login";
    public static String PREF_GROUPLOGIN = "group_login";
    public static String PREF_SERVER_ID = "server_id";

    private EditText etUserID;
    private EditText etPassword;
    private CheckBox chkRemember;
    /**
     * Created in onPreExecute and dismissed in onPostExecute for each sign-in.
     */
    private ProgressDialog pDialog;

    /**
     * Copied from the fields on the main thread before the task starts, so doInBackground reads
     * them without touching views.
     */
    private String sUserID;
    private String sPassword;
    private String LOGIN_JSON_URL;

    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etUserID = (EditText) findViewById(R.id.etUserID);
        etPassword = (EditText) findViewById(R.id.etPassword);
        chkRemember = (CheckBox) findViewById(R.id.chkRemember);
        Button bSignIn = (Button) findViewById(R.id.btnSignIn);
        bSignIn.setOnClickListener(this);

        LOGIN_JSON_URL = getString(R.string.BaseURL) + "JSonLogin.aspx";

        // Remembered credentials are filled in for the next sign-in.
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The fields are filled only if the last successful sign-in had the box ticked; the
        // password is saved at sign-in either way.
        if (sharedPreferences.getBoolean(PREF_CHECKBOX, false)) {
            etUserID.setText(sharedPreferences.getString(PREF_USERNAME, ""));
            etPassword.setText(sharedPreferences.getString(PREF_PASSWORD, ""));
            chkRemember.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSignIn) {
            sUserID = etUserID.getText().toString();
            sPassword = etPassword.getText().toString();
            // An empty field stops here with a toast and sends no request.
            if (sUserID.length() == 0 || sPassword.length() == 0) {
                Toast.makeText(getApplicationContext()
                        , "Error: Enter user ID and password.", Toast.LENGTH_SHORT).show();
            } else if (isNetworkAvailable(this)) {
                new LoginJSonCall().execute();
            } else {
                Toast.makeText(getApplicationContext()
                        , "Error: No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return connectivity.getActiveNetworkInfo() != null &&
                connectivity.getActiveNetworkInfo().isConnected();
    }

    /**
     * Schedules the periodic notification check and starts one check now.
     */
    private void startNotificationChecking() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(new JobInfo.Builder(NOTIFICATION_JOB_ID, new ComponentName(this, NotificationJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000)
                .build());
        jobScheduler.schedule(new JobInfo.Builder(BIT_JOB_ID, new ComponentName(this, bitJobScheduler.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000)
                .build());
        // The jobs run on the system's schedule; this service start asks for a check right away.
        startService(new Intent(this, NotificationIntentService.class));
    }

    /**
     * Posts UserID and Password. It returns the reply, which is empty when the server did not
     * answer.
     */
    class LoginJSonCall extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Signing in...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("UserID", sUserID));
            params.add(new BasicNameValuePair("Password", sPassword));
            Log.d("request!", "starting");
            return jsonParser.makeHttpRequest(LOGIN_JSON_URL, "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A reply without Success, such as the empty object for no answer, stops here before
            // any JSON read can throw.
            if (!json.has("Success")) {
                Toast.makeText(MainActivity.this, "Error: The server did not answer.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Success is compared as text, so only "1" signs in; otherwise the server's
                // Message is shown.
                if (!json.getString("Success").equals("1")) {
                    Toast.makeText(MainActivity.this, json.getString("Message"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Every getString below can throw. If ServerID is missing, for example, the
                // exception comes before commit, so nothing is saved, no jobs start, and the
                // screen stays open with its dialog gone.
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString(PREF_USERNAME, sUserID);
                editor.putString(PREF_PASSWORD, sPassword);
                editor.putString(PREF_STUDENT_NAME, json.getString("Name"));
                editor.putString(PREF_STUDENT_SESSION_ID, json.getString("SessionID"));
                editor.putString(PREF_STUDENT_FAMILY_LOGIN, json.getString("IsFamilyLogin"));
                editor.putString(PREF_GROUPLOGIN, json.getString("IsGroupLogin"));
                editor.putString(PREF_SERVER_ID, json.getString("ServerID"));
                editor.putBoolean(PREF_CHECKBOX, chkRemember.isChecked());
                // commit writes synchronously, so the values are stored before the jobs and the
                // service are started.
                editor.commit();

                startNotificationChecking();

                Intent i = new Intent(MainActivity.this, StudentList.class);
                i.putExtra("strUserID", sUserID);
                i.putExtra("strUserName", json.getString("Name"));
                i.putExtra("strSessionID", json.getString("SessionID"));
                i.putExtra("strIsFamilyLogin", json.getString("IsFamilyLogin"));
                startActivity(i);
                // finish removes the sign-in screen, so back from StudentList does not return
                // here.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
