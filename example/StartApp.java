// The start command's host part (mvn test -Pstart): Robolectric stands in for the device.
// It starts the launcher activity as a home screen would, lets the main looper run for
// -Dseconds=N (default 10), then prints the window's view tree, any dialog and the last toast,
// and saves the window as target/start.png. With -Durl=ADDRESS it starts WebViewActivity
// with that address as its "URL" extra instead and prints what the WebView loaded.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdavia.hi.R;
import com.galdavia.hi.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs as a single Robolectric test so the app starts under a simulated framework; NATIVE graphics
 * mode makes window.draw paint real pixels into the PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Sends android.util.Log output, such as the app's error logs, to the console.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // The url property takes priority: when it is set, the launcher activity is never started.
        String url = System.getProperty("url");
        if (url != null) {
            Intent intent = new Intent(context, WebViewActivity.class).putExtra("URL", url);
            // setup() drives create, start, postCreate, resume and visible, so the first page load
            // has happened before it is read.
            Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.web_view);
            System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
            return;
        }
        // Resolves the MAIN/LAUNCHER activity from the manifest; with no launcher activity this is
        // null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // idleFor advances the paused main looper's clock, running every posted or delayed task
        // due within that time; -Dseconds=3 runs only what is due in the first 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 10)));

        View window = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName());
        print(window, "");
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("== Last toast: " + ShadowToast.getTextOfLatestToast());

        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream does not
        // create a missing target folder.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved target/start.png");
    }

    /**
     * Prints one line per view, depth first, with children indented two spaces more than their
     * parent, for example TextView #title "Hello" or FrameLayout (not visible).
     */
    private static void print(View view, String indent) {
        String id = "";
        try {
            // Only positive IDs are looked up, since NO_ID is -1; an ID with no resource entry
            // throws Resources.NotFoundException, and the raw number is printed instead.
            if (view.getId() > 0) id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // INVISIBLE and GONE both print as not visible.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (not visible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
