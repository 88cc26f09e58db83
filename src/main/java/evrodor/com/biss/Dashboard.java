/*
 * Home screen with four buttons. One opens StudentList with the signed-in user's details read back
 * from shared preferences; the other three open WebViewOpenActivity with a page name in
 * strActivityName.
 */
package evrodor.com.biss;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * The drawer's Home: the user's children and the school's own pages.
 */
public class Dashboard extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        findViewById(R.id.btnStudents).setOnClickListener(this);
        findViewById(R.id.btnImageGallery).setOnClickListener(this);
        findViewById(R.id.btnAboutBISS).setOnClickListener(this);
        findViewById(R.id.btnVideoGallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // WebViewOpenActivity is the default target; only btnStudents replaces the intent.
        Intent i = new Intent(this, WebViewOpenActivity.class);
        switch (v.getId()) {
            case R.id.btnStudents:
                // The literal keys session_id and family_login match what MainActivity writes
                // under PREF_STUDENT_SESSION_ID and PREF_STUDENT_FAMILY_LOGIN. StudentList gets
                // the same four extra names MainActivity gives it, and a missing entry becomes a
                // null extra.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                i = new Intent(this, StudentList.class);
                i.putExtra("strUserID", settings.getString(PREF_USERNAME, null));
                i.putExtra("strUserName", settings.getString(PREF_STUDENT_NAME, null));
                i.putExtra("strSessionID", settings.getString("session_id", null));
                i.putExtra("strIsFamilyLogin", settings.getString("family_login", null));
                break;
            case R.id.btnImageGallery: i.putExtra("strActivityName", "ImageGallery"); break;
            case R.id.btnAboutBISS: i.putExtra("strActivityName", "AboutBISS"); break;
            case R.id.btnVideoGallery: i.putExtra("strActivityName", "VideoGallery"); break;
        }
        startActivity(i);
    }
}
