/*
 * Runs on an IntentService worker thread to tell the server that the current alert is cancelled,
 * then removes the local alert notification. onHandleIntent reads the stored username, server id
 * and group login, and sends them with prmCancel=1 to the alert-locations endpoint. It reads SrNo
 * from the first entry of AlertsLocations for logging and only then cancels the notification with
 * NOTIFICATION_ID. Without a network, it shows a toast and sends nothing.
 */
package evrodor.com.biss;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelIntentService extends IntentService {

    //------- Shared Preference Values -------//
    public static String PREFS_NAME="remuidpwd";
    public static String PREF_USERNAME= "username";
    public static String PREF_PASSWORD= "password";
    public static String PREF_CHECKBOX= "chkrem";
    public static String PREF_SERVER_ID= "server_id";
    public static String PREF_GROUPLOGIN = "group_login";

    /**
     * These are reloaded from preferences on each intent, so a changed login is picked up by the
     * next request.
     */
    private String server_id, username, group_login;
    JSONArray alertCancel = null;

    // TAGs for JSON Parser
    private static final String TAG_ALERT = "AlertsLocations";
    private static final String TAG_SRNO = "SrNo";

    public CancelIntentService() {
        super("CancelIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        username = sharedPreferences.getString(PREF_USERNAME, null);
        server_id = sharedPreferences.getString(PREF_SERVER_ID, null);
        group_login = sharedPreferences.getString(PREF_GROUPLOGIN, null);
        try {
            // The NotificationManager is fetched only on the online path, since the cancel happens
            // only after a server reply.
            if (isNetworkAvailable(this)){
                NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
                // Creating JSON Parser object
                JSONParser jParser = new JSONParser();
                Log.d("JSON", "JSON Call");
                // getting JSON string from URL
                JSONObject json = jParser.getJSONFromUrl(getString(R.string.BaseURL) + "VTS/JSonAlertsLocations.aspx?prmID=" + Uri.encode(username) + "&prmGroup=" + Uri.encode(group_login) + "&prmCancel=1&prmServerID=" + Uri.encode(server_id));

                // Getting Array of Alerts
                alertCancel = json.getJSONArray(TAG_ALERT);
                // Only the first entry is read. An empty array or a missing key throws
                // JSONException, which is caught below and skips the cancel.
                JSONObject c = alertCancel.getJSONObject(0);

                String srNo = c.getString(TAG_SRNO);
                Log.d("Alert", "Cancelled = " + srNo);
                // Reached only after the response parsed, so a failed request leaves the
                // notification on screen.
                nm.cancel(NOTIFICATION_ID);
            } else {
                Toast.makeText(getApplicationContext()
                        , "Error: No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so that code posting the alert notification can use the same id; cancel(int) removes
     * only the notification posted under this id with no tag.
     */
    public static final int NOTIFICATION_ID = 123;
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo() != null &&
                connectivity.getActiveNetworkInfo().isConnected();
    }
}
