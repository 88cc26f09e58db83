package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: signing in against the stand-in server.
 */
public class SignInTest extends ServerTestBase {

    @Test
    public void rightPairSavesLoginOpensStudentListAndStartsNotificationChecks() throws Exception {
        Activity main = signIn("parent1", "secret1", true);
        waitFor(main::isFinishing);

        SharedPreferences prefs = context.getSharedPreferences("remuidpwd", 0);
        assertEquals("parent1", prefs.getString("username", null));
        assertEquals("secret1", prefs.getString("password", null));
        assertEquals("Ahmed Khan", prefs.getString("student_name", null));
        assertEquals("2026", prefs.getString("session_id", null));
        assertEquals("1", prefs.getString("family_login", null));
        assertEquals("0", prefs.getString("group_login", null));
        assertEquals("1", prefs.getString("server_id", null));
        assertTrue(prefs.getBoolean("chkrem", false));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentList.class.getName(), next.getComponent().getClassName());
        assertEquals("parent1", next.getStringExtra("strUserID"));
        assertEquals("Ahmed Khan", next.getStringExtra("strUserName"));
        assertEquals("2026", next.getStringExtra("strSessionID"));
        assertEquals("1", next.getStringExtra("strIsFamilyLogin"));

        List<String> jobs = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            jobs.add(job.getService().getClassName());
        }
        assertTrue(jobs.contains(NotificationJobService.class.getName()));
        assertTrue(jobs.contains(bitJobScheduler.class.getName()));
        assertEquals(NotificationIntentService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());

        // Remembered credentials are filled in next time.
        Activity again = open(new Intent(context, MainActivity.class));
        assertEquals("parent1", ((EditText) again.findViewById(R.id.etUserID)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.etPassword)).getText().toString());

        // With the server gone, a wrong password is not let in on the earlier reply.
        server.stop(0);
        Activity later = signIn("parent1", "nope", false);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error: The server did not answer.", ShadowToast.getTextOfLatestToast());
        assertFalse(later.isFinishing());
    }

    @Test
    public void wrongPairOrEmptyFieldIsRefused() throws Exception {
        Activity main = signIn("parent1", "nope", false);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user ID or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(context.getSharedPreferences("remuidpwd", 0).getString("username", null));

        ShadowToast.reset();
        main = signIn("parent1", "", false);
        assertEquals("Error: Enter user ID and password.", ShadowToast.getTextOfLatestToast());
        drainTasks();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
