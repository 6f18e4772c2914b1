package com.obtelio.isv.jmft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obtelio.isv.jmft.act.common.ActLaunch;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README): boots MApplication, starts the launcher activity against the
 * stand-in server, follows the activities it starts, and prints and saves each screen.
 * Run with: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestBase {

    /**
     * Follows a single chain: the intent each screen starts becomes the next screen, and the loop
     * ends at the first screen that starts nothing. Files are numbered in visit order, so a class
     * seen twice still gets its own file.
     */
    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = start(ActLaunch.class);
        for (int n = 1; screen != null; n++) {
            settle();
            String name = n + "-" + screen.getClass().getSimpleName();
            View root = screen.getWindow().getDecorView();
            System.out.println("==== screen " + name + "\n" + texts(root));
            // createBitmap rejects a zero width or height, so the decor view must already be laid
            // out; settle runs before this for that reason.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : start(next);
        }
    }

    /** Lets the stand-in's replies arrive and the screen draw. */
    private static void settle() throws InterruptedException {
        // 100 rounds of 20 ms each: two seconds of looper clock plus about two seconds of real
        // sleep. The sleeps let replies from worker threads land between rounds.
        for (int i = 0; i < 100; i++) {
            idle(20);
            Thread.sleep(20);
        }
    }
}
