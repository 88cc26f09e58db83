/*
 * Fetches a student's feedback entries from the server, lists them, and opens any entry in a
 * centered popup. onCreate reads the student's details from the launching Intent, starts
 * AsynDataClass to POST the StudentID with Mode "Select", and wires up the registration button and
 * bottom navigation. The background task returns the raw response text, and onPostExecute passes
 * it to returnParsedJsonObject. That method fills both the adapter's item list and
 * feedbackArrayList in the same order, so a clicked row's position also indexes its popup details.
 * Logout removes the stored login keys and returns to MainActivity.
 */
package evrodor.com.biss;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists feedback for one student. Its fields are shared between onCreate, the
 * background task and the click listeners.
 */
public class FeedbackList extends AppCompatActivity {

    private static final String LIST_STATE = "listState";
    private Parcelable mListState = null;

    /**
     * Name of the shared preferences file and its keys. onCreate reads these keys and logout
     * removes them, so changing a value makes this screen look under a different key than the one
     * the data was stored with.
     */
    public static String PREFS_NAME="remuidpwd";
    public static String PREF_STUDENT_SESSION_ID = "session_id";
    public static String PREF_USERNAME = "username";
    public static String PREF_PASSWORD = "password";
    public static String PREF_STUDENT_NAME = "student_name";
    public static String PREF_CHECKBOX= "chkrem";
    public static String PREF_STUDENT_FAMILY_LOGIN = "family_login";

    /**
     * Login values copied from SharedPreferences in onCreate and passed to StudentList by the
     * bottom navigation.
     */
    private String server_id, username, password, student_name, session_id, family_login;

    LinearLayout linearLayout1;
    private Button bClosePopup, bFeedbackRegistration;

    RelativeLayout relativeLayout1;

    private Toolbar toolbar;

    PopupWindow popupWindow;

    /**
     * Student details taken from the launching Intent and passed unchanged to the screens this one
     * opens. sFeedbackID is overwritten on each row click.
     */
    private String sStudentID, sStudentName, sSessionYear, sClassName, sSectionName, sCampusName, sName, sStudentImage, sFeedbackID, sNotificationCount;
    private ListView feedbackList;
    private String sFeedbackTypeTitle,sFeedbackDescription,sFeedbackDate, sGroupLogin, sFeedbackReply, sResponseTime;
    /**
     * Views inside the popup. They are looked up again from a freshly inflated layout on every row
     * click.
     */
    private TextView tvFeedbackTypeTitlePopup, tvFeedbackDescriptionPopup, tvFeedbackDatePopup, tvFeedbackReplyPopup, tvResponseTimePopup;

    //json class url to get data from server
    private String FEEDBACK_LIST_JSON_URL;
    //array list used for storing feedback details for the popup window
    ArrayList<HashMap<String, String>> feedbackArrayList = new ArrayList<HashMap<String, String>>();

