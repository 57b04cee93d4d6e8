/*
 * Robolectric smoke test that starts the test server, creates and resumes MainActivity, lets
 * background work settle, then walks the visible view tree to print every non-empty text and draws
 * the decor view into a PNG file under target. It passes only if at least one visible TextView
 * shows text.
 */
package com.cn.talrolor.aipaint;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.talrolor.aipaint.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server replacement in-process, the App and the launcher activity in the host. It
 * prints the texts that the screen shows and saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void appStartsOnTheHomeScreen() throws Exception {
        TestServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.settle();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen texts: " + texts);
        // The decor view must have a non-zero size after setup, since createBitmap rejects a zero
        // width or height; the NATIVE graphics mode on the class is what makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory has to exist already, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(texts.toString(), !texts.isEmpty());
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE ends the walk for its whole
     * subtree, since its children are never visited.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
