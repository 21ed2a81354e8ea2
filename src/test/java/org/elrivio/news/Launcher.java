/*
 * Runs the app end to end under Robolectric with native graphics. A FeedServer serves the files in
 * stubs/feedserver/data, its base URL goes into the default shared preferences, MainActivity is
 * built, and the sync it asks for is run by hand. The code then polls the main looper until the
 * home list has rows, prints every TextView text in those rows, and renders the decor view into a
 * PNG under target/screenshots. The server is stopped in finally whatever fails.
 */
package org.elrivio.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import feedserver.FeedServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host would (README, "Start the app"): the stand-in feed server on
 * 127.0.0.1, MainActivity, the sync that the app requests, then prints the home screen's post
 * titles and saves a screenshot. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        final FeedServer server = new FeedServer(new File("stubs/feedserver/data"));
        server.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the URL preference is in place before MainActivity
            // is built below.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.feed_base_url_key), server.baseUrl()).commit();
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idles the main looper so the work posted during setup has run before the requested
            // sync is executed.
            shadowOf(Looper.getMainLooper()).idle();

            // The system runs a requested sync through the app's sync adapter.
            TestSupport.runRequestedSync();

            final RecyclerView list = activity.findViewById(R.id.list);
            // Waits up to 10_000 ms for rows, idling every 20 ms. If time runs out the loop simply
            // ends, and whatever rows exist, possibly none, are printed.
            for (long end = System.currentTimeMillis() + 10_000;
                 list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Home screen: " + activity.getTitle());
            for (int i = 0; i < list.getChildCount(); i++) {
                printTexts(list.getChildAt(i));
            }

            final View root = activity.getWindow().getDecorView().getRootView();
            // createBitmap rejects a zero width or height, so this relies on setup having laid out
            // the root view.
            final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            final File out = new File("target/screenshots/home.png");
            // mkdirs lets the first run create target/screenshots. Its result is ignored; if the
            // folder cannot be made, opening the stream below throws.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getPath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints each TextView's text with an indent; other leaf
     * views print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