    /**
     * Reads the student details, starts the list download, then wires up the buttons and
     * navigation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        feedbackList = (ListView) findViewById(R.id.listView);

        // The background task reads this URL, so it must be set before asyncLoadData.execute()
        // below.
        FEEDBACK_LIST_JSON_URL = getString(R.string.BaseURL) + "JSonFeedback.aspx";

        Intent intent = getIntent();
        // getStringExtra gives null for any extra the caller did not send. These nulls are passed
        // on as they are, except the notification count, which the navigation handler replaces
        // with "0".
        sStudentID = intent.getStringExtra("strStudentID");
        sStudentName = intent.getStringExtra("strStudentName");
        sSessionYear = intent.getStringExtra("strSessionYear");
        sClassName = intent.getStringExtra("strClassName");
        sSectionName = intent.getStringExtra("strSectionName");
        sCampusName = intent.getStringExtra("strCampusName");
        sStudentImage = intent.getStringExtra("strStudentImage");
        sNotificationCount = intent.getStringExtra("strNotificationCount");


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sStudentName);

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);

        // The task needs only sStudentID and FEEDBACK_LIST_JSON_URL, and both are assigned above
        // this point. The results arrive later in onPostExecute on the UI thread.
        AsynDataClass asyncLoadData = new AsynDataClass();
        asyncLoadData.execute();


        bFeedbackRegistration = (Button)findViewById(R.id.btnFeedbackRegistrationBack);
        bFeedbackRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackList.this, FeedbackRegistration.class);
                intent.putExtra("strStudentID", sStudentID);
                intent.putExtra("strStudentName", sStudentName);
                intent.putExtra("strSessionYear", sSessionYear);
                intent.putExtra("strClassName", sClassName);
                intent.putExtra("strSectionName", sSectionName);
                intent.putExtra("strCampusName", sCampusName);
                intent.putExtra("strStudentImage", sStudentImage);
                // With FLAG_ACTIVITY_CLEAR_TOP, if FeedbackRegistration is already in the task's
                // back stack, the activities above it are cleared instead of stacking a new copy
                // on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        ///get stored login details for bottom menu bar navigation
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Each value is null when the key was never stored or was removed by logout.
        username = settings.getString(PREF_USERNAME, null);
        password = settings.getString(PREF_PASSWORD, null);
        student_name = settings.getString(PREF_STUDENT_NAME, null);
        session_id = settings.getString(PREF_STUDENT_SESSION_ID, null);
        family_login = settings.getString(PREF_STUDENT_FAMILY_LOGIN, null);



        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Stops the first menu item from being shown as checked.
        navigation.getMenu().getItem(0).setCheckable(false);

        // Each handled item opens its screen, finishes this activity and consumes the event.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_item_home:
                        Intent intent = new Intent(FeedbackList.this, Dashboard2.class);
                        intent.putExtra("strStudentID", sStudentID);
                        intent.putExtra("strStudentName", sStudentName);
                        intent.putExtra("strSessionYear", sSessionYear);
                        intent.putExtra("strClassName", sClassName);
                        intent.putExtra("strSectionName", sSectionName);
                        intent.putExtra("strCampusName", sCampusName);
                        intent.putExtra("strStudentImage", sStudentImage);
                        // Makes sure Dashboard2 gets "0" rather than null when this screen was
                        // opened without a notification count.
                        if(sNotificationCount==null){
                            sNotificationCount = "0";
                        }
                        intent.putExtra("strNotificationCount", sNotificationCount);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return true;
                    // StudentList receives the stored login values rather than the student details
                    // from the Intent.
                    case R.id.action_item_list:
                        Intent intent2 = new Intent(FeedbackList.this, StudentList.class);
                        intent2.putExtra("strUserID", username);
                        intent2.putExtra("strUserName", student_name);
                        intent2.putExtra("strSessionID", session_id);
                        intent2.putExtra("strIsFamilyLogin", family_login);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        finish();
                        return true;
                    case R.id.action_item_notification:
                        Intent intent3 = new Intent(FeedbackList.this, NotificationList.class);
                        intent3.putExtra("strStudentID", sStudentID);
                        intent3.putExtra("strStudentName", sStudentName);
                        intent3.putExtra("strSessionYear", sSessionYear);
                        intent3.putExtra("strClassName", sClassName);
                        intent3.putExtra("strSectionName", sSectionName);
                        intent3.putExtra("strCampusName", sCampusName);
                        intent3.putExtra("strStudentImage", sStudentImage);
                        if(sNotificationCount==null){
                            sNotificationCount = "0";
                        }
                        intent3.putExtra("strNotificationCount", sNotificationCount);
                        // The string "NO" is sent as strIsNotification to NotificationList.
                        intent3.putExtra("strIsNotification","NO");
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent3);
                        finish();
                        return true;
                }
                // Ids with no matching case are still reported as handled.
                return true;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("###", "onDestroy");
    }


    @Override
    public void onRestart() {
        Log.v("###", "onRestart");
        super.onRestart();
    }

    @Override
    public void onPause() {
        Log.v("###", "onPause");
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Settings is consumed with no action. Logout clears the stored credentials and goes back to
     * MainActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_logout) {
        //Clear the SharedPreferences object and log the user out
        SharedPreferences sp_logout = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Only these five keys are removed. The student name, session id and family-login values
        // stay in the file.
        SharedPreferences.Editor spe_login = sp_logout.edit();

        spe_login.remove(PREF_USERNAME); //clear username from preferences obj variable sp
        spe_login.remove(PREF_PASSWORD); //clear password from preferences obj variable sp
        spe_login.remove("group_login"); //clear group login from preferences obj variable sp
        spe_login.remove("server_id"); //clear server id from preferences obj variable sp
        spe_login.remove(PREF_CHECKBOX); //clear checkbox from preferences obj variable sp

        // commit writes to disk synchronously, so MainActivity, started right after, already sees
        // the cleared values.
        spe_login.commit();//apply the updates to the shared preferences file

        Intent intent_logout = new Intent(this, MainActivity.class);
        startActivity(intent_logout);
        finish();
    }

        // The logout branch also reaches this line after finish(), so the superclass gets the item
        // too.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Parses the server response into adapter rows. As a side effect it appends one detail map per
     * row to feedbackArrayList. For example,
     * {"Feedback":[{"FeedbackID":"7",...,"FeedbackReply":""}]} yields one row with status
     * "Pending" and one map holding the six raw fields.
     */
    private List<ItemObjectFeedbackList> returnParsedJsonObject(String result){

        List<ItemObjectFeedbackList> allItems = new ArrayList<ItemObjectFeedbackList>();
        JSONObject resultObject = null;
        JSONArray jsonArray = null;
        ItemObjectFeedbackList item = null;

        try {
            // An empty or non-JSON response, such as the "" returned after a network error, throws
            // here. The exception is printed and jsonArray stays null.
            resultObject = new JSONObject(result);
            System.out.println("Testing the water "+resultObject.toString());

            // optJSONArray returns null instead of throwing when "Feedback" is missing or is not
            // an array.
            jsonArray = resultObject.optJSONArray("Feedback");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing array gives an empty list, so the screen shows no rows rather than failing.
        if (jsonArray == null) {
            return allItems;
        }

        for(int i=0; i<jsonArray.length(); i++){

            // Each element has its own try. An element missing any of the six keys is skipped
            // before anything is added, so both lists drop it together and stay index-aligned.
            try {
                JSONObject jsonChildNode = jsonArray.getJSONObject(i);

                String sFeedbackID = jsonChildNode.getString("FeedbackID");
                String sFeedbackTypeTitle = jsonChildNode.getString("FeedbackTypeTitle");
                String sFeedbackDescription = jsonChildNode.getString("Description");
                String sFeedbackDate = jsonChildNode.getString("FeedbackDate");
                String sFeedbackReply = jsonChildNode.getString("FeedbackReply");
                String sResponseTime = jsonChildNode.getString("ResponseTime");

                String sFeedbackStatus = "";

                // The list row shows "Pending" only when the reply is the empty string. Any other
                // text, including whitespace, counts as "Replied".
                if(sFeedbackReply.equals("")){
                    sFeedbackStatus = "Pending";
                }
                else{
                    sFeedbackStatus = "Replied";
                }


                //Code for storing data for message popup window
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("FeedbackID", sFeedbackID);
                hashMap.put("FeedbackTypeTitle", sFeedbackTypeTitle);
                hashMap.put("Description", sFeedbackDescription);
                hashMap.put("FeedbackDate", sFeedbackDate);
                hashMap.put("FeedbackReply", sFeedbackReply);
                hashMap.put("ResponseTime", sResponseTime);
                // The map is added in the same iteration as the row, so position i in the adapter
                // matches index i here. The row click depends on this.
                feedbackArrayList.add(hashMap);


                item = new ItemObjectFeedbackList(sFeedbackID, sFeedbackTypeTitle, sFeedbackDescription, sFeedbackDate, sFeedbackStatus);

                allItems.add(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return allItems;
    }



    /**
     * Performs the form POST off the UI thread and hands the response body to onPostExecute for
     * parsing and display.
     */
    private class AsynDataClass extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(FEEDBACK_LIST_JSON_URL);
            // Stays "" if the request fails. The caller then parses "" and gets an empty list.
            String jsonResult = "";


            try {
                // The form body is StudentID=<id>&Mode=Select, URL-encoded.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("StudentID", sStudentID));
                nameValuePairs.add(new BasicNameValuePair("Mode", "Select"));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                // The whole response body is read into one string, one newline per line.
                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
                System.out.println("Returned Json object "+jsonResult.toString());


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonResult;
        }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("Resulted Value test: "+result);

                List<ItemObjectFeedbackList> returnedFillupList = returnParsedJsonObject(result);

                // The adapter is built from the parsed rows, whose order matches
                // feedbackArrayList.
                CustomAdapterFeedbackList customAdapterFeedbackList = new CustomAdapterFeedbackList(FeedbackList.this, returnedFillupList);
                feedbackList.setAdapter(customAdapterFeedbackList);
                customAdapterFeedbackList.notifyDataSetChanged();


                // The click listener is attached only after data arrives, so rows cannot be
                // clicked before their detail maps exist.
                feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        TextView tvFeedbackID = (TextView) view.findViewById(R.id.tvFeedbackID);
                        // The id is read from the clicked row's own TextView. The popup text,
                        // however, comes from feedbackArrayList by position.
                        sFeedbackID = tvFeedbackID.getText().toString();

                        LayoutInflater layoutInflater = (LayoutInflater) FeedbackList.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                        View viewPopup = layoutInflater.inflate(R.layout.popup_feedback,null);

                        tvFeedbackTypeTitlePopup = (TextView) viewPopup.findViewById(R.id.tvFeedbackTypeTitlePopup);
                        tvFeedbackDescriptionPopup = (TextView) viewPopup.findViewById(R.id.tvFeedbackDescriptionPopup);
                        tvFeedbackDatePopup = (TextView) viewPopup.findViewById(R.id.tvFeedbackDatePopup);
                        tvFeedbackReplyPopup = (TextView) viewPopup.findViewById(R.id.tvFeedbackReplyPopup);
                        tvResponseTimePopup = (TextView) viewPopup.findViewById(R.id.tvResponseTimePopup);


                        bClosePopup = (Button) viewPopup.findViewById(R.id.btnClosePopup);
                        // A new PopupWindow sized to its content is created on every click. The
                        // field keeps only the latest one, which the close button below dismisses.
                        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                        //get data from the stored map
                        HashMap<String, String> obj_item = feedbackArrayList.get(position);

                        // Keys match those written in returnParsedJsonObject. A mismatched key
                        // would give null here.
                        String strFeedbackTypeTitle = obj_item.get("FeedbackTypeTitle");
                        String strFeedbackDescription = obj_item.get("Description");
                        String strFeedbackDate = obj_item.get("FeedbackDate");
                        String strFeedbackReply = obj_item.get("FeedbackReply");
                        String strResponseTime = obj_item.get("ResponseTime");

                        tvFeedbackTypeTitlePopup.setText(strFeedbackTypeTitle);
                        tvFeedbackDescriptionPopup.setText(strFeedbackDescription);
                        tvFeedbackDatePopup.setText(strFeedbackDate);

                        // An empty reply shows "Pending" in the popup, the same way an empty reply
                        // sets the row status.
                        if(strFeedbackReply.equals("")){
                            tvFeedbackReplyPopup.setText("Pending");
                        }
                        else{
                            tvFeedbackReplyPopup.setText(strFeedbackReply);
                        }

                        tvResponseTimePopup.setText(strResponseTime);


                        // Centers the popup in the window that holds relativeLayout1, with no
                        // offset.
                        popupWindow.showAtLocation(relativeLayout1, Gravity.CENTER,0,0);

                        // The listener captures this click's popup through the field, which is
                        // still this popup when the button is pressed.
                        bClosePopup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss(); //close the popup
                            }
                        });


                    }

                });

            }


        /**
         * Reads the stream line by line and rebuilds the text with "\n" after each line. An
         * IOException is printed and whatever was read so far is returned.
         */
        private StringBuilder inputStreamToString(InputStream is) {
           StringBuilder answer = new StringBuilder();
            BufferedReader rd = null;
            try {
                // Each byte is decoded as one ISO-8859-1 character. The reader buffer holds 1024
                // characters.
                rd = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 1024);
                String line = "";
                while ((line = rd.readLine()) != null) {
                    // readLine strips line endings, so a newline is added back after every line,
                    // including the last.
                    answer.append((line + "\n"));
                }

                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }
}
