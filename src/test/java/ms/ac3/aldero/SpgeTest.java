/*
 * Tests of Spge, the page that shows one status of a category table and steps through it, all run
 * against the killer table of the bundled database. open builds the page from the three extras a
 * category tap sends, and assertShows compares the id and text views with the database. fling
 * sends a down, move and up touch sequence low on the window, and sent unwraps the chooser that
 * the share buttons start. The tests cover stepping by buttons and flings, the lower bound at id
 * 1, copying, sharing and the WhatsApp-only send.
 */
package ms.ac3.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpgeTest {
    /**
     * Every test uses this table; the ids below assume rows with status_id 1 to 4 exist.
     */
    private static final String TABLE = "killer";

    /** Opens the page as a category list does. */
    private static Spge open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Spge.class)
                .putExtra("statusname", StatusRows.text(TABLE, id))
                .putExtra("s_id", id)
                .putExtra("language", TABLE);
        return Robolectric.buildActivity(Spge.class, intent).setup().get();
    }

    private static void assertShows(Spge page, int id) {
        // The id view shows the number followed by a space, e.g. id 2 shows "2 ".
        assertEquals(id + " ", page.statusIdView.getText().toString());
        assertEquals(StatusRows.text(TABLE, id), page.statusNameView.getText().toString());
    }

    /** A horizontal fling over the empty part of the page, below its rows. */
    private static void fling(Spge page, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = page.getWindow().getDecorView().getHeight() - 10;
        // All three events share one y, so the gesture is purely horizontal: down, then a move 20
        // ms later at the midpoint, then up at 40 ms.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static Intent sent(Spge page) {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(page.statusNameView.getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void stepsThroughTheCategoryByButtonsAndFlings() {
        Spge page = open(2);
        assertShows(page, 2);
        // The total view shows the row count plus one and a space, e.g. a table of 30 rows shows
        // "31 ".
        assertEquals((StatusRows.count(TABLE) + 1) + " ", page.totalView.getText().toString());
        page.nextButton.performClick();
        assertShows(page, 3);
        page.preButton.performClick();
        assertShows(page, 2);
        // A leftward fling (x falls from 300 to 100) steps forward as next does; the rightward one
        // steps back.
        fling(page, 300, 100);
        assertShows(page, 3);
        fling(page, 100, 300);
        assertShows(page, 2);
    }

    @Test
    public void previousAtTheFirstToastsAndAShortFlingMovesNothing() {
        Spge page = open(1);
        // Id 1 is the lower bound, so previous only toasts and the page stays put.
        page.preButton.performClick();
        assertEquals("Plz Click Next", ShadowToast.getTextOfLatestToast());
        assertShows(page, 1);
        // This 40 px fling moves nothing, while the 200 px flings in the test above each step a
        // row.
        fling(page, 140, 100);
        assertShows(page, 1);
    }

    @Test
    public void copiesTheStatusOnScreen() {
        Spge page = open(3);
        // Next runs first, so the copy must take the status now on screen, id 4, not the id the
        // intent opened.
        page.nextButton.performClick();
        page.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StatusRows.text(TABLE, 4), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheStatusThroughAChooser() {
        Spge page = open(3);
        page.shareButton.performClick();
        // With no package set, the plain share leaves the choice of target to the chooser.
        assertNull(sent(page).getPackage());
    }

    @Test
    public void sendsToWhatsAppOnlyWhenItIsInstalled() {
        Spge page = open(3);
        page.shareWhatsAppButton.performClick();
        // Without com.whatsapp known to the package manager, the tap starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(page.getPackageManager()).installPackage(whatsApp);
        page.shareWhatsAppButton.performClick();
        // Once the package is known, the same tap sends, aimed at that package.
        assertEquals("com.whatsapp", sent(page).getPackage());
    }
}
