package com.raltevo.storage.longstorage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (`mvn test -Dtest=StartApp`; `mvn test` does not run it): the
 * backend stand-in on a free port, then SplashActivity with base_url pointing at it, the guide of a
 * first start, and MainActivity with the home tab filled. Each screen reached goes to
 * target/screens/ as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity splash = launch(SplashActivity.class);
        shot(splash, "1-splash");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, nextStarted(splash)).setup().get();
        shot(guide, "2-guide");
        ViewPager pager = guide.findViewById(R.id.vp);
        // Jumps straight to the last guide page with no scroll animation, so only the last page's
        // views are expected to be laid out for the clicks below.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Clicks every page view with a listener; the one that opens MainActivity is expected
            // among them after the jump to the last page.
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent main = nextStarted(guide);
        shot(launch(MainActivity.class, main), "3-main");
    }

    private static void shot(Activity activity, String name) throws Exception {
        // Idles first so layout finishes; a decor view still 0 wide or high would make
        // createBitmap throw.
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
