package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2, 3, 7 (how it is reached) and 11: the child list, the child's home and the drawer.
 */
public class StudentScreensTest extends ServerTestBase {

    private Intent studentList() {
        return new Intent(context, StudentList.class).putExtra("strUserID", "parent1")
                .putExtra("strUserName", "Ahmed Khan").putExtra("strSessionID", "2026").putExtra("strIsFamilyLogin", "1");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void studentListShowsChildrenAndTapOpensDashboard2() throws Exception {
        signedIn();
        Activity list = open(studentList());
        RecyclerView rv = list.findViewById(R.id.rvStudents);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View card = rv.getChildAt(1);
        assertEquals("Ayesha Khan", text(card, R.id.textStudentName));
        assertEquals("Session: 2026-2027", text(card, R.id.textSession));
        assertEquals("Class: Grade 2", text(card, R.id.textClass));
        assertEquals(8, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.ivStudent)).getDrawable()).getBitmap().getWidth());

        card.findViewById(R.id.parent_layout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Dashboard2.class.getName(), next.getComponent().getClassName());
        assertEquals("T2002", next.getStringExtra("strStudentID"));
        assertEquals("Ayesha Khan", next.getStringExtra("strStudentName"));
        assertEquals("Red", next.getStringExtra("strSectionName"));
        assertEquals("TMISS Campus", next.getStringExtra("strCampusName"));
        assertEquals("2", next.getStringExtra("strNotificationCount"));
    }

    @Test
    public void dashboard2ShowsTheChildAndOpensEachScreenWithTheExtras() throws Exception {
        Activity home = open(studentIntent(Dashboard2.class));
        assertEquals("Ali Khan", text(home, R.id.tvStudentName));
        assertEquals("Class: Grade 5 Blue", text(home, R.id.tvClassSection));
        assertEquals("Notifications: 1", text(home, R.id.tvNotificationCount));
        Object[][] buttons = {
                {R.id.btnAttendance, AttendanceActivity.class, null}, {R.id.btnTimeTable, WebViewActivity.class, "TimeTable"},
                {R.id.btnSyllabus, WebViewActivity.class, "Syllabus"}, {R.id.btnDateSheet, WebViewActivity.class, "DateSheet"},
                {R.id.btnFeeChallan, WebViewActivity.class, "FeeChallan"}, {R.id.btnEvents, WebViewActivity.class, "Events"},
                {R.id.btnNewsletter, WebViewActivityLib.class, "Newsletter"}, {R.id.btnFeedback, FeedbackRegistration.class, null},
                {R.id.btnNotifications, NotificationList.class, null}, {R.id.btnDiary, DiaryList.class, null},
                {R.id.btnLedger, Ledger.class, null}, {R.id.btnResult, Result.class, null},
                {R.id.btnOnlineLectures, OnlineLectureList.class, null}};
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            assertEquals(b[2], next.getStringExtra("strActivityName"));
            assertEquals("B1001", next.getStringExtra("strStudentID"));
            assertEquals("BISS Main Campus", next.getStringExtra("strCampusName"));
            assertEquals("1", next.getStringExtra("strNotificationCount"));
        }
    }

    @Test
    public void drawerOpensHomeAndAboutUsAndLogsOut() throws Exception {
        signedIn();
        Dashboard2 screen = (Dashboard2) open(studentIntent(Dashboard2.class));
        NavigationView nav = screen.findViewById(R.id.navigationView);

        screen.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        Activity home = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(Dashboard.class, home.getClass());
        home.findViewById(R.id.btnStudents).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(StudentList.class.getName(), list.getComponent().getClassName());
        assertEquals("parent1", list.getStringExtra("strUserID"));
        assertEquals("2026", list.getStringExtra("strSessionID"));
        home.findViewById(R.id.btnVideoGallery).performClick();
        assertEquals("VideoGallery", shadowOf(home).getNextStartedActivity().getStringExtra("strActivityName"));

        screen.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about_us));
        Activity about = open(shadowOf(screen).getNextStartedActivity());
        assertEquals("Version " + BuildConfig.VERSION_NAME, text(about, R.id.tvVersion));

        screen.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_log_out));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertNull(context.getSharedPreferences("remuidpwd", 0).getString("username", null));

        signedIn();
        offline();
        screen.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_log_out));
        assertEquals("Error: No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(AboutUs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("parent1", context.getSharedPreferences("remuidpwd", 0).getString("username", null));
    }

    @Test
    public void studentListOpensChangePasswordAndTheNewPasswordSignsIn() throws Exception {
        signedIn();
        Activity list = open(studentList());
        ((BottomNavigationView) list.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item_password);
        Intent change = shadowOf(list).getNextStartedActivity();
        assertEquals(ChangePassword.class.getName(), change.getComponent().getClassName());
        assertEquals("Ahmed Khan", change.getStringExtra("strUserName"));

        Activity screen = open(change);
        ((EditText) screen.findViewById(R.id.etOldPassword)).setText("secret1");
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText("fresh1");
        ((EditText) screen.findViewById(R.id.etConfirmNewPassword)).setText("fresh1");
        screen.findViewById(R.id.btnSubmitPassword).performClick();
        waitFor(() -> text(screen, R.id.tvMessage).length() > 0);
        assertTrue(text(screen, R.id.tvMessage).startsWith("Your password has been successfully changed."));

        Activity main = signIn("parent1", "fresh1", false);
        waitFor(main::isFinishing);
        assertEquals(StudentList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Activity old = signIn("parent1", "secret1", false);
        waitFor(() -> ShadowToast.getLatestToast() != null && "Invalid user ID or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());
    }
}
