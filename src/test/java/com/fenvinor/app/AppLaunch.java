/*
 * Builds the launcher activity with its launch intent and pumps the main looper for about three
 * seconds, so replies arriving on other threads get handled. It then draws the decor view into a
 * bitmap and walks the view tree for visible text.
 */
package com.fenvinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as a user starts it: the stand-in server, then the manifest's launcher activity. Writes
 * the screen to target/app-launch.png and prints the texts on it. Not part of the normal test run:
 *   mvn -B test -Dtest=AppLaunch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {
    static {
        // Runs when the class loads, before app code reads its server hosts; TestServer.start only
        // starts the server when no port is set yet.
        TestServer.start();
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up by name from the resolved intent, so the test follows whatever
        // launcher the manifest declares.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // let the first tab's requests come back from the server
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of idling with 100 ms sleeps give background requests about three
            // seconds to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        View decor = activity.getWindow().getDecorView();
        // Sized to the decor view's layout; at xhdpi a 360×640 dp screen is 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-launch.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launched " + launcher.getName() + ", screenshot " + png.getAbsolutePath());
        System.out.println("texts on screen:");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // Skips views that are hidden themselves or through a parent, and views with no on-screen
        // area, along with all their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first in child order, so each group's texts print before those of its later
            // siblings.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
