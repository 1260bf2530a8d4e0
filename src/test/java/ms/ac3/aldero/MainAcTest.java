/*
 * Robolectric tests of the launcher activity's toolbar title, tab titles in order, floating menu
 * buttons and labels, the share and rate actions, and the double-Back exit. Each test starts from
 * Launch.start and reads started intents and toasts through Robolectric's shadows. The rate test
 * changes what the package manager can resolve partway through, so one activity covers both the
 * missing-store and present-store paths.
 */
package ms.ac3.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAcTest {
    private MainAc main;

    @Before
    public void start() throws Exception {
        main = (MainAc) Launch.start();
    }

    @Test
    public void startsWithTheAppNameSixTabsAndTwoButtons() {
        assertEquals("Status Messages", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Order matters: tab i must carry titles[i], and CategoryTest indexes its tables by the
        // same positions.
        String[] titles = {"Live", "Hindi", "Attitude", "English", "Killer", "Bad"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        assertEquals("Share app", label(main.shareAppButton));
        assertEquals("Rate", label(main.rateButton));
    }

    /** The label that the menu shows beside a button. */
    private static String label(FloatingActionButton button) {
        // The menu library keeps the label view as a tag under its fab_label id; without that tag
        // getTag gives null and this line throws.
        return ((TextView) button.getTag(com.github.clans.fab.R.id.fab_label)).getText().toString();
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        main.shareAppButton.performClick();
        // Share goes through a chooser, so the send intent is found as the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ms.ac3.aldero",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreAppOrToastsThatThereIsNone() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException instead of being recorded, so the app's failure branch runs.
        shadowOf(main.getApplication()).checkActivities(true);
        main.rateButton.performClick();
        // Nothing was started, yet both toasts showed: the Rate toast appears whether or not the
        // store opens.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The strings keep their leading and trailing spaces, since showedToast compares the text
        // exactly.
        assertTrue(ShadowToast.showedToast(" unable to find market app"));
        assertTrue(ShadowToast.showedToast("Rate This Application "));

        ShadowToast.reset();
        // A store activity with a filter for VIEW on the market scheme; DEFAULT is the category
        // that startActivity resolution asks of implicit intents.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        packages.addIntentFilterForActivity(store, filter);
        main.rateButton.performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=ms.ac3.aldero", market.getDataString());
        assertTrue(ShadowToast.showedToast("Rate This Application "));
        // Once the store resolves, the failure toast must not show.
        assertEquals(false, ShadowToast.showedToast(" unable to find market app"));
    }

    @Test
    public void backToastsAndArmsTheExitForTwoSeconds() {
        main.onBackPressed();
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        // exitPressed is the flag the first Back sets.
        assertTrue(main.exitPressed);
        ShadowToast.reset();
        // Advances the looper's clock by 2000 ms, running the delayed step the first Back posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Disarmed after 2 s: another Back toasts again instead of ending the process.
        main.onBackPressed();
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
    }
}
