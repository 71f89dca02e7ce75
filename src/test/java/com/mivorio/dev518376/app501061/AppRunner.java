/*
 * Walks the launcher, the gallery, one photo page and the website screen in that order. Each
 * screen is built from the intent that the previous screen recorded, because Robolectric does not
 * launch started activities itself. After each step, show lets the main looper run for about a
 * second, draws the window into a bitmap and saves it as a PNG, with a one-line summary on
 * standard output.
 */
package com.mivorio.dev518376.app501061;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a user would: the launcher, then each screen it opens.
 * Prints what each screen shows and writes its screenshot to target/screens/. Not a test: run it
 * with `mvn test -Dtest=AppRunner`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    @Test
    public void run() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append(" [").append(list.getAdapter().getItem(i)).append(']');
        show(home, "home", "list:" + rows);

        // Row 0 is expected to open the gallery and row 1 the website; if the string array is
        // reordered, the screens built in open no longer match these types.
        list.performItemClick(null, 0, 0);
        Gallery67335 gallery = open(home, Gallery67335.class);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        show(gallery, "gallery", grid.getChildCount() + " thumbnails");

        grid.getChildAt(1).performClick();
        Gallery67335_Content photo = open(gallery, Gallery67335_Content.class);
        ViewPager pager = photo.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        // Pager children lie side by side and their order need not follow the pages, so the one
        // whose left edge equals the scroll offset is the page on screen.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                page = pager.getChildAt(i);
        show(photo, "photo", "page " + pager.getCurrentItem() + ", title \""
                + ((TextView) page.findViewById(R.id.title)).getText() + "\", caption \""
                + ((TextView) page.findViewById(R.id.caption)).getText() + "\" "
                + (page.findViewById(R.id.caption).isShown() ? "shown" : "hidden, as captions start off"));

        list.performItemClick(null, 1, 1);
        Website646749 website = open(home, Website646749.class);
        show(website, "website", "WebView on " + shadowOf(website.webView).getLastLoadedUrl());
    }

    /**
     * Takes the next intent the from screen started and builds the target with it; the class
     * argument only sets the type of the result.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void show(Activity activity, String name, String what) throws Exception {
        // Sleeping between idles gives background thumbnail loads time to post back before the
        // screenshot.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getTitle() + ": " + what + " -> " + file);
    }
}
