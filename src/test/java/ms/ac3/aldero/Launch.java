/*
 * Shared helpers for the other tests, plus a launch test that renders the started window to
 * target/launch.png. start gives an activity that is already resumed and visible. list must idle
 * the main looper after a page change so the fragment's view exists before its ListView is read.
 * awaitLive polls with real sleeps, because the Live answer is produced off the main looper and
 * only delivered when it is idled. launch chains start and awaitLive, then draws the decor view
 * into a bitmap.
 */
package ms.ac3.aldero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this host, where Robolectric does the device's part: it starts the manifest's
 * launcher activity, runs the main looper until the Live tab's request is answered or has failed,
 * and saves a picture of the window. The README's start runs it; the normal test run does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** Starts the activity that the manifest names as the launcher, as a home screen does. */
    static Activity start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's MAIN/LAUNCHER entry; with none, this is null and the next line
        // throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the intent, so the tests follow whichever activity the manifest
        // marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The list of the tab at this position, once the tab has been shown. */
    static ListView list(Activity main, int tab) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // setCurrentItem only schedules the page change; idling runs what it posted, so the
        // fragment's view is in place before it is read.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        MainAc.SectionsAdapter adapter = (MainAc.SectionsAdapter) pager.getAdapter();
        // Relies on getItem returning the fragment the pager has attached; an instance without a
        // view would make getView null here.
        return (ListView) adapter.getItem(tab).getView().findViewById(R.id.listview);
    }

    /** Runs the main looper until the Live request has been answered or has failed, 20 s at most. */
    static ListView awaitLive(Activity main) throws InterruptedException {
        ListView live = list(main, 0);
        long end = System.currentTimeMillis() + 20000;
        // Stops at the first of three events: a toast (the failure path), the list becoming
        // visible (the success path), or 20000 ms passing. On timeout the list is returned as it
        // is, leaving callers' asserts to report it.
        while (ShadowToast.getLatestToast() == null && live.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            // A real sleep gives the off-looper work time to finish; idle then runs whatever
            // result it posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live;
    }

    @Test
    public void launch() throws Exception {
        Activity main = start();
        awaitLive(main);
        View window = main.getWindow().getDecorView();
        // Animations are cleared so the drawn frame is not caught partway through one.
        clearAnimations(window);
        // Uses the window's laid-out size; a zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so the picture lands in target only when
        // run from the module root.
        File file = new File("target/launch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + file);
    }

    private static void clearAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
