/*
 * Opens each screen with the extras it reads and checks that its main views exist and are visible.
 * A helper fails with the resource name of any missing view. Preferences are saved first for the
 * screens that read them. The two web screens are also checked for the title each activity key
 * produces.
 */
package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * Each screen of the first commit opens with the extras it reads and shows its views.
 */
public class ScreensTest extends ServerTestBase {

    /**
     * For every id, the view must exist and be VISIBLE; the resource entry name is the failure
     * message, so a missing view is named in the report.
     */
    private static void shows(Activity a, int... ids) {
        for (int id : ids) {
            View v = a.findViewById(id);
            assertNotNull(a.getResources().getResourceEntryName(id), v);
            assertEquals(View.VISIBLE, v.getVisibility());
        }
    }

    @Test
    public void firstCommitScreensOpen() throws Exception {
        // Some of these screens read the saved sign-in preferences while they open.
        signedIn();
        shows(open(studentIntent(FeedbackList.class)), R.id.toolbar, R.id.listView, R.id.btnFeedbackRegistrationBack, R.id.navigation);
        shows(open(studentIntent(FeedbackRegistration.class)), R.id.spinFeedbackType, R.id.etContactNo, R.id.etEmail,
                R.id.etDescription, R.id.btnSubmitFeedback, R.id.btnListFeedback, R.id.navigation);
        shows(open(new Intent(context, ChangePassword.class).putExtra("strUserName", "Ahmed Khan")),
                R.id.etOldPassword, R.id.etNewPassword, R.id.etConfirmNewPassword, R.id.btnSubmitPassword, R.id.tvMessage);
        shows(open(studentIntent(AttendanceActivity.class)), R.id.toolbar, R.id.calendar1, R.id.navigation);
        Activity web = open(studentIntent(WebViewActivity.class).putExtra("strActivityName", "TimeTable"));
        shows(web, R.id.webview, R.id.navigation);
        // The "TimeTable" key produces the title "Class Time Table".
        assertEquals("Class Time Table", ((TextView) web.findViewById(R.id.tvActivityWebViewTitle)).getText().toString());
        Activity page = open(new Intent(context, WebViewOpenActivity.class).putExtra("strActivityName", "AboutBISS"));
        shows(page, R.id.webview);
        // WebViewOpenActivity sets its title from its key in the same way.
        assertEquals("About BISS", ((TextView) page.findViewById(R.id.tvActivityWebViewTitle)).getText().toString());
        // The pending requests must finish before teardown stops the server.
        drainTasks();
    }
}
