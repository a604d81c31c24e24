/*
 * Runs the app's launcher activity end to end in a Robolectric JVM test. It probes the base URL's
 * host and port and starts a local DatingServer only if nothing answers. It then builds and sets
 * up the launcher, drains the main looper, prints the visible texts and renders the decor view to
 * a PNG. Only a server this test started is shut down afterwards, so one already running is left
 * alone.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevio.blackdating.http.HttpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import okhttp3.HttpUrl;
import stubs.server.DatingServer;

/**
 * The README's start command: starts the replacement server on HttpConstant.BASE_URL unless
 * something already listens there, starts the manifest's launcher activity under Robolectric with
 * the app's own Application, prints the screen that shows and saves it as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        // The same host and port drive both the probe and the server. HttpUrl reports the scheme's
        // default port when the URL names none.
        HttpUrl base = HttpUrl.get(HttpConstant.BASE_URL);
        // Stays null when something already listened, which tells the finally block not to shut
        // anything down.
        DatingServer server = null;
        if (!listening(base.host(), base.port())) {
            server = new DatingServer();
            server.start(base.port());
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher is read from the manifest, so the test follows whatever activity is
            // declared there.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, resume and visible, so its views
            // are attached and laid out.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs tasks posted to the main thread during startup before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Application: " + app.getClass().getName() + ", server: " + base);
            System.out.println("Showing: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Relies on setup having given the decor view a nonzero size, since createBitmap
            // rejects zero width or height.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes this draw real pixels.
            root.draw(new Canvas(picture));
            File png = new File("target", "launch.png");
            // Creates target when it is absent. The result is ignored when it already exists.
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        } finally {
            if (server != null) {
                server.shutdown();
            }
        }
    }

    /**
     * Any failure to connect within 500 ms, whether refused, timed out or an unresolved host,
     * counts as not listening. The socket is closed either way.
     */
    private static boolean listening(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Depth-first walk of the view tree, parent before children. isShown needs the view and all
     * its ancestors visible. TextView subclasses such as buttons are printed too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
