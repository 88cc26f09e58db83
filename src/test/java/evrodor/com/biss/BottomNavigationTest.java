/*
 * Checks the bottom navigation extras on the student screens and ChangePassword's input checks,
 * server reply, navigation and logout. Each select call picks a navigation item and takes the
 * intent it started, so each assertion sees only the newest launch. Student screens are opened
 * with the student extras. Saved sign-in preferences supply the user, family and session values
 * that the list item passes on.
 */
package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 and 20: ChangePassword's checks, and every bottom navigation item.
 */
public class BottomNavigationTest extends ServerTestBase {

    /**
     * Selecting an item runs the screen's listener; getNextStartedActivity then removes and
     * returns the intent it started, or null if none.
     */
    private static Intent select(Activity screen, int item) {
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(item);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void studentScreensNavigateWithTheExtras() throws Exception {
        // The list item reads its user id, family-login flag and session from these saved
        // preferences.
        signedIn();
        // The two web screens also need strActivityName to open.
        Intent[] screens = {studentIntent(AttendanceActivity.class), studentIntent(FeedbackList.class),
                studentIntent(FeedbackRegistration.class),
                studentIntent(WebViewActivity.class).putExtra("strActivityName", "Syllabus"),
                studentIntent(WebViewActivityLib.class).putExtra("strActivityName", "Newsletter")};
        for (Intent intent : screens) {
            Activity screen = open(intent);
            // Home carries the student's name and section on to the dashboard.
            Intent home = select(screen, R.id.action_item_home);
            assertEquals(Dashboard2.class.getName(), home.getComponent().getClassName());
            assertEquals("Ali Khan", home.getStringExtra("strStudentName"));
            assertEquals("Blue", home.getStringExtra("strSectionName"));
            // The list intent takes strUserID from the saved "username" and strIsFamilyLogin from
            // "family_login".
            Intent list = select(screen, R.id.action_item_list);
            assertEquals(StudentList.class.getName(), list.getComponent().getClassName());
            assertEquals("parent1", list.getStringExtra("strUserID"));
            assertEquals("1", list.getStringExtra("strIsFamilyLogin"));
            // Notifications from a navigation item pass "NO" as strIsNotification.
            Intent notifications = select(screen, R.id.action_item_notification);
            assertEquals(NotificationList.class.getName(), notifications.getComponent().getClassName());
            assertEquals("B1001", notifications.getStringExtra("strStudentID"));
            assertEquals("NO", notifications.getStringExtra("strIsNotification"));
            // Each screen's requests must finish before the next screen opens and before the
            // server stops.
            drainTasks();
        }
    }

    @Test
    public void changePasswordChecksItsFieldsAndLogsOut() throws Exception {
        signedIn();
        // ChangePassword is given only strUserName, no student extras.
        Activity screen = open(new Intent(context, ChangePassword.class).putExtra("strUserName", "Ahmed Khan"));
        EditText old = screen.findViewById(R.id.etOldPassword);
        EditText fresh = screen.findViewById(R.id.etNewPassword);
        EditText confirm = screen.findViewById(R.id.etConfirmNewPassword);
        old.setText("secret1");
        // New and confirm differ by one character, so the mismatch toast is expected.
        fresh.setText("abc");
        confirm.setText("abd");
        screen.findViewById(R.id.btnSubmitPassword).performClick();
        assertEquals("Error: New password is not matched with confirm password.", ShadowToast.getTextOfLatestToast());
        // Clearing toasts keeps the next assertion from passing on the earlier toast.
        ShadowToast.reset();
        // With the new and confirm fields now equal but the old field empty, the same mismatch
        // message still appears.
        old.setText("");
        confirm.setText("abc");
        screen.findViewById(R.id.btnSubmitPassword).performClick();
        assertEquals("Error: New password is not matched with confirm password.", ShadowToast.getTextOfLatestToast());

        // With every field filled, the request goes to the server; its refusal is shown in
        // tvMessage and the old field is cleared.
        old.setText("wrong");
        screen.findViewById(R.id.btnSubmitPassword).performClick();
        drainTasks();
        TextView message = screen.findViewById(R.id.tvMessage);
        assertEquals("Old password is not correct. The password was not changed.", message.getText().toString());
        assertEquals("", old.getText().toString());

        Intent list = select(screen, R.id.action_item_list);
        // strSessionID comes from the saved "session_id" preference.
        assertEquals("2026", list.getStringExtra("strSessionID"));
        // Logging out from the navigation clears the saved password and opens MainActivity.
        Intent main = select(screen, R.id.action_item_logout);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(context.getSharedPreferences("remuidpwd", 0).getString("password", null));

        offline();
        // Offline, submit shows the connection error as a toast.
        screen.findViewById(R.id.btnSubmitPassword).performClick();
        assertEquals("Error: No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
