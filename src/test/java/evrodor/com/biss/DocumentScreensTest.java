/*
 * Opens the document and page screens with different activity keys and compares the address each
 * one loads. A helper opens a screen, waits for its request and reads the web view's last loaded
 * address. Document keys come back wrapped in an embedding viewer prefix, while page keys load as
 * they are. For the library screen the address is read from its pdfFileName field instead of a web
 * view.
 */
package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 8-10: the document and school page screens load the addresses the stand-in gives.
 */
public class DocumentScreensTest extends ServerTestBase {

    /**
     * Prefix expected in front of document addresses shown in WebViewActivity.
     */
    private static final String VIEWER = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Opens the screen, waits for its request, then returns the last address the web view's shadow
     * recorded.
     */
    private String loaded(Intent intent) throws Exception {
        Activity screen = open(intent);
        drainTasks();
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void webViewActivityLoadsTheStudentsDocuments() throws Exception {
        // Document keys load with the viewer prefix; the Events key below loads its page directly.
        assertEquals(VIEWER + "http://localhost:8080/docs/B1001/timetable.pdf",
                loaded(studentIntent(WebViewActivity.class).putExtra("strActivityName", "TimeTable")));
        assertEquals(VIEWER + "http://localhost:8080/docs/challan?id=001",
                loaded(studentIntent(WebViewActivity.class).putExtra("strActivityName", "FeeChallan")));
        assertEquals("http://localhost:8080/pages/events-biss",
                loaded(studentIntent(WebViewActivity.class).putExtra("strActivityName", "Events")));
        // With the same Events key, a different student id selects a different events page.
        assertEquals("http://localhost:8080/pages/events-tmiss", loaded(studentIntent(WebViewActivity.class)
                .putExtra("strActivityName", "Events").putExtra("strStudentID", "T2002")));
    }

    @Test
    public void webViewActivityLibHandsTheNewsletterToThePdfView() throws Exception {
        WebViewActivityLib screen = (WebViewActivityLib) open(
                studentIntent(WebViewActivityLib.class).putExtra("strActivityName", "Newsletter"));
        // The title is taken from strActivityName.
        assertEquals("Newsletter", ((TextView) screen.findViewById(R.id.tvActivityWebViewTitle)).getText().toString());
        drainTasks();
        // The library screen stores the newsletter address behind a different viewer prefix than
        // WebViewActivity uses.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:8080/docs/B1001/newsletter.pdf",
                screen.pdfFileName);

        screen = (WebViewActivityLib) open(studentIntent(WebViewActivityLib.class).putExtra("strActivityName", "Events"));
        drainTasks();
        // Once Events has loaded, the latest dialog is no longer showing, and the address is
        // stored without any prefix.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://localhost:8080/pages/events", screen.pdfFileName);
    }

    @Test
    public void webViewOpenActivityLoadsTheAddressOfItsKey() throws Exception {
        // WebViewOpenActivity needs only the activity key, no student extras.
        Intent gallery = new Intent(context, WebViewOpenActivity.class).putExtra("strActivityName", "ImageGallery");
        assertEquals("http://localhost:8080/pages/image-gallery", loaded(gallery));
    }
}
