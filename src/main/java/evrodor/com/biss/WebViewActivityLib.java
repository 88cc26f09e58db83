/*
 * Shows a document for one student in a PDF viewer. onCreate reads the student details from the
 * launching intent and titles the screen from strActivityName. It then starts one of two
 * background tasks: for "Events" it asks the settings endpoint for a URL, and for every other name
 * it asks the documents endpoint for a DocPath, which it wraps in a Google Docs viewer link.
 * Either task ends on the UI thread by handing the URL to displayFromAsset, which loads it into
 * pdfView; the page and load callbacks then update the title and log the bookmark tree. The bottom
 * navigation passes the same student details, or the saved login values, on to other screens.
 */
package evrodor.com.biss;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shockwave.pdfium.PdfDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivityLib extends Activity implements OnPageChangeListener, OnLoadCompleteListener {

    /**
     * Log lines from this screen are tagged with MainActivity's simple name, not this class's.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Name of the preferences file read in onCreate; the PREF_ keys below name entries inside it.
     */
    public static String PREFS_NAME = "remuidpwd";

    public static String PREF_USERNAME= "username";
    public static String PREF_PASSWORD= "password";
    public static String PREF_CHECKBOX= "chkrem";

    public static String PREF_STUDENT_NAME= "student_name";
    public static String PREF_STUDENT_SESSION_ID= "session_id";
    public static String PREF_STUDENT_FAMILY_LOGIN= "family_login";

    ProgressDialog pDialog;

    private String username,password;
    private String student_name,session_id,family_login;

	//These are the variables we will use for passing data between intents
    private String sStudentID,sStudentName,sSessionYear,sClassName,sSectionName,sCampusName,sStudentImage,sActivityName,sNotificationCount;

    /**
     * DocPath chosen by PDFURLJSONCall; written on the background thread and read in its
     * onPostExecute.
     */
    private String myPdfUrl;

    PDFView pdfView;
    /**
     * Zero-based page last reported by onPageChanged; displayFromAsset opens at this page, so a
     * later reload resumes where the reader was.
     */
    Integer pageNumber = 0;
    String pdfFileName;

    JSONParser jParser = new JSONParser();
    /**
     * Shared by both tasks: APP_SETTINGS_JSON_Call sets it in the background, PDFURLJSONCall sets
     * it in onPostExecute, and each then passes it to displayFromAsset.
     */
    private String url;

    WebView webview;

    private TextView tvActivityWebViewTitle;
    private String PDF_URL_JSON;


    ArrayList<HashMap<String,String>> pdfArrayList;

    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_lib);

        //Capturing the passed data
        Intent intent = getIntent();
        sStudentID = intent.getStringExtra("strStudentID");
        sStudentName = intent.getStringExtra("strStudentName");
        sSessionYear = intent.getStringExtra("strSessionYear");
        sClassName = intent.getStringExtra("strClassName");
        sSectionName = intent.getStringExtra("strSectionName");
        sCampusName = intent.getStringExtra("strCampusName");
        sStudentImage = intent.getStringExtra("strStudentImage");
        sActivityName = intent.getStringExtra("strActivityName");
        sNotificationCount = intent.getStringExtra("strNotificationCount");


        tvActivityWebViewTitle=(TextView)findViewById(R.id.tvActivityWebViewTitle) ;
        // strActivityName must be in the intent, because a missing extra makes this equals call
        // throw. A name not listed here leaves the title text as the layout sets it.
        if(sActivityName.equals("TimeTable"))
        {
            tvActivityWebViewTitle.setText("Class Time Table");
        }
        else if(sActivityName.equals("Syllabus"))
        {
            tvActivityWebViewTitle.setText("Syllabus");
        }
        else if(sActivityName.equals("DateSheet"))
        {
            tvActivityWebViewTitle.setText("Date Sheet");
        }
        else if(sActivityName.equals("Events"))
        {
            tvActivityWebViewTitle.setText("Events");
        }
        else if(sActivityName.equals("Newsletter"))
        {
            tvActivityWebViewTitle.setText("Newsletter");
        }

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sStudentName);


        pdfArrayList = new ArrayList<>();

        // Only one task runs per screen. Both call displayFromAsset from onPostExecute, which runs
        // on the UI thread after onCreate returns, so pdfView, assigned below, is already set by
        // then.
        if(sActivityName.equals("Events")){
            new APP_SETTINGS_JSON_Call().execute();
        }else {
            // Documents endpoint; the task posts StudentID and DocType (the activity name) to it.
            PDF_URL_JSON = getString(R.string.BaseURL)+"JSonAppDocs.aspx";
            new PDFURLJSONCall().execute();
        }

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // These values are only passed on by the bottom navigation, and each one is null if it
        // was never saved.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        username = settings.getString(PREF_USERNAME, null);
        password = settings.getString(PREF_PASSWORD, null);

        student_name = settings.getString(PREF_STUDENT_NAME, null);
        session_id = settings.getString(PREF_STUDENT_SESSION_ID, null);
        family_login = settings.getString(PREF_STUDENT_FAMILY_LOGIN, null);


