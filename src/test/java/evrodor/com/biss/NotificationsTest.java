/*
 * Tests the notification list screen and the services that post, cancel and schedule
 * notifications, reading results through the notification manager's shadow. Services are built
 * with Robolectric, and their handlers are called directly with a null intent or null job
 * parameters. Running a posting service a second time shows that entries already posted are not
 * posted again. The job service's notification is checked for where its tap and delete intents
 * lead, and the cancel service for removing the notification with its fixed id.
 */
package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Jobs 12-15: the notification list, the new-notification alerts, the cancel and the job notice.
 */
public class NotificationsTest extends ServerTestBase {

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Every notification currently posted, as recorded by the manager's shadow.
     */
    private List<Notification> posted() {
        return shadowOf(manager()).getAllNotifications();
    }

    /**
     * Joins a notification's title and text with ": " so a single comparison checks both.
     */
    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationListShowsTheStudentsNotifications() throws Exception {
        // Only the student id is passed to the list screen.
        Activity screen = open(new Intent(context, NotificationList.class).putExtra("strStudentID", "B1001"));
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second notification, holding its id, detail and date.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.tvNotificationID)).getText().toString());
        assertEquals("Parent-teacher meeting on 12/12/2026.", ((TextView) row.findViewById(R.id.tvNotificationDetail)).getText().toString());
        assertEquals("12/05/2026", ((TextView) row.findViewById(R.id.tvNotificationDate)).getText().toString());
    }

    @Test
    public void intentServicePostsEachNewEntryOnce() throws Exception {
        signedIn();
        NotificationIntentService service = Robolectric.buildService(NotificationIntentService.class).create().get();
        // onHandleIntent runs its request on the calling thread, so the notifications are posted
        // before the next line.
        service.onHandleIntent(null);
        assertEquals(3, posted().size());
        assertEquals("Ali Khan: Parent-teacher meeting on 12/12/2026.", title(posted().get(0)));

        // After clearing, a second run posts nothing, since every entry was already posted once.
        manager().cancelAll();
        service.onHandleIntent(null);
        assertEquals(0, posted().size());
    }

    @Test
    public void jobServiceSkipsAnEmptyIdAndItsNotificationOpensNotificationList() throws Exception {
        signedIn();
        NotificationJobService service = Robolectric.buildService(NotificationJobService.class).create().get();
        // onStartJob returns true because the work continues in the background; drainTasks lets it
        // finish and call jobFinished.
        assertTrue(service.onStartJob(null));
        drainTasks();
        assertTrue(shadowOf(service).getIsJobFinished());
        // Only two are posted here, with an empty-id entry skipped.
        assertEquals(2, posted().size());
        Notification n = shadowOf(manager()).getNotification(1);
        assertEquals("Ayesha Khan: Fee for December is due on 12/10/2026.", title(n));

        // Tapping the notification opens NotificationList for that student with strIsNotification
        // "YES"; dismissing it starts CancelIntentService.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationList.class.getName(), open.getComponent().getClassName());
        assertEquals("T2002", open.getStringExtra("strStudentID"));
        assertEquals("YES", open.getStringExtra("strIsNotification"));
        assertEquals(CancelIntentService.class.getName(),
                shadowOf(n.deleteIntent).getSavedIntent().getComponent().getClassName());

        manager().cancelAll();
        service.onStartJob(null);
        drainTasks();
        assertEquals(0, posted().size());
    }

    @Test
    public void cancelReachesTheServerAndRemovesNotification123() throws Exception {
        signedIn();
        // A small icon is required to build a notification; it is posted under the service's fixed
        // id so the cancel has something to remove.
        Notification alert = new NotificationCompat.Builder(context, "alerts").setSmallIcon(R.mipmap.ic_launcher).build();
        manager().notify(CancelIntentService.NOTIFICATION_ID, alert);
        CancelIntentService service = Robolectric.buildService(CancelIntentService.class).create().get();
        // After the server call, the notification with that id is gone.
        service.onHandleIntent(null);
        assertNull(shadowOf(manager()).getNotification(CancelIntentService.NOTIFICATION_ID));

        // The alert is closed now: a second cancel finds none open and leaves the notification.
        manager().notify(CancelIntentService.NOTIFICATION_ID, alert);
        service.onHandleIntent(null);
        assertEquals(1, posted().size());

        offline();
        // Offline, the cancel shows the connection error as a toast.
        service.onHandleIntent(null);
        assertEquals("Error: No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduledJobPostsItsNoticeAndFinishes() throws Exception {
        bitJobScheduler job = Robolectric.buildService(bitJobScheduler.class).create().get();
        // The job posts its notice under id 1 before it returns.
        assertTrue(job.onStartJob(null));
        assertEquals("Inducesmile: Job finished", title(shadowOf(manager()).getNotification(1)));
        // Polls every 100 ms for up to fifteen seconds until the job reports it has finished.
        long end = System.currentTimeMillis() + 15000;
        while (!shadowOf(job).getIsJobFinished()) {
            assertTrue("the job never finished", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
