package com.nordetix.livewp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.manager.LockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): launches the app from the launcher with
 * the content server running, lets the screen settle, prints the home screen and saves
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Three seconds let the server's list, the recommended apps and the pictures arrive before
        // anything is printed.
        Activity activity = AppHost.launch().get();
        AppHost.settle(3000);

        GridView grid = (GridView) activity.findViewById(R.id.gv_gridview);
        System.out.println("Home grid, " + grid.getAdapter().getCount() + " wallpapers:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            WallpaperBean wb = (WallpaperBean) grid.getAdapter().getItem(i);
            // Downloaded entries are shown by their server id, with type 1 marked 3D; bundled
            // entries by their asset name.
            String name = wb.isDownload() ? "server #" + wb.getId() + (wb.getType() == 1 ? " (3D)" : "") : wb.getAssertFileName();
            String lockName = wb.isDownload()
                    ? wb.getDownloadUrl().substring(wb.getDownloadUrl().lastIndexOf('/') + 1).replace(".zip", "")
                    : wb.getAssertFileName();
            System.out.println(String.format("  %2d %-22s %s", i, name,
                    LockManager.getLockState(activity, lockName) ? "unlocked" : "locked"));
        }
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.recommand_listview);
        System.out.println("Recommended apps:");
        // getChildCount counts only the rows laid out, so apps scrolled off-screen are not
        // printed.
        for (int i = 0; i < apps.getChildCount(); i++) {
            View item = apps.getChildAt(i);
            System.out.println("  " + ((TextView) item.findViewById(R.id.tv_rc_name)).getText()
                    + ": " + ((TextView) item.findViewById(R.id.tv_rmd_desc)).getText()
                    + (item.findViewById(R.id.item_lableview).getVisibility() == View.VISIBLE ? " [new]" : ""));
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // A display draws every frame; Fresco starts a picture's fade-in at its first draw, so one
        // frame is drawn, the clock moves past the fade, and the shown frame is drawn.
        decor.draw(new Canvas(screen));
        AppHost.settle(500);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory; FileOutputStream creates no directories,
        // so target/ must exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