//************************************
//New Bottom Navigation
//************************************
        BottomNavigationView navView = findViewById(R.id.navigation);

        // The first menu item is made non-checkable, so it is not shown as selected on this
        // screen.
        navView.getMenu().getItem(0).setCheckable(false);

        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_item_home:

                        Intent intent = new Intent(WebViewActivityLib.this, Dashboard2.class);
                        intent.putExtra("strStudentID", sStudentID);
                        intent.putExtra("strStudentName", sStudentName);
                        intent.putExtra("strSessionYear", sSessionYear);
                        intent.putExtra("strClassName", sClassName);
                        intent.putExtra("strSectionName", sSectionName);
                        intent.putExtra("strCampusName", sCampusName);
                        intent.putExtra("strStudentImage", sStudentImage);
                        // Dashboard2 gets "0" rather than null when no count came in with the
                        // intent.
                        if(sNotificationCount==null){sNotificationCount="0";}
                        intent.putExtra("strNotificationCount", sNotificationCount);
                        // With CLEAR_TOP, an existing Dashboard2 on the back stack is brought
                        // forward and the screens above it are removed; finish() also drops this
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.action_item_list:

                        Intent i = new Intent(WebViewActivityLib.this, StudentList.class);
                        // These come from the preferences read above and are null for any entry
                        // never saved.
                        i.putExtra("strUserID", username);
                        i.putExtra("strUserName", student_name);
                        i.putExtra("strSessionID", session_id);
                        i.putExtra("strIsFamilyLogin", family_login);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        break;

                    case R.id.action_item_notification:

                        Intent j = new Intent(WebViewActivityLib.this, NotificationList.class);
                        j.putExtra("strStudentID", sStudentID);
                        j.putExtra("strStudentName", sStudentName);
                        j.putExtra("strSessionYear", sSessionYear);
                        j.putExtra("strClassName", sClassName);
                        j.putExtra("strSectionName", sSectionName);
                        j.putExtra("strCampusName", sCampusName);
                        j.putExtra("strStudentImage", sStudentImage);
                        if(sNotificationCount==null){sNotificationCount="0";}
                        j.putExtra("strNotificationCount", sNotificationCount);
                        // strIsNotification is always "NO" from here. Unlike the other two items,
                        // this one does not call finish(), so this screen stays under the list.
                        j.putExtra("strIsNotification", "NO");
                        j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(j);
        
                        break;
                    
                }

                // Returning true lets the view show the tapped item as selected, including for ids
                // not handled above.
                return true;
            }
        });


    }



    /**
     * Loads the given string as a URI into pdfView, opening at pageNumber, with vertical swipe
     * paging, annotations rendered and a scroll handle. This activity receives the page-change and
     * load-complete callbacks. The string is also kept in pdfFileName for the title, so the title
     * shows the full URL.
     */
    private void displayFromAsset(String pdfFileName) {

        this.pdfFileName = pdfFileName;

        pdfView.fromUri(Uri.parse(pdfFileName))
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    /**
     * page is zero-based, so the title shows page + 1: page 0 of a 12-page file gives
     * "<pdfFileName> 1 / 12". Storing pageNumber keeps the default page in step for any later
     * displayFromAsset call.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();

        // Logs the document's table of contents, starting with one dash at the top level.
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmark tree depth first, adding one dash per level: a top-level "Intro" on page
     * index 0 logs "- Intro, p 0", and its child "Part" on index 2 logs "-- Part, p 2".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }



    //************************************
    //JSON Call To Get PDF URL from server
    //************************************
    class PDFURLJSONCall extends AsyncTask<String, String, String> {
        private String Success;
        boolean failure = false;
        private JSONArray pdfJSONArray = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Posts Mode=Select, StudentID and DocType, where DocType is the activity name,
                // for example "Syllabus".
                List<NameValuePair> params = new ArrayList<NameValuePair>(3);
                params.add(new BasicNameValuePair("Mode", "Select"));
                params.add(new BasicNameValuePair("StudentID", sStudentID));
                params.add(new BasicNameValuePair("DocType", sActivityName));

                Log.d("request!", "starting");

                JSONObject json = jParser.makeHttpRequest(
                        PDF_URL_JSON, "POST", params);

                Log.d("Post Data Attempt", json.toString());

                // Only the AppDocs array is read. After the loop, myPdfUrl holds the DocPath of
                // the last entry other than index 1: with three entries it is entry 2's, and with
                // two entries it is entry 0's. With no entries it keeps its earlier value, null on
                // first use.
                pdfJSONArray = json.getJSONArray("AppDocs");
                for (int i = 0; i < pdfJSONArray.length(); i++) {

                    // The entry at index 1 is skipped
                    if (i == 1) {

                    } else {

                        JSONObject c = pdfJSONArray.getJSONObject(i);

                        myPdfUrl = c.getString("DocPath");
    
                    }
                }

            } catch (JSONException e) {
                // A parse failure is only printed; onPostExecute still runs with whatever myPdfUrl
                // holds.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String ResultMessage) {

            // The DocPath is appended unencoded to the viewer query, and a null myPdfUrl becomes
            // the text "null".
            url ="http://docs.google.com/gview?embedded=true&url=" +myPdfUrl;
            displayFromAsset(url);

        }


    }



    /**
     * Sends the section name as the settings key. The last AppKeyValue in the AppSettings array
     * becomes url. A progress dialog that cannot be cancelled is shown while the task runs.
     */
    class APP_SETTINGS_JSON_Call extends AsyncTask<String, String, String> {
        private String Success;
        boolean failure = false;
        private JSONArray appSettingsJSONArray = null;
        /**
         * Built when the task object is constructed in onCreate, on the UI thread.
         */
        private String jsonURL = getString(R.string.BaseURL)+"JSonAppSettings.aspx";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the calling thread during execute(), so the dialog appears
            // before onCreate finishes; being non-cancellable, it closes only in onPostExecute.
            pDialog = new ProgressDialog(WebViewActivityLib.this);
            pDialog.setTitle(sActivityName);
            pDialog.setMessage("Loading data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);

                // This task starts only for "Events", so the key sent is always "Events".
                params.add(new BasicNameValuePair("AppKey", sActivityName));

                Log.d("request!", "starting");

                JSONObject json = jParser.makeHttpRequest(
                        jsonURL, "POST", params);

                Log.d("Post Data Attempt", json.toString());

                // Each AppKeyValue overwrites url, so with several entries the last one wins; an
                // empty array leaves url unchanged.
                appSettingsJSONArray = json.getJSONArray("AppSettings");
                for (int i = 0; i < appSettingsJSONArray.length(); i++) {

                    JSONObject c = appSettingsJSONArray.getJSONObject(i);

                    url = c.getString("AppKeyValue");

                }

            } catch (JSONException e) {
                // On failure the dialog is still dismissed, and displayFromAsset gets url as it
                // stands.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String ResultMessage) {
            // Dismissed before loading, so the dialog closes even if displayFromAsset throws.
            pDialog.dismiss();
            displayFromAsset(url);
        }


    }


}
