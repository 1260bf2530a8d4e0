/*
 * Robolectric tests of the five category tabs, each checked against its table in the bundled
 * database through StatusRows. Launch.list switches the pager and hands back a tab's ListView. The
 * tests then require that the list holds exactly its table's rows, and that a tap starts Spge with
 * the row's text, id and table as extras. They also require that a tap still waiting on its
 * interstitial starts nothing once the screen is destroyed.
 */
package ms.ac3.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /** The table of each category tab, by position; position 0 is Live. */
    private static final String[] TABLES = {null, "hindistatus", "Attitude", "hindienglish", "killer", "bad"};
    private MainAc main;

    @Before
    public void start() throws Exception {
        main = (MainAc) Launch.start();
    }

    /**
     * Parses the id the row shows; parseInt throws if the text is not a plain integer.
     */
    private static int id(View row) {
        return Integer.parseInt(((TextView) row.findViewById(R.id.status_id)).getText().toString());
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.status_name)).getText().toString();
    }

    @Test
    public void eachCategoryTabListsTheRowsOfItsTable() {
        // Starts from 1, skipping Live, whose entry is null.
        for (int tab = 1; tab < TABLES.length; tab++) {
            ListView list = Launch.list(main, tab);
            // getChildCount counts only laid-out rows, so a table longer than the list can show
            // would not match.
            assertEquals(StatusRows.count(TABLES[tab]), list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(StatusRows.text(TABLES[tab], id(row)), text(row));
            }
        }
    }

    @Test
    public void aTapOpensTheStatusPageWithTheRowAndItsTable() {
        for (int tab = 1; tab < TABLES.length; tab++) {
            ListView list = Launch.list(main, tab);
            // This is the second row, so every table needs at least two rows.
            View row = list.getChildAt(1);
            list.performItemClick(row, 1, list.getItemIdAtPosition(1));
            // Straight away, or once the interstitial stand-in has reported that it did not fill.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Spge.class.getName(), opened.getComponent().getClassName());
            assertEquals(text(row), opened.getStringExtra("statusname"));
            assertEquals(id(row), opened.getIntExtra("s_id", 0));
            assertEquals(TABLES[tab], opened.getStringExtra("language"));
        }
    }

    @Test
    public void aStatusWhoseInterstitialAnswersAfterTheScreenHasGoneDoesNotOpen() {
        for (int tab = 1; tab < TABLES.length; tab++) {
            ActivityController<MainAc> screen = Robolectric.buildActivity(MainAc.class).setup();
            ListView list = Launch.list(screen.get(), tab);
            do { // until a tap goes through the interstitial, whose answer comes later
                list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
            } while (shadowOf(screen.get()).getNextStartedActivity() != null);
            // The screen is destroyed before the looper runs, so the interstitial's posted answer
            // reaches a screen that has gone.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
        }
    }
}
