/*
 * Runs the app to its main screen in Robolectric against the stub servers held by AppRun, then
 * prints a report to standard output. The report lists the requests each stub received, the URL
 * the main web view last loaded, and every visible non-empty text in the window. It then draws the
 * decor view into a bitmap and saves it as a PNG. All of this happens inside the
 * try-with-resources, so AppRun is closed only after the report and the file are done.
 */
package kr.co.zenlato.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the app from its manifest against the stub servers; prints the URL
 * the main web view loaded and the texts on screen, and writes target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppRun run = new AppRun()) {
            MainActivity activity = run.startToMainScreen();
            System.out.println("shop API requests: " + run.shop.requests);
            System.out.println("push server requests: " + run.push.requests);
            // getLastLoadedUrl reports only the most recent loadUrl call on the web view, so
            // earlier loads during startup do not show here.
            System.out.println("main web view loaded: " + shadowOf(activity.mainWebView).getLastLoadedUrl());
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("texts on screen:" + texts);
            // The bitmap takes the decor view's laid-out width and height, so the view must
            // already be measured by the time startToMainScreen returns. The class's NATIVE
            // graphics mode is what lets draw and compress produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory. FileOutputStream throws if
            // the target folder does not exist.
            File file = new File("target/start-screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }

    /**
     * Walks the view tree depth-first in drawing order. Any view that is not VISIBLE is skipped
     * together with its whole subtree, so text inside a GONE or INVISIBLE container never appears.
     * Every TextView subclass, buttons included, adds its text on its own line, indented by two
     * spaces.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
