/*
 * Reads a child's details from the launching intent, fills the header views, and keeps that intent
 * so every button passes all of its extras on. A tap picks the target screen and, for web pages, a
 * page name; WebViewActivity is the default target.
 */
package evrodor.com.biss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One child's home: who the child is, the notification count, and a button per student screen.
 * Each screen opens with the eight student extras.
 */
public class Dashboard2 extends BaseActivity implements View.OnClickListener {

    /**
     * Every id here gets this activity as its click listener. Each one needs a case in onClick, or
     * it opens WebViewActivity with no strActivityName.
     */
    private static final int[] BUTTONS = {R.id.btnAttendance, R.id.btnTimeTable, R.id.btnSyllabus,
            R.id.btnDateSheet, R.id.btnFeeChallan, R.id.btnEvents, R.id.btnNewsletter, R.id.btnFeedback,
            R.id.btnNotifications, R.id.btnDiary, R.id.btnLedger, R.id.btnResult, R.id.btnOnlineLectures};

    private Intent studentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard2);

        // Kept in a field as the source of extras for every launch in onClick.
        studentExtras = getIntent();
        String sStudentImage = studentExtras.getStringExtra("strStudentImage");
        String sNotificationCount = studentExtras.getStringExtra("strNotificationCount");

        ((TextView) findViewById(R.id.tvStudentName)).setText(studentExtras.getStringExtra("strStudentName"));
        ((TextView) findViewById(R.id.tvClassSection)).setText("Class: " + studentExtras.getStringExtra("strClassName")
                + " " + studentExtras.getStringExtra("strSectionName"));
        ((TextView) findViewById(R.id.tvCampus)).setText(studentExtras.getStringExtra("strCampusName"));
        ((TextView) findViewById(R.id.tvSession)).setText("Session: " + studentExtras.getStringExtra("strSessionYear"));
        ((TextView) findViewById(R.id.tvNotificationCount)).setText("Notifications: "
                + (sNotificationCount == null ? "0" : sNotificationCount));
        // A missing photo leaves the image view as laid out. If the Base64 text decodes to bytes
        // BitmapFactory cannot read, it returns a null bitmap, which clears the view.
        if (sStudentImage != null) {
            byte[] decodedString = Base64.decode(sStudentImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ((ImageView) findViewById(R.id.ivStudentPhoto)).setImageBitmap(decodedByte);
        }

        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> screen = WebViewActivity.class;
        String sActivityName = null;
        switch (v.getId()) {
            case R.id.btnAttendance: screen = AttendanceActivity.class; break;
            case R.id.btnTimeTable: sActivityName = "TimeTable"; break;
            case R.id.btnSyllabus: sActivityName = "Syllabus"; break;
            case R.id.btnDateSheet: sActivityName = "DateSheet"; break;
            case R.id.btnFeeChallan: sActivityName = "FeeChallan"; break;
            case R.id.btnEvents: sActivityName = "Events"; break;
            case R.id.btnNewsletter: screen = WebViewActivityLib.class; sActivityName = "Newsletter"; break;
            case R.id.btnFeedback: screen = FeedbackRegistration.class; break;
            case R.id.btnNotifications: screen = NotificationList.class; break;
            case R.id.btnDiary: screen = DiaryList.class; break;
            case R.id.btnLedger: screen = Ledger.class; break;
            case R.id.btnResult: screen = Result.class; break;
            case R.id.btnOnlineLectures: screen = OnlineLectureList.class; break;
        }
        Intent i = new Intent(this, screen);
        // putExtra runs after putExtras, so the page name chosen here replaces any strActivityName
        // that arrived with the child's extras.
        i.putExtras(studentExtras);
        if (sActivityName != null) {
            i.putExtra("strActivityName", sActivityName);
        }
        // Only the notification list launched from here carries strIsNotification, set to NO.
        if (screen == NotificationList.class) {
            i.putExtra("strIsNotification", "NO");
        }
        startActivity(i);
    }
}
