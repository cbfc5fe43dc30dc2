/*
 * Walks the app screen by screen the way a user launch would, printing what each screen shows and
 * saving a picture of it. run builds the first intent, then loops. Each pass builds the activity,
 * idles the main looper, and picks a showing dialog's decor view over the activity's own. It hands
 * that view to collect for its texts and to save for a PNG. The next pass follows the activity the
 * screen started. The walk stops when no activity is started, when the started intent names no
 * component, or after eight screens. Started services are only printed.
 */
package com.mibelor.vphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the manifest's Application, then its launcher activity or the one
 * named by -Dactivity, with -Dextras=key=value,...), follows the activities each screen starts, and
 * prints every screen's visible texts with a PNG of it under target/screens/.
 * Run: mvn -q test -Dtest=AppRunner [-Dactivity=class] [-Dextras=k=v,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        stubs.server.LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The native libraries are installed on the already created application before any
        // activity is built in the loop below.
        stubs.host.NativeLibraries.install(app);
        System.out.println("Application: " + app.getClass().getName());
        // An empty property means the package's launcher intent is used; otherwise, for example,
        // -Dactivity=com.mibelor.vphone.module.MainActivity names the class directly.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // With no -Dextras the split yields one empty string, which the contains check skips.
        for (String pair : System.getProperty("extras", "").split(",")) {
            // Splits at the first '=', so "k=a=b" puts key "k" with value "a=b"; every value is
            // put as a String, and pairs without '=' are dropped.
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of eight steps ends the walk even when screens keep starting one another in a
        // cycle.
        for (int step = 1; intent != null && step <= 8; step++) {
            // Only an explicit intent can be followed here, because the class is loaded by its
            // name and asSubclass throws if it is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== " + step + ": " + cls.getName());
            // setup drives the activity through create, start, postCreate, resume and making it
            // visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs the tasks the screen posted while starting, so dialogs and late UI updates are
            // in place before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog counts only while it is showing; it then covers the screen, so its window
            // is the one described and pictured.
            if (dialog != null && dialog.isShowing()) root = dialog.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            System.out.println(texts);
            // Files are named by step and simple class name, for example "1-MainActivity.png", so
            // screens sort in the order they were reached.
            save(root, new File(dir, step + "-" + cls.getSimpleName() + ".png"));
            // Drains every queued service start, printing each one's component.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("-> service " + service.getComponent());
            }
            // Pops the oldest activity start not yet consumed; if the screen started several, the
            // rest stay queued and come out on later steps.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) System.out.println("-> " + intent + " " + intent.getExtras());
            // An intent without a component, such as an implicit view intent, ends the walk, since
            // it has no class to build.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
    }

    /**
     * Depth-first, parent before children, so texts print in layout order. A view that is not
     * VISIBLE skips its whole subtree. Buttons and edit fields are TextViews too, so their
     * non-empty texts appear as "  [text]" lines.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void save(View root, File file) throws Exception {
        // Fixed 480x800 exact specs give every screenshot the same size, whatever the size the
        // activity was laid out at.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file);
    }
}
