/*
 * Robolectric test that opens the launcher screen, lets it move on, and checks that the next
 * screen is MainActivity with four tab labels visible. It then renders the main window at 480×800
 * into a bitmap, saves it as a PNG and prints the found texts and the file path.
 */
package com.pelbezo.wz_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.pelbezo.wz_client.ui.activity.home.WelcomezActivity;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start: the launcher screen goes on to the main screen; prints its texts and writes target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherReachesMainWithFourTabs() throws Exception {
        Activity welcome = open(WelcomezActivity.class);
        // Sleeping real time and then settling gives time-based work on the launcher screen a
        // chance to run before next looks for the started screen.
        SystemClock.sleep(2000);
        settle();
        Activity main = next(welcome);
        assertEquals(MainActivity.class, main.getClass());
        View root = main.getWindow().getDecorView();
        List<String> texts = texts(root);
        for (String tab : new String[] {"首页", "场馆", "赛事", "夺宝"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
        System.out.println("Screen texts: " + texts);
        // Exact measure and layout sizes give the view tree a definite 480×800 size, matching the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: " + png.getAbsolutePath());
    }
}
