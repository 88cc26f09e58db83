/*
 * Lets a logged-in user change their password by posting the old and new values to the server and
 * showing the server's status text. onCreate reads display data from the launching intent and
 * login data from preferences, then wires the submit button and the bottom navigation bar. onClick
 * checks the network and the new-password fields, then starts ChangePasswordJSonCall, whose
 * background step reads the entered passwords from the activity's fields and posts them.
 * onPostExecute puts the returned status in tvMessage and empties the three inputs whatever the
 * result.
 */
package evrodor.com.biss;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {
    private Button bSubmitPassword;
    private Toolbar toolbar;
    private ProgressDialog pDialog;

    //------- Edit Text -------//
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmNewPassword;

    //------- Text View -------//
    private TextView tvMessage;

    //------- Strings -------//
    private String sUserName;
    /**
     * Filled in onClick just before the task starts and read in the task's background step, so
     * they must be set before execute is called.
     */
    private String sOldPassword;
    private String sNewPassword;
    private String sConfirmNewPassword;

    //------- Shared Preference Values -------//
    public static String PREFS_NAME="remuidpwd";
    public static String PREF_USERNAME= "username";
    public static String PREF_PASSWORD= "password";
    public static String PREF_CHECKBOX= "chkrem";
    public static String PREF_STUDENT_NAME= "student_name";
    public static String PREF_STUDENT_SESSION_ID= "session_id";
    public static String PREF_STUDENT_FAMILY_LOGIN= "family_login";

    /**
     * Login values from preferences. username and family_login are the values sent to the server,
     * not the intent extras.
     */
    private String session_id, username, family_login, password, student_name;

    //------- Server URL -------//
    private String CHANGE_PASSWORD_JSON_URL;

    //------- TAGs for JSON Call -------//
    private static final String TAG_SUCCESS = "Success";
    private static final String TAG_MESSAGE = "Message";
    /**
     * One parser is shared by every task started from this activity.
     */
    JSONParser jsonParser = new JSONParser();

    private String sStudentID;
    private String sStudentName;
    private String sSessionYear;
    private String sClassName;
    private String sSectionName;
    private String sCampusName;
    private String sStudentImage;
    private String sUserID;
    private String sIsFamilyLogin;
    private String sSessionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Intent i = getIntent();
        // An extra is null when the launcher did not supply it; sUserName below becomes the
        // toolbar title.
        sStudentID = i.getStringExtra("strStudentID");
        sStudentName = i.getStringExtra("strStudentName");
        sSessionYear = i.getStringExtra("strSessionYear");
        sClassName = i.getStringExtra("strClassName");
        sSectionName = i.getStringExtra("strSectionName");
        sCampusName = i.getStringExtra("strCampusName");
        sStudentImage = i.getStringExtra("strStudentImage");
        sUserID = i.getStringExtra("strUserID");
        sUserName = i.getStringExtra("strUserName");
        sIsFamilyLogin = i.getStringExtra("strIsFamilyLogin");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sUserName);

        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmNewPassword = (EditText) findViewById(R.id.etConfirmNewPassword);

        // This is the endpoint for the POST request built in the task.
        CHANGE_PASSWORD_JSON_URL = getString(R.string.BaseURL) + "JSonChangePassword.aspx";

        tvMessage = (TextView) findViewById(R.id.tvMessage);

        bSubmitPassword = (Button) findViewById(R.id.btnSubmitPassword);
        bSubmitPassword.setOnClickListener(this);
        // A missing preference key gives null, which is passed on unchanged in the request and in
        // the StudentList extras.
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        username = sharedPreferences.getString(PREF_USERNAME, null);
        password = sharedPreferences.getString(PREF_PASSWORD, null);
        student_name = sharedPreferences.getString(PREF_STUDENT_NAME, null);
        session_id = sharedPreferences.getString(PREF_STUDENT_SESSION_ID, null);
        family_login = sharedPreferences.getString(PREF_STUDENT_FAMILY_LOGIN, null);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        // Stops the first item from being shown as the selected one on this screen.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item_list:
                                Intent sub = new Intent(ChangePassword.this, StudentList.class);
                                // The list screen receives the login values from preferences, not
                                // this activity's extras. CLEAR_TOP reuses an existing StudentList
                                // in the back stack and drops the activities above it.
                                sub.putExtra("strUserID", username);
                                sub.putExtra("strUserName", student_name);
                                sub.putExtra("strSessionID", session_id);
                                sub.putExtra("strIsFamilyLogin", family_login);
                                sub.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(sub);
                                finish();
                                break;
                            case R.id.action_item_logout:
                                // This logout needs no network and removes username, password and
                                // chkrem but keeps student_name, unlike the drawer logout in
                                // BaseActivity.
                                SharedPreferences.Editor editor = getSharedPreferences("remuidpwd", MODE_PRIVATE).edit();
                                editor.remove("username");
                                editor.remove("password");
                                editor.remove("chkrem");
                                editor.commit();
                                Intent k = new Intent(ChangePassword.this, MainActivity.class);
                                startActivity(k);
                                finish();
                                break;
                        }
                        // Returns true for every item, so the bar treats any tap as handled.
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnSubmitPassword) {
            // The network is checked before the fields are read; offline, nothing is validated or
            // sent.
            if (isNetworkAvailable(this)) {
                sOldPassword = etOldPassword.getText().toString();
                sNewPassword = etNewPassword.getText().toString();
                sConfirmNewPassword = etConfirmNewPassword.getText().toString();

                // Both new fields must match exactly. For example, "abc" and "abd" have equal
                // length but fail equals, so the mismatch toast is shown.
                if (sNewPassword.length() == sConfirmNewPassword.length() && sNewPassword.equals(sConfirmNewPassword)) {
                    // Reached only when the new fields match, so an empty old password or two
                    // empty new fields also end here with the mismatch text.
                    if (sOldPassword.length() > 0 && sNewPassword.length() > 0 && sConfirmNewPassword.length() > 0) {
                        new ChangePasswordJSonCall().execute();                    } else {
                        Toast.makeText(getApplicationContext()
                                , "Error: New password is not matched with confirm password.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext()
                            , "Error: New password is not matched with confirm password.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext()
                        , "Error: No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks whether the device currently has a network connection.
     * @param context context used to look up the connectivity service
     * @return true if the device has a network connection, false otherwise.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo() != null &&
                connectivity.getActiveNetworkInfo().isConnected();
    }

/**
 * An inner, non-static task, so it reads and writes the activity's fields (passwords, pDialog,
 * tvMessage) directly and holds a reference to the activity until it finishes.
 */
class ChangePasswordJSonCall extends AsyncTask<String, String, String> {

    private JSONArray changePasswordJSONArrary = null;
    private String Success;
    private String sMessage;
    private String sName;
    private String IsGroupLogin;
    boolean failure = false;

    /**
     * Before starting background thread Show Progress Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Stored in the activity field so onPostExecute can dismiss it. The user can cancel it,
        // which closes the dialog but does not stop the request.
        pDialog = new ProgressDialog(ChangePassword.this);
        pDialog.setMessage("Loading data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>(6);
            params.add(new BasicNameValuePair("UserID", username));
            params.add(new BasicNameValuePair("OldPassword", sOldPassword));
            params.add(new BasicNameValuePair("NewPassword", sNewPassword));
            params.add(new BasicNameValuePair("IsFamilyLogin", family_login));
            params.add(new BasicNameValuePair("IsEmployee", "0"));
            params.add(new BasicNameValuePair("Mode", "Update"));
            Log.d("request!", "starting");
            // posting the password change by making HTTP request
            JSONObject json = jsonParser.makeHttpRequest(CHANGE_PASSWORD_JSON_URL, "POST", params);
            // Post Data Attempt
            Log.d("Post Data Attempt", json.toString());
            // Get Array of Data
            changePasswordJSONArrary = json.getJSONArray("ChangePassword");
            // Only the first element of ChangePassword is read; an empty array throws
            // JSONException and the task returns null.
            JSONObject c = changePasswordJSONArrary.getJSONObject(0);
            // Geting JSON Data
            Success= c.getString("Status");
            // Both branches return the server text, so the comparison only decides whether success
            // is logged; the UI shows whatever Status holds.
            if(Success.equals("Your password has been successfully changed. Please Logout and login with new password.")) {
                Log.d("Successfully Posted!", json.toString());
                return Success;
            }else{

                return Success;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null after a JSON error; onPostExecute then passes null to setText.
        return null;
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    @Override
    protected void onPostExecute(String file_url) {
        // dismiss the dialog
        if (pDialog.isShowing())
            pDialog.dismiss();
        // file_url holds the status text, or null from doInBackground.
        tvMessage.setText(file_url);
        // The inputs are cleared on success and failure alike, so the user retypes them after any
        // attempt.
        etOldPassword.setText("");
        etNewPassword.setText("");
        etConfirmNewPassword.setText("");
    }
}
}
