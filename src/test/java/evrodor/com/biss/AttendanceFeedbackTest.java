/*
 * Drives the attendance, feedback-list and feedback-form screens against a local server and checks
 * what each one shows. Each test opens a screen with the student extras and then waits with
 * drainTasks or waitFor until the background requests have returned. The checks cover calendar
 * colours per date, the home item finishing the attendance screen, the feedback list's status
 * colours, reply popups and buttons, and logout. They also cover the form's validation, the
 * saved-feedback path on to the message screen and back home, and a types spinner that stays empty
 * until a delayed reply arrives.
 */
package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import hirondelle.date4j.DateTime;

/**
 * Jobs 4-6: attendance, the feedback list and sending feedback, against the stand-in.
 */
public class AttendanceFeedbackTest extends ServerTestBase {

    /**
     * Returns the text of the TextView with this id under root; a view of another type would throw
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void attendanceColoursEachDateByItsStatus() throws Exception {
        FragmentActivity screen = (FragmentActivity) open(studentIntent(AttendanceActivity.class));
        // The calendar's colour map is filled only after the attendance request returns, so the
        // wait comes before the lookup.
        drainTasks();
        CaldroidFragment calendar = (CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        Map<DateTime, ?> colours = calendar.getBackgroundForDateTimeMap();
        // Index day - 1 gives the colour expected on each of the first four days: day 1 green, day
        // 2 red, day 3 yellow, day 4 blue.
        int[] expected = {R.color.green, R.color.red, R.color.yellow, R.color.blue};
        for (int day = 1; day <= 4; day++) {
            // Keys are DateTime values at midnight, so the lookup must match every field; the cast
            // expects a ColorDrawable.
            ColorDrawable colour = (ColorDrawable) colours.get(new DateTime(2026, 12, day, 0, 0, 0, 0));
            assertEquals(screen.getResources().getColor(expected[day - 1]), colour.getColor());
        }
        // A day with no attendance entry has no colour at all.
        assertNull(colours.get(new DateTime(2026, 12, 5, 0, 0, 0, 0)));
    }

    @Test
    public void attendanceScreenLeftByHomeIsDestroyed() throws Exception {
        // Built through a controller rather than open, so the test can drive pause, stop and
        // destroy itself after the screen finishes.
        ActivityController<AttendanceActivity> controller =
                Robolectric.buildActivity(AttendanceActivity.class, studentIntent(AttendanceActivity.class)).setup();
        AttendanceActivity screen = controller.get();
        drainTasks();
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item_home);
        assertTrue(screen.isFinishing());
        // Finishing only marks the screen; the controller runs the remaining lifecycle steps so
        // that isDestroyed can become true.
        controller.pause().stop().destroy();
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void feedbackListShowsStatusAndThePopupShowsTheReply() throws Exception {
        // Saved sign-in preferences are needed so the later logout has a username to clear.
        signedIn();
        Activity screen = open(studentIntent(FeedbackList.class));
        ListView list = screen.findViewById(R.id.listView);
        // waitFor idles the main looper until the list request has set the adapter.
        waitFor(() -> list.getAdapter() != null);
        // A null convertView makes the adapter inflate a fresh row for positions 0 and 1.
        View replied = list.getAdapter().getView(0, null, list);
        View pending = list.getAdapter().getView(1, null, list);
        assertEquals("Replied", text(replied, R.id.tvFeedbackStatus));
        assertEquals(Color.GREEN, ((TextView) replied.findViewById(R.id.tvFeedbackStatus)).getCurrentTextColor());
        assertEquals("Pending", text(pending, R.id.tvFeedbackStatus));
        assertEquals(Color.RED, ((TextView) pending.findViewById(R.id.tvFeedbackStatus)).getCurrentTextColor());

        // Clicking a row opens a popup; the application shadow returns the most recently shown
        // popup window.
        list.performItemClick(replied, 0, 0);
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        assertEquals("The syllabus is now in the app.", text(popup.getContentView(), R.id.tvFeedbackReplyPopup));
        list.performItemClick(pending, 1, 1);
        // A row without a reply shows the word Pending in the popup in place of reply text.
        assertEquals("Pending", text(shadowOf(context).getLatestPopupWindow().getContentView(), R.id.tvFeedbackReplyPopup));

        screen.findViewById(R.id.btnFeedbackRegistrationBack).performClick();
        // getNextStartedActivity removes the intent it returns, so the logout check below sees
        // only the intent that logout starts.
        assertEquals(FeedbackRegistration.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.action_logout);
        assertNull(context.getSharedPreferences("remuidpwd", 0).getString("username", null));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sentFeedbackIsStoredAndOpensTheMessage() throws Exception {
        Activity form = open(studentIntent(FeedbackRegistration.class));
        Spinner types = form.findViewById(R.id.spinFeedbackType);
        waitFor(() -> types.getAdapter() != null);
        // The spinner holds three types and shows them in upper case, while the list further down
        // shows the same type in title case.
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("TRANSPORT", types.getAdapter().getItem(1).toString());

        // With the contact and description fields empty, submitting sets an error on both and
        // starts nothing, which the check after drainTasks confirms.
        form.findViewById(R.id.btnSubmitFeedback).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.etContactNo)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.etDescription)).getError());
        drainTasks();
        assertNull(shadowOf(form).getNextStartedActivity());

        types.setSelection(1);
        ((EditText) form.findViewById(R.id.etContactNo)).setText("0300 1234567");
        ((EditText) form.findViewById(R.id.etDescription)).setText("Bus stop moved.");
        // Idling lets the new spinner selection settle before the second submit reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnSubmitFeedback).performClick();
        drainTasks();
        // The toast reports the id the server returned for the saved feedback.
        assertEquals("Feedback 4 has been saved.", ShadowToast.getTextOfLatestToast());
        Intent message = shadowOf(form).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());

        // Opening the started intent builds MessageActivity with the extras the form passed.
        Activity shown = open(message);
        assertEquals("Ali Khan", shown.getTitle().toString());
        assertEquals("Your feedback has been successfully submitted. We will contact you soon.",
                text(shown.getWindow().getDecorView(), R.id.tvMessage));
        shown.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(shown).getNextStartedActivity();
        assertEquals(Dashboard2.class.getName(), home.getComponent().getClassName());
        // The home button carries the student id on to the dashboard.
        assertEquals("B1001", home.getStringExtra("strStudentID"));

        Activity list = open(studentIntent(FeedbackList.class));
        ListView rows = list.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null);
        // The new feedback is the third row, at position 2.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Transport", text(rows.getAdapter().getView(2, null, rows), R.id.tvFeedbackTypeTitle));

        offline();
        // With no network the list button shows the connection error as a toast.
        form.findViewById(R.id.btnListFeedback).performClick();
        assertEquals("Error: No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackFormOpensBeforeASlowServerSendsTheTypes() throws Exception {
        // holdReply makes the types page wait until the latch is counted down, or five seconds at
        // most, before it answers.
        CountDownLatch release = holdReply("JSonFeedbackTypes.aspx",
                "{\"FeedbackTypes\":[{\"FeedbackTypeID\":\"1\",\"FeedbackTypeTitle\":\"Fees\"}]}");
        Activity form = open(studentIntent(FeedbackRegistration.class));
        Spinner types = form.findViewById(R.id.spinFeedbackType);
        // A null adapter straight after open shows that onCreate returned without waiting for the
        // types request.
        assertNull(types.getAdapter());
        release.countDown();
        waitFor(() -> types.getAdapter() != null);
        // "Fees" from the reply appears as "FEES".
        assertEquals("FEES", types.getAdapter().getItem(0).toString());
    }
}
