/*
 * Shows the app's name from resources and the build's version name, prefixed with "Version ", on
 * the about screen.
 */
package evrodor.com.biss;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The drawer's About us: the app's name and version.
 */
public class AboutUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tvAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvVersion)).setText("Version " + BuildConfig.VERSION_NAME);
    }
}
