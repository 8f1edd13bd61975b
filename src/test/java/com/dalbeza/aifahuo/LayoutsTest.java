/*
 * Checks resources rather than jobs. Every layout file in the app's own sources must inflate under
 * AppTheme in a real activity. A screenshot of the main screen, rendered natively, must show drawn
 * tabs in the tab bar.
 */
package com.dalbeza.aifahuo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dalbeza.aifahuo.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The launcher activity only supplies a themed context for the inflater; the test opens no
        // screen.
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        int count = 0;
        // R.layout also lists layouts from libraries. Only names with a file under
        // src/main/res/layout, relative to the working directory, are inflated. The count above 70
        // fails the test if that path finds nothing and every layout is skipped.
        for (Field field : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue;
            }
            try {
                // Inflating into a fresh FrameLayout with attachToRoot true resolves each root's
                // layout parameters against a parent.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                // Names the failing layout, which the runtime exception alone would not.
                throw new AssertionError("layout " + field.getName(), e);
            }
            count++;
        }
        assertTrue(count > 70);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenShotShowsTabs() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        Driver d = new Driver();
        d.start(LauncherActivity.class);
        // Two swipes pass the intro pages; the role choice follows.
        d.swipe();
        d.swipe();
        d.tap("carrier");
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
        View root = d.window();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // the tab bar's area must hold drawn tabs, not one flat colour
        View bar = d.find("tabs", 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The colour one pixel inside the bar's top-left corner is taken as its background. Every
        // pixel of the bar's rectangle that differs from it is counted, so a bar drawn in one flat
        // colour counts near 0.
        int background = shot.getPixel(at[0] + 1, at[1] + 1), differing = 0;
        for (int x = at[0]; x < at[0] + bar.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + bar.getHeight(); y++) {
                differing += shot.getPixel(x, y) != background ? 1 : 0;
            }
        }
        assertTrue("tab bar " + bar.getWidth() + "x" + bar.getHeight() + " drawn pixels " + differing, differing > 200);
    }
}
