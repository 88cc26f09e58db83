/*
 * Opens a web page named by the server in a WebView. onCreate reads strActivityName, sets a
 * matching title and starts APP_SETTINGS_JSON_Call, which posts that name as AppKey to the
 * settings endpoint and keeps the last AppKeyValue in url. Its onPostExecute passes url to
 * startWebView, which configures the WebView, shows a progress dialog and loads the page. The
 * WebViewClient closes the dialog when a page finishes and shows a toast on errors.
 */
package evrodor.com.biss;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewOpenActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    WebView webView;

    private Toolbar toolbar;

    private TextView tvActivityWebViewTitle;

    //These are the variables we will use for passing data between intents
    private String sActivityName;

    private String url;


    //this is a object of jsonparser class
    JSONParser jParser = new JSONParser();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_open);

        //Capturing the passed data
        Intent intent = getIntent();
        // Required, because a missing extra makes the equals check below throw. Names other than
        // the three listed keep the layout's title text.
        sActivityName =  intent.getStringExtra("strActivityName");

        tvActivityWebViewTitle=(TextView)findViewById(R.id.tvActivityWebViewTitle) ;
        if(sActivityName.equals("ImageGallery"))
        {
            tvActivityWebViewTitle.setText("Image Gallery");
        }
        else if(sActivityName.equals("AboutBISS"))
        {
            tvActivityWebViewTitle.setText("About BISS");
        }
        else if(sActivityName.equals("VideoGallery"))
        {
            tvActivityWebViewTitle.setText("Video Gallery");
        }

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("BISS");

        webView=(WebView) findViewById(R.id.webview);

        // The task's onPostExecute uses webView, which is assigned just above and runs only after
        // onCreate returns.
        new APP_SETTINGS_JSON_Call().execute();


    }

    class APP_SETTINGS_JSON_Call extends AsyncTask<String, String, String> {
        private String Success;
        boolean failure = false;
        private JSONArray appSettingsJSONArray = null;
        private String jsonURL = getString(R.string.BaseURL)+"JSonAppSettings.aspx";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);

                // The activity name itself is the settings key, for example "VideoGallery".
                params.add(new BasicNameValuePair("AppKey", sActivityName));

                Log.d("request!", "starting");

                JSONObject json = jParser.makeHttpRequest(
                        jsonURL, "POST", params);

                Log.d("Post Data Attempt", json.toString());

                // Each entry overwrites url, so the last AppKeyValue is kept; an empty array
                // leaves url null.
                appSettingsJSONArray = json.getJSONArray("AppSettings");
                for (int i = 0; i < appSettingsJSONArray.length(); i++) {

                    JSONObject c = appSettingsJSONArray.getJSONObject(i);

                    url = c.getString("AppKeyValue");

                }

            } catch (JSONException e) {
                // A parse error is only printed, and startWebView still runs with url as it
                // stands.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String ResultMessage) {

            startWebView(url);
        }


    }

    private void startWebView(String url) {
        // JavaScript, pinch zoom and a wide viewport scaled to fit the screen are turned on before
        // the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Shown before loading and dismissed in onPageFinished.
        progressDialog.show();
        webView.setWebViewClient(new WebViewClient() {
            // Every link is loaded in this same WebView instead of being handed to another app;
            // returning true tells the WebView the load is already handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for every page, so this check keeps later loads from
                // dismissing a dialog that is already closed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebViewOpenActivity.this, "Error:" + description, Toast.LENGTH_SHORT).show();
            }
        });

        webView.loadUrl(url);

    }


}
