package evrodor.com.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 16-19: the diary, ledger, results and lecture screens show the student's rows.
 */
public class StudentRowsTest extends ServerTestBase {

    private ListView rows(Class<?> screen, int count) throws Exception {
        Activity a = open(studentIntent(screen));
        assertEquals("Ali Khan", a.getTitle().toString());
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static String text(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void ledgerShowsTheFeeRows() throws Exception {
        ListView list = rows(Ledger.class, 2);
        assertEquals("V-1002", text(list, 1, R.id.tvVoucherNo));
        assertEquals("12/10/2026", text(list, 1, R.id.tvDueDate));
        assertEquals("Unpaid", text(list, 1, R.id.tvPaymentStatus));
    }

    @Test
    public void resultShowsTheTestRows() throws Exception {
        ListView list = rows(Result.class, 2);
        assertEquals("English", text(list, 1, R.id.tvSubject));
        assertEquals("15/20", text(list, 1, R.id.tvMarks));
        assertEquals("B", text(list, 1, R.id.tvGrade));
    }

    @Test
    public void onlineLectureListShowsTheLectures() throws Exception {
        ListView list = rows(OnlineLectureList.class, 1);
        assertEquals("1", text(list, 0, R.id.tvDocID));
        assertEquals("http://localhost:8080/docs/B1001/lecture-fractions.mp4", text(list, 0, R.id.tvDocPath));
    }

    @Test
    public void diaryRowOpensItsDocument() throws Exception {
        ListView list = rows(DiaryList.class, 1);
        String path = "http://localhost:8080/docs/B1001/diary-1207.pdf";
        assertEquals(path, text(list, 0, R.id.tvDocPath));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("Diary", next.getStringExtra("strActivityName"));
        Activity web = open(next);
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + path,
                shadowOf(page).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, path);
        assertFalse(loading.isShowing());
    }
}
