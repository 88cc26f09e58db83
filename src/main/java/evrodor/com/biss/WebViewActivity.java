/*
 * Shows one school page or document for a selected student in a WebView, chosen by the
 * strActivityName extra passed in with the student's details. Events asks JSonAppSettings.aspx for
 * a URL keyed by activity and campus and loads it directly. Diary wraps the strDocPath extra in
 * the Google Drive embedded viewer, and every other name asks JSonAppDocs.aspx for the student's
 * document path and shows it through that viewer. The network calls run in AsyncTasks whose
 * onPostExecute finishes the setup, sharing the url and pDialog fields with init and listener,
 * which must run in that order. A bottom navigation bar leads to the dashboard, the student list
 * or notifications, forwarding the student extras or the saved login values.
 */
package evrodor.com.biss;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    ArrayList<HashMap<String, String>> pdfArrayList;

    /**
     * One parser serves both background tasks; onCreate starts at most one of them per screen, so
     * they never share it at the same time.
     */
    JSONParser jsonParser = new JSONParser();

    /**
     * Created either in init or in APP_SETTINGS_JSON_Call.onPreExecute, then dismissed by the
     * listener callback or by that task's onPostExecute.
     */
    ProgressDialog pDialog;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    WebView webView;

    private String sCampusName;
    private String sClassName;
    private String sSectionName;
    private String sSessionYear;
    private String sStudentName;
    private String sStudentID;

    private TextView tvActivityWebViewTitle;

    private String sActivityName;
    /**
     * Set only from the first letter of the student ID and used only as the suffix of the Events
     * settings key.
     */
    private String sFeeChallanType;

    private Toolbar toolbar;

    private String PDF_URL_JSON;
    private String myPdfUrl;
    /**
     * The address finally loaded. On the Events path it is written on the background thread and
     * read in onPostExecute.
     */
    private String url;

    private String sDocPath;
    private String sStudentImage;
    private String sNotificationCount;

    //Login Preferences
    public static String PREFS_NAME = "remuidpwd";
    public static String PREF_USERNAME = "username";
    public static String PREF_PASSWORD = "password";
    public static String PREF_STUDENT_NAME = "student_name";
    public static String PREF_STUDENT_SESSION_ID = "session_id";
    public static String PREF_STUDENT_FAMILY_LOGIN = "family_login";
    public static String PREF_CHECKBOX = "chkrem";

    /**
     * Read from SharedPreferences in onCreate; a key that was never saved leaves its field null.
     * The list button forwards these values.
     */
    private String username;
    private String password;
    private String student_name;
    private String session_id;
    private String family_login;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent objIntent = getIntent();
        sStudentID = objIntent.getStringExtra("strStudentID");
        sStudentName = objIntent.getStringExtra("strStudentName");
        sSessionYear = objIntent.getStringExtra("strSessionYear");
        sClassName = objIntent.getStringExtra("strClassName");
        sSectionName = objIntent.getStringExtra("strSectionName");
        sCampusName = objIntent.getStringExtra("strCampusName");
        sStudentImage = objIntent.getStringExtra("strStudentImage");
        sActivityName = objIntent.getStringExtra("strActivityName");
        sNotificationCount = objIntent.getStringExtra("strNotificationCount");

        tvActivityWebViewTitle = (TextView) findViewById(R.id.tvActivityWebViewTitle);
        // sActivityName must not be null, since every branch here and below calls equals on it. A
        // name matching none of these cases leaves the layout's default title.
        if (sActivityName.equals("TimeTable")){
            tvActivityWebViewTitle.setText("Class Time Table");
        }
        else if (sActivityName.equals("Syllabus")){
            tvActivityWebViewTitle.setText("Syllabus");
        }
        else if (sActivityName.equals("DateSheet")){
            tvActivityWebViewTitle.setText("Date Sheet");
        }
        else if (sActivityName.equals("Events")){
            tvActivityWebViewTitle.setText("Events");
        }
        else if (sActivityName.equals("FeeChallan")){
            tvActivityWebViewTitle.setText("Fee Challan");
        }
        else if (sActivityName.equals("Newsletter")){
            tvActivityWebViewTitle.setText("Newsletter");
        }
        else if (sActivityName.equals("Diary")){
            tvActivityWebViewTitle.setText("Diary");
            sDocPath = objIntent.getStringExtra("strDocPath");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sStudentName);

        pdfArrayList = new ArrayList<HashMap<String, String>>();

        // substring(0, 1) needs a non-empty student ID. Only a leading "T" or "B" sets
        // sFeeChallanType, the campus that the Events key ends with; any other letter leaves it
        // null.
        if (sStudentID.substring(0, 1).equals("T")) {
            sFeeChallanType = "TMISS";
        } else if (sStudentID.substring(0, 1).equals("B")) {
            sFeeChallanType = "BISS";
        }

        // Picks one of three loading paths: the Events settings call, the Diary path that loads at
        // once, or the document lookup for every other name.
        if (sActivityName.equals("Events")) {
            new APP_SETTINGS_JSON_Call().execute();
        } else {

            if (sActivityName.equals("Diary")) {

                // The document path is appended straight after url=, so the Drive viewer renders
                // the file inside the page.
                url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + sDocPath;

                // init must come before listener, because the listener's callback dismisses the
                // pDialog that init creates.
                init();
                listener();

            } else {
                PDF_URL_JSON = getString(R.string.BaseURL) + "JSonAppDocs.aspx";

                new PDFURLJSONCall().execute();
            }
        }

        //SharedPreferences for Saved Login Details
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // These reads happen after loading has started, but only the navigation handlers use them.
        username = preferences.getString(PREF_USERNAME, null);
        password = preferences.getString(PREF_PASSWORD, null);
        student_name = preferences.getString(PREF_STUDENT_NAME, null);
        session_id = preferences.getString(PREF_STUDENT_SESSION_ID, null);
        family_login = preferences.getString(PREF_STUDENT_FAMILY_LOGIN, null);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Stops the first item from being shown as selected, since this screen is not the home
        // page.
        navigation.getMenu().getItem(0).setCheckable(false);
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item_home: {
                                Intent objIntent = new Intent(WebViewActivity.this, Dashboard2.class);
                                objIntent.putExtra("strStudentID", sStudentID);
                                objIntent.putExtra("strStudentName", sStudentName);
                                objIntent.putExtra("strSessionYear", sSessionYear);
                                objIntent.putExtra("strClassName", sClassName);
                                objIntent.putExtra("strSectionName", sSectionName);
                                objIntent.putExtra("strCampusName", sCampusName);
                                objIntent.putExtra("strStudentImage", sStudentImage);
                                // A missing count is replaced by "0", and the field itself is
                                // overwritten, so later taps also send "0".
                                if (sNotificationCount != null) {
                                    objIntent.putExtra("strNotificationCount", sNotificationCount);
                                } else {
                                    sNotificationCount = "0";
                                    objIntent.putExtra("strNotificationCount", sNotificationCount);
                                }
                                // CLEAR_TOP together with finish() drops this screen so Back does
                                // not return here.
                                objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                WebViewActivity.this.startActivity(objIntent);
                                WebViewActivity.this.finish();
                                break;
                            }
                            case R.id.action_item_list: {
                                Intent objIntent = new Intent(WebViewActivity.this, StudentList.class);
                                // The list screen is identified by the stored login, not by the
                                // current student's extras.
                                objIntent.putExtra("strUserID", username);
                                objIntent.putExtra("strUserName", student_name);
                                objIntent.putExtra("strSessionID", session_id);
                                objIntent.putExtra("strIsFamilyLogin", family_login);
                                objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                WebViewActivity.this.startActivity(objIntent);
                                WebViewActivity.this.finish();
                                break;
                            }
                            case R.id.action_item_notification: {
                                Intent objIntent = new Intent(WebViewActivity.this, NotificationList.class);
                                objIntent.putExtra("strStudentID", sStudentID);
                                objIntent.putExtra("strStudentName", sStudentName);
                                objIntent.putExtra("strSessionYear", sSessionYear);
                                objIntent.putExtra("strClassName", sClassName);
                                objIntent.putExtra("strSectionName", sSectionName);
                                objIntent.putExtra("strCampusName", sCampusName);
                                objIntent.putExtra("strStudentImage", sStudentImage);
                                if (sNotificationCount != null) {
                                    objIntent.putExtra("strNotificationCount", sNotificationCount);
                                } else {
                                    sNotificationCount = "0";
                                    objIntent.putExtra("strNotificationCount", sNotificationCount);
                                }
                                objIntent.putExtra("strIsNotification", "NO");
                                objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                WebViewActivity.this.startActivity(objIntent);
                                // Unlike the other two cases, this one does not call finish(), so
                                // Back from notifications returns to this page.
                                break;
                            }
                        }
                        // Returning true for every id, including unmatched ones, marks the tapped
                        // item as handled.
                        return true;
                    }
                });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webview);

        // Diary has already set its client, which closes the loading dialog, so it keeps it. The
        // async tasks set theirs later, in onPostExecute, which cannot run before onCreate returns.
        if (!sActivityName.equals("Diary")) {
            webView.setWebViewClient(new MyBrowser());
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Looks up the view itself because on the Diary path init runs before onCreate assigns
        // webView.
        webView = (WebView) findViewById(R.id.webview);
        // The listener() call that follows replaces this client. From then on the page-finished
        // callback is active, and links are no longer routed through MyBrowser.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        pDialog = new ProgressDialog(this);
        pDialog.setTitle(sActivityName);
        pDialog.setMessage("22Loading data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);

        // The dialog appears only for a non-empty URL, so an empty address leaves no dialog
        // waiting for a page that never finishes. loadUrl below is still called.
        if (!TextUtils.isEmpty(url)) {
            webView.clearHistory();
            pDialog.show();
        }

        webView.loadUrl(url);
    }

    private void listener() {
        // Dismisses the loading dialog when the first page finishes; isShowing avoids dismissing
        // twice when a later page finishes or the user has cancelled it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String urls, Bitmap favicon) {
                super.onPageStarted(view, urls, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startWebView(String url) {

        // Used only on the Events path. The page is loaded directly, not through the Drive viewer,
        // with zoom controls and fit-to-width overview mode. The client is still the MyBrowser set
        // in onCreate.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * Events path: fetches the configured page URL for this activity and campus, then loads it
     * with startWebView.
     */
    class APP_SETTINGS_JSON_Call extends AsyncTask<String, String, String> {

        // Success
        private String Success;

        // App settings JSONArray
        private JSONArray appSettingsJSONArray = null;

        //App settings JSON URL
        private String jsonURL = getString(R.string.BaseURL) + "JSonAppSettings.aspx";

        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned to the shared field so that onPostExecute can dismiss the same dialog.
            pDialog = new ProgressDialog(WebViewActivity.this);
            pDialog.setTitle(sActivityName);
            pDialog.setMessage("Loading data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                // Building Parameters
                List<NameValuePair> param1 = new ArrayList<NameValuePair>(1);

                // The key joins the activity name and campus, for example "Events" + "BISS" gives
                // "EventsBISS" for an ID starting with B.
                param1.add(new BasicNameValuePair("AppKey", sActivityName + sFeeChallanType));

                Log.d("request!", "starting");
                // making HTTP request
                JSONObject json = jsonParser.makeHttpRequest(
                        jsonURL, "POST", param1);

                // check your log for json response
                Log.d("Post Data Attempt", json.toString());

                appSettingsJSONArray = json.getJSONArray("AppSettings");

                // Each entry overwrites url, so the last entry's AppKeyValue wins. An empty array
                // leaves url as it was before the call.
                for (int i = 0; i < appSettingsJSONArray.length(); i++) {

                    JSONObject appSettingsJSONObject = appSettingsJSONArray.getJSONObject(i);

                    //Storing each json item in variable
                    url = appSettingsJSONObject.getString("AppKeyValue");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Drops the first two characters of the student ID and appends the rest, for example
            // "TX123" adds "123" to the fetched URL.
            if (sActivityName.equals("FeeChallan")) {
                url = url + sStudentID.substring(2);
            }
            startWebView(url);

            // dismiss the dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }
    }

    //PDF JSON CALL ASYNC TASK
    class PDFURLJSONCall extends AsyncTask<String, String, String> {

        // Success
        private String Success;

        // Documents JSONArray
        private JSONArray pdfJSONArray = null;

        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(3);

                // Document lookup: asks for the student's document of type sActivityName, then
                // shows it through the Drive viewer.
                param.add(new BasicNameValuePair("Mode", "Select"));
                param.add(new BasicNameValuePair("StudentID", sStudentID));
                param.add(new BasicNameValuePair("DocType", sActivityName));

                Log.d("request!", "starting");
                // making HTTP request
                JSONObject json = jsonParser.makeHttpRequest(
                        PDF_URL_JSON, "POST", param);

                // check your log for json response
                Log.d("Post Data Attempt", json.toString());

                pdfJSONArray = json.getJSONArray("AppDocs");

                // Index 1 is skipped and each other entry overwrites myPdfUrl, so the last
                // readable entry wins. With 3 entries, entry 2 is used; with 2 entries, entry 0 is
                // used; with none, the value stays null.
                for (int i = 0; i < pdfJSONArray.length(); i++) {

                    if (i != 1) {
                        JSONObject pdfJSONObject = pdfJSONArray.getJSONObject(i);

                        //Storing each json item in variable
                        myPdfUrl = pdfJSONObject.getString("DocPath");
                    }

                }
                return myPdfUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            String pdfUrl;
            if (sActivityName.equals("FeeChallan")) {
                // Same fee challan rule as the settings task: the student ID without its first two
                // characters is appended to the document path.
                pdfUrl = file_url + sStudentID.substring(2);
            } else {
                pdfUrl = file_url;
            }

            url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + pdfUrl;

            // Same order as the Diary path: init creates pDialog and starts loading, then listener
            // installs the callback that dismisses it.
            init();
            listener();
        }
    }

    /**
     * Keeps every navigated link inside this WebView. Returning true after loading it here stops
     * the system from handing the URL to another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
