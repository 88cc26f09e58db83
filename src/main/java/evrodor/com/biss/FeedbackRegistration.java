/*
 * Shows a feedback form for one student, loads the list of feedback types from the server into a
 * spinner, and posts the filled form back to the server. onCreate reads the student details from
 * the launching intent, builds both URLs, starts the type request, and wires the two buttons and
 * the bottom navigation. Submitting checks connectivity and then the required fields, copies the
 * text into fields, and runs FeedbackInsertJSonCall, which posts through the shared jsonParser.
 * The spinner listener sets sFeedbackTypeID and the insert task reads it. The student strings are
 * passed unchanged to every screen this activity opens.
 */
package evrodor.com.biss;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRegistration extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Both URLs are null until onCreate appends the page names to the BaseURL string resource.
     */
    private String FEEDBACK_JSON_URL;
    private String FEEDBACK_TYPE_JSON_URL;

    private static final String TAG_SUCCESS = "Success";
    /**
     * Key for the reply text that becomes the toast after a submit.
     */
    private static final String TAG_MESSAGE = "Message";
    /**
     * A new dialog is created by each insert task's onPreExecute and dismissed in its
     * onPostExecute, so a second task replaces this reference.
     */
    private ProgressDialog pDialog;

    /**
     * Null until the first buildFeedbackTypeDropDown call. Once it is set, the next call reads
     * this task's result instead of starting another request.
     */
    private BackGroundTask bgt;

    JSONParser jsonParser = new JSONParser();

    /**
     * Filled from the launching intent's extras in onCreate. A missing extra leaves the field
     * null, and it is forwarded as null.
     */
    private String sStudentID;
    private String sStudentName;
    private String sSessionYear;
    private String sClassName;
    private String sSectionName;
    private String sCampusName;
    private String sStudentImage;
    /**
     * Replaced by "0" when null, just before it is sent to Dashboard2 or NotificationList, and it
     * keeps that value afterwards.
     */
    private String sNotificationCount;

    private Toolbar toolbar;

    private EditText etFBContactNo;
    private EditText etFBEmail;
    private EditText etFBDescription;

    /**
     * Captured from the EditTexts in onClick just before the insert task starts. doInBackground
     * reads these strings rather than the views, because it runs off the UI thread.
     */
    private String FBContactNo;
    private String FBEmail;
    private String FBDescription;
    /**
     * Set only by the spinner's selection listener, so it stays null until the spinner has an
     * adapter and reports a selection.
     */
    private String sFeedbackTypeID;

    private Button bSubmitFeedback;
    private Button bListFeedback;

    Spinner spFeedbackType;

    /**
     * Read from shared preferences in onCreate and forwarded to StudentList from the navigation
     * bar.
     */
    private String username;
    private String password;
    private String family_login;
    private String student_name;
    private String session_id;

    /**
     * Name of the private preferences file, and the keys read from it; onCreate reads each key
     * with a null default.
     */
    public static String PREFS_NAME = "remuidpwd";
    public static String PREF_USERNAME = "username";
    public static String PREF_PASSWORD = "password";
    public static String PREF_CHECKBOX = "chkrem";
    public static String PREF_STUDENT_FAMILY_LOGIN = "family_login";
    public static String PREF_STUDENT_NAME = "student_name";
    public static String PREF_STUDENT_SESSION_ID = "session_id";

    /**
     * Filled in server order by buildFeedbackTypeDropDown. The spinner adapter is built over this
     * same list, so a spinner position is also an index into it.
     */
    ArrayList<ResultObject> feedbackTypeList = new ArrayList<ResultObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);

        // Every extra below is read by its exact key, and the same keys are used again when
        // starting the next screens.
        Intent i = getIntent();

        sStudentID = i.getStringExtra("strStudentID");
        sStudentName = i.getStringExtra("strStudentName");
        sSessionYear = i.getStringExtra("strSessionYear");
        sClassName = i.getStringExtra("strClassName");
        sSectionName = i.getStringExtra("strSectionName");
        sCampusName = i.getStringExtra("strCampusName");
        sStudentImage = i.getStringExtra("strStudentImage");
        sNotificationCount = i.getStringExtra("strNotificationCount");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sStudentName);

        etFBContactNo = (EditText) findViewById(R.id.etContactNo);
        etFBEmail = (EditText) findViewById(R.id.etEmail);
        etFBDescription = (EditText) findViewById(R.id.etDescription);

        // Both endpoints share the base URL; only the page name differs.
        FEEDBACK_JSON_URL = getString(R.string.BaseURL)+"JSonFeedback.aspx";
        FEEDBACK_TYPE_JSON_URL = getString(R.string.BaseURL)+"JSonFeedbackTypes.aspx";

        // This call needs FEEDBACK_TYPE_JSON_URL and sStudentID, so it must stay after both are
        // set. It only asks for the type list, so the buttons below are wired before the list
        // arrives or fails.
        buildFeedbackTypeDropDown();

        bSubmitFeedback = (Button) findViewById(R.id.btnSubmitFeedback);
        bSubmitFeedback.setOnClickListener(this);

        bListFeedback = (Button) findViewById(R.id.btnListFeedback);
        bListFeedback.setOnClickListener(this);

        // A value that was never stored comes back as null and is passed to StudentList unchanged.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        username = settings.getString(PREF_USERNAME, null);
        password = settings.getString(PREF_PASSWORD, null);
        student_name = settings.getString(PREF_STUDENT_NAME, null);
        session_id = settings.getString(PREF_STUDENT_SESSION_ID, null);
        family_login = settings.getString(PREF_STUDENT_FAMILY_LOGIN, null);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Item 0 is made non-checkable, so it cannot be shown as the checked item.
        navigation.getMenu().getItem(0).setCheckable(false);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected( MenuItem item)
            {
                // Home and Notifications leave this form in the back stack; the student list
                // closes it with finish().
                switch (item.getItemId())
                {
                    case R.id.action_item_home:
                        Intent i = new Intent(FeedbackRegistration.this, Dashboard2.class);
                        i.putExtra("strStudentID", sStudentID);
                        i.putExtra("strStudentName", sStudentName);
                        i.putExtra("strSessionYear", sSessionYear);
                        i.putExtra("strClassName", sClassName);
                        i.putExtra("strSectionName", sSectionName);
                        i.putExtra("strCampusName", sCampusName);
                        i.putExtra("strStudentImage", sStudentImage);
                        if(sNotificationCount == null)
                        {
                            sNotificationCount = "0";
                        }
                        i.putExtra("strNotificationCount", sNotificationCount);
                        // With CLEAR_TOP, if Dashboard2 is already in the task, the activities
                        // above it are cleared and it is brought forward.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;

                    case R.id.action_item_list :
                        Intent k = new Intent(FeedbackRegistration.this, StudentList.class);
                        k.putExtra("strUserID", username);
                        k.putExtra("strUserName", student_name);
                        k.putExtra("strSessionID", session_id);
                        k.putExtra("strIsFamilyLogin", family_login);
                        k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(k);
                        // Closing here keeps the form from returning when the user goes back from
                        // StudentList.
                        finish();
                        break;

                    case R.id.action_item_notification:
                        Intent j = new Intent(FeedbackRegistration.this, NotificationList.class);
                        j.putExtra("strStudentID", sStudentID);
                        j.putExtra("strStudentName", sStudentName);
                        j.putExtra("strSessionYear", sSessionYear);
                        j.putExtra("strClassName", sClassName);
                        j.putExtra("strSectionName", sSectionName);
                        j.putExtra("strCampusName", sCampusName);
                        j.putExtra("strStudentImage", sStudentImage);
                        if(sNotificationCount == null)
                        {
                            sNotificationCount = "0";
                        }
                        j.putExtra("strNotificationCount", sNotificationCount);
                        j.putExtra("strIsNotification", "NO");
                        j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(j);
                        break;
                }
                // Returning true for every item, including ids that match no case, lets the view
                // mark the tapped item as selected.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSubmitFeedback:
            {
                // Connectivity is checked before validation, so with no network only the toast
                // appears and no field errors are set.
                if(isNetworkAvailable(this))
                {
                    if(isValidFeedbackRegistration())
                    {
                        // The text is read here on the UI thread because the task's doInBackground
                        // must not touch the views.
                        FBContactNo = etFBContactNo.getText().toString();
                        FBEmail = etFBEmail.getText().toString();
                        FBDescription = etFBDescription.getText().toString();

                        new FeedbackInsertJSonCall().execute();
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Error: No Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            }

            case R.id.btnListFeedback:
            {
                if(isNetworkAvailable(this))
                {
                    // Opens the saved-feedback list with the student details, but not the
                    // notification count, and closes this form.
                    Intent i = new Intent(this, FeedbackList.class);
                    i.putExtra("strStudentID", sStudentID);
                    i.putExtra("strStudentName", sStudentName);
                    i.putExtra("strSessionYear", sSessionYear);
                    i.putExtra("strClassName", sClassName);
                    i.putExtra("strSectionName", sSectionName);
                    i.putExtra("strCampusName", sCampusName);
                    i.putExtra("strStudentImage", sStudentImage);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Error: No Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            }
        }
    }

    /**
     * Posts one feedback record. onPreExecute shows the dialog on the UI thread, doInBackground
     * sends seven form values and reads the reply, and onPostExecute dismisses the dialog and
     * toasts any returned message.
     */
    class FeedbackInsertJSonCall extends AsyncTask<String, String, String>
    {
        boolean failure = false;

        /**
         * Holds the reply's "Feedback" array; only its first element is read.
         */
        private JSONArray feedbackJSONArrary = null;

        private String Success;
        private String IsGroupLogin;
        private String sMessage;
        private String sName;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            pDialog = new ProgressDialog(FeedbackRegistration.this);
            pDialog.setMessage("Feedback submitting...");
            pDialog.setIndeterminate(false);
            // Cancelable means back dismisses only the dialog; nothing here cancels the task, so
            // the request still completes.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args)
        {
            // Every submit from this screen sends IsPTM "0" and Mode "Insert".
            String sIsPTM = "0";

            try
            {
                // The capacity of 7 matches the seven pairs added below.
                List<NameValuePair> params = new ArrayList<NameValuePair>(7);
                params.add(new BasicNameValuePair("StudentID", sStudentID));
                params.add(new BasicNameValuePair("FeedbackTypeID", sFeedbackTypeID));
                params.add(new BasicNameValuePair("ContactNo", FBContactNo));
                params.add(new BasicNameValuePair("Email", FBEmail));
                params.add((new BasicNameValuePair("Description", FBDescription)));
                params.add((new BasicNameValuePair("IsPTM", sIsPTM)));
                params.add((new BasicNameValuePair("Mode", "Insert")));

                Log.d("request!", "starting");

                // The reply is expected to look like
                // {"Feedback":[{"Status":"...","Message":"..."}],"Message":"..."}, and the code
                // reads both the nested message and the top-level one.
                JSONObject json = jsonParser.makeHttpRequest(FEEDBACK_JSON_URL, "POST", params);

                Log.d("Post Data Attempt", json.toString());

                feedbackJSONArrary = json.getJSONArray("Feedback");

                JSONObject c = feedbackJSONArrary.getJSONObject(0);

                Success = c.getString("Status");

                // The status must match this exact text, including case and the final period; any
                // other status takes the else branch.
                if (Success.equals("Successfully Insert."))
                {
                    Log.d("Successfully Posted!", json.toString());

                    // On success the confirmation screen opens with a fixed message and this form
                    // is finished.
                    Intent i = new Intent(FeedbackRegistration.this, MessageActivity.class);
                    i.putExtra("strStudentID", sStudentID);
                    i.putExtra("strStudentName", sStudentName);
                    i.putExtra("strSessionYear", sSessionYear);
                    i.putExtra("strClassName", sClassName);
                    i.putExtra("strSectionName", sSectionName);
                    i.putExtra("strCampusName", sCampusName);
                    i.putExtra("strStudentImage", sStudentImage);
                    i.putExtra("strMessage", "Your feedback has been successfully submitted. We will contact you soon.");

                    startActivity(i);
                    finish();

                    // On success the toast text comes from the first array element's "Message".
                    return c.getString(TAG_MESSAGE);
                }
                else
                {
                    // On any other status the text comes from the top-level "Message". If that key
                    // is missing, getString throws and the method returns null.
                    return json.getString(TAG_MESSAGE);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            // The dialog is dismissed on every outcome, including a null result.
            pDialog.dismiss();
            if (msg != null)
            {
                Toast.makeText(FeedbackRegistration.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the feedback types for the student and fills the spinner in the order the server
     * returns them. The first call starts the request in the background; when it finishes, this
     * method runs again and fills the spinner. Any exception is only logged, which leaves the
     * spinner without an adapter and sFeedbackTypeID null.
     */
    public void buildFeedbackTypeDropDown()
    {
        JSONObject json = null;

        // The student ID is the only value sent for the type request.
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("StudentID", sStudentID));
        // First call: start the request and return at once. The override below calls this method
        // again on the UI thread when the request finishes.
        if (bgt == null)
        {
            bgt = new BackGroundTask(FEEDBACK_TYPE_JSON_URL, "POST", params)
            {
                @Override
                protected void onPostExecute(JSONObject result)
                {
                    // The result argument is not used here; the second pass reads the same value
                    // through bgt.get().
                    buildFeedbackTypeDropDown();
                }
            };
            bgt.execute();
            return;
        }

        try
        {
            // The task has finished, so get() returns its result at once.
            json = bgt.get();
            // Each element needs "FeedbackTypeID" and "FeedbackTypeTitle"; a missing key throws
            // JSONException and stops the loop, leaving any entries already added.
            JSONArray feedbackTypeJSONArray  = json.getJSONArray("FeedbackTypes");

            for (int i = 0; i < feedbackTypeJSONArray.length(); i++)
            {
                JSONObject c = feedbackTypeJSONArray.getJSONObject(i);

                String feedbackTypeID = c.getString("FeedbackTypeID");
                String feedbackTypeTitle = c.getString("FeedbackTypeTitle");
                // Only the display title is upper-cased, so "Academic" shows as "ACADEMIC"; the ID
                // is kept as sent.
                String sFeedbackTypeName = feedbackTypeTitle.toUpperCase();

                // Entries are appended to feedbackTypeList, which this method never clears.
                feedbackTypeList.add(new ResultObject(feedbackTypeID, sFeedbackTypeName));
            }

            spFeedbackType = (Spinner) findViewById(R.id.spinFeedbackType);

            final ResultAdapter resultAdapter = new ResultAdapter(this, android.R.layout.simple_spinner_item, feedbackTypeList);

            resultAdapter.notifyDataSetChanged();
            spFeedbackType.setAdapter(resultAdapter);

            spFeedbackType = (Spinner) findViewById(R.id.spinFeedbackType);
            spFeedbackType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position indexes feedbackTypeList directly, because the adapter was
                    // built over that list in the same order.
                    ResultObject o = feedbackTypeList.get(position);
                    sFeedbackTypeID = o.getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. This checks
     * the device link, not whether the server can be reached.
     */
    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cManager.getActiveNetworkInfo() != null && cManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Both required fields are checked without stopping at the first failure, so an empty contact
     * number and an empty description both get error marks and the method returns false. Email is
     * optional, and whitespace counts as text, so "  " passes.
     */
    public boolean isValidFeedbackRegistration()
    {
        boolean ret = true;

        if (etFBContactNo.length() == 0)
        {
            setErrorEditText(etFBContactNo, "Enter Contact No.");
            ret = false;
        }

        if (etFBDescription.length() == 0)
        {
            setErrorEditText(etFBDescription, "Enter Description");
            ret = false;
        }

        return ret;
    }

    /**
     * Shows the message as the field's error indicator; it is static so it needs no activity
     * instance.
     */
    public static void setErrorEditText(EditText edittext, String value)
    {
        edittext.setError(value);
    }
}
