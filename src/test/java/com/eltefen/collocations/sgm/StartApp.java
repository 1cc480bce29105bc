/*
 * Boots the app from its launcher intent rather than from a named activity class, so a change of
 * launcher activity in the manifest is picked up without editing the test. It then draws the decor
 * view into an ARGB_8888 bitmap, writes it as PNG, and prints which activity and application
 * classes were started.
 */
package com.eltefen.collocations.sgm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Robolectric as its host: the manifest's Application first,
 * then the activity that the launcher intent resolves to. What the screen shows is saved as
 * target/screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name from the resolved component is loaded by reflection and checked to be an
        // Activity before Robolectric builds it with the launch intent.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View window = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels, at the size the decor view was
        // given during setup's layout.
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getClass().getName() + " under " + RuntimeEnvironment.getApplication().getClass().getName() + "; its screen is in target/screen.png");
    }
}
