/*
 * Tests of the Live tab against LiveServer, which the app reaches through the JVM's http proxy
 * properties. Each test starts the server with the flag its answer carries, then starts the
 * launcher activity. It then waits in Launch.awaitLive for the list to show or a toast to appear.
 * With true, the list shows the live table's rows and a row opens Lpage; with false, or with no
 * active network, the not-connected toast shows and the list stays gone. The @After step stops the
 * server and clears the proxy properties before the next test.
 */
package ms.ac3.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import live.LiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Must equal the app's toast text exactly; both a false answer and a missing network are
     * expected to produce it.
     */
    private static final String NOT_CONNECTED = "You are not connected to Internet. Make sure your Internet works";
    private HttpServer server;

    /** Starts the live server stand-in and points the app's requests at it. */
    private void serve(boolean flag) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = LiveServer.start(0, flag);
        // Plain-http URLs opened through the JVM's default proxy go to this port instead of the
        // host named in the URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private Activity startWithServer(boolean flag) throws Exception {
        serve(flag);
        return Launch.start();
    }

    @After
    public void stopServer() {
        // server is set only by serve, so every test must call it or this line throws a
        // NullPointerException.
        server.stop(0);
        // Cleared so the proxy does not carry over into other test classes in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static View progressBar(ListView live) {
        // The progress bar is a sibling of the list, found through the list's parent.
        return ((View) live.getParent()).findViewById(R.id.progressBar1);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.status_name)).getText().toString();
    }

    private static Lpage openFirstRow(ListView live, Activity main) {
        // Idling runs what the click posted before the started activity is read.
        live.performItemClick(live.getChildAt(0), 0, live.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Live rows open Lpage, where category rows open Spge.
        assertEquals(Lpage.class.getName(), opened.getComponent().getClassName());
        // The page is built from the intent the tap started, as the system would build it.
        return Robolectric.buildActivity(Lpage.class, opened).setup().get();
    }

    @Test
    public void theServerSwitchesTheLiveListOn() throws Exception {
        ListView live = Launch.awaitLive(startWithServer(true));
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals(View.GONE, progressBar(live).getVisibility());
        // The expected rows come from the live table of the bundled database; the server's answer
        // carries only the flag.
        assertEquals(StatusRows.count("live"), live.getChildCount());
        for (int i = 0; i < live.getChildCount(); i++) {
            View row = live.getChildAt(i);
            int id = Integer.parseInt(((TextView) row.findViewById(R.id.status_id)).getText().toString());
            assertEquals(StatusRows.text("live", id), text(row));
        }
    }

    @Test
    public void aLiveRowOpensOnItsOwnPage() throws Exception {
        Activity main = startWithServer(true);
        ListView live = Launch.awaitLive(main);
        Lpage page = openFirstRow(live, main);
        assertEquals("Live Status", page.getSupportActionBar().getTitle());
        assertEquals(text(live.getChildAt(0)), page.statusNameView.getText().toString());
        // INVISIBLE, not GONE: the step buttons keep their space on the page but do not show.
        assertEquals(View.INVISIBLE, page.nextButton.getVisibility());
        assertEquals(View.INVISIBLE, page.preButton.getVisibility());
    }

    @Test
    public void withoutTheServersYesOrANetworkTheListStaysHidden() throws Exception {
        ListView live = Launch.awaitLive(startWithServer(false));
        // A false answer gives the same toast as a missing network.
        assertEquals(NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.getVisibility());

        // No network: the toast, and no request starts, so the progress bar never shows.
        ShadowToast.reset();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what ConnectionChecker reports as not connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A second launcher activity, started while the first is still alive; only the new one's
        // list is checked.
        live = Launch.awaitLive(Launch.start());
        assertEquals(NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.getVisibility());
        assertEquals(View.GONE, progressBar(live).getVisibility());
    }

    @Test
    public void anAnswerAfterTheScreenHasGoneIsDropped() throws Exception {
        // The server answers false, which would produce a toast if the answer were delivered.
        serve(false);
        // The request runs on AsyncTask's serial executor: held there until the screen has gone.
        Semaphore gone = new Semaphore(0);
        // The serial executor runs one task at a time, so this blocker holds back the request the
        // activity queues behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(gone::acquireUninterruptibly);
        // The whole lifecycle through destroy runs while the request is still queued.
        Robolectric.buildActivity(MainAc.class).setup().pause().stop().destroy();
        // Releasing the blocker lets the queued request run only now, after destroy.
        gone.release();
        CountDownLatch answered = new CountDownLatch(1);
        // Tasks run in order, so this countdown happens only once the request has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        // The result of await is ignored, so after 20 s the test goes on to its assertion either
        // way.
        answered.await(20, TimeUnit.SECONDS);
        // Runs the result delivery that the request posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // No toast means the answer was dropped for the destroyed screen.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void lpageCopiesItsStatus() throws Exception {
        Activity main = startWithServer(true);
        ListView live = Launch.awaitLive(main);
        Lpage page = openFirstRow(live, main);
        page.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Lpage copies the same row text that the list showed.
        assertEquals(text(live.getChildAt(0)), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
