package evrodor.com.biss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import school.SchoolServer;

/**
 * Starts a fresh stand-in school server (stubs/) on BaseURL's port for each test, and waits for
 * the app's background requests to come back to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected HttpServer server;
    protected Application context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(8080, SchoolServer.DEFAULT_DATA);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until every background request started so far has come back to the main thread. */
    protected static void drainTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /**
     * Makes the server slow on one page: its reply waits until the returned latch is counted down,
     * or five seconds at most.
     */
    protected CountDownLatch holdReply(String page, String reply) {
        CountDownLatch release = new CountDownLatch(1);
        server.createContext("/" + page, exchange -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return release;
    }

    /** Starts the screen that the intent names, as the app starts it. */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) throws Exception {
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Fills in and submits the sign-in screen. */
    protected Activity signIn(String user, String password, boolean remember) throws Exception {
        Activity main = open(new Intent(context, MainActivity.class));
        ((EditText) main.findViewById(R.id.etUserID)).setText(user);
        ((EditText) main.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) main.findViewById(R.id.chkRemember)).setChecked(remember);
        main.findViewById(R.id.btnSignIn).performClick();
        return main;
    }

    /** Takes the device off the network. */
    protected void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Saves the preferences a sign-in of parent1 leaves. */
    protected void signedIn() {
        SharedPreferences.Editor editor = context.getSharedPreferences("remuidpwd", 0).edit();
        editor.putString("username", "parent1").putString("password", "secret1")
                .putString("student_name", "Ahmed Khan").putString("session_id", "2026")
                .putString("family_login", "1").putString("group_login", "0").putString("server_id", "1")
                .commit();
    }

    /** The eight student extras of B1001, as AdapterStudent puts them. */
    protected Intent studentIntent(Class<?> screen) {
        Intent i = new Intent(context, screen);
        i.putExtra("strStudentID", "B1001");
        i.putExtra("strStudentName", "Ali Khan");
        i.putExtra("strSessionYear", "2026-2027");
        i.putExtra("strClassName", "Grade 5");
        i.putExtra("strSectionName", "Blue");
        i.putExtra("strCampusName", "BISS Main Campus");
        i.putExtra("strStudentImage", "");
        i.putExtra("strNotificationCount", "1");
        return i;
    }
}
