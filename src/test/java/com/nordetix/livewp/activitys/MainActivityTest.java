/*
 * Robolectric tests for the main screen. They launch the app and check each bundled wallpaper's
 * grid cell, meaning its lock icon or label and its preview image, then the recommended apps list
 * and which screen a tap starts. Cells are looked up by asset name, so the tests do not depend on
 * the grid's order.
 */
package com.nordetix.livewp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.manager.WallpaperInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Linear search by asset name; a missing name fails the test instead of returning -1.
     */
    private static int positionOf(GridView grid, String assetName) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            WallpaperBean wb = (WallpaperBean) grid.getAdapter().getItem(i);
            if (assetName.equals(wb.getAssertFileName())) {
                return i;
            }
        }
        throw new AssertionError(assetName + " not in the grid");
    }

    /** Lays the grid out tall enough to hold every entry, as a scroll would bring each one in. */
    private static View cell(GridView grid, int position) {
        // setSelection scrolls the position into view. After settling, the child index is the
        // position minus the first visible one: position 9 with first visible 6 is child 3.
        grid.setSelection(position);
        AppHost.settle(300);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void startShowsBundledWallpapersWithLocksAndPicturesAndTheRecommendedApps() throws Exception {
        Activity activity = AppHost.launch().get();
        assertTrue(activity instanceof MainActivity);
        // The long settle lets the previews load and the recommended apps arrive from the server.
        AppHost.settle(2000);

        GridView grid = (GridView) activity.findViewById(R.id.gv_gridview);
        WallpaperInfoManager info = WallpaperInfoManager.getInstance();
        // The loop walks the manager's list by index, because the expected lock depends on that
        // index.
        for (int i = 0; i < info.getWpList().size(); i++) {
            String name = info.getWallpaperDetail(i).getWpName();
            View cell = cell(grid, positionOf(grid, name));
            ImageView lock = (ImageView) cell.findViewById(R.id.iv_lock_view);
            boolean hot = cell.findViewById(R.id.item_lableview).getVisibility() == View.VISIBLE;
            if (hot) {
                // Entries that name another app wear the HOT label instead of a lock.
                assertNull(name, lock.getDrawable());
            } else {
                // Only list entries 0 and 3 start unlocked; every other unlabelled entry shows the
                // locked icon.
                int expected = i == 0 || i == 3 ? R.drawable.icon_unlocked : R.drawable.icon_locked;
                assertEquals(name, expected, shadowOf(lock.getDrawable()).getCreatedFromResId());
            }
            SimpleDraweeView picture = (SimpleDraweeView) cell.findViewById(R.id.iv_imageview);
            // The regex needs fetchedImage followed by a non-zero digit in the controller's text,
            // and (?s) lets .* cross line breaks.
            assertTrue(name + " shows its preview", picture.getController().toString().matches("(?s).*fetchedImage=[1-9].*"));
        }

        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.recommand_listview);
        // The server supplies two apps, and the first child shown must be the first app by name.
        assertEquals(2, apps.getAdapter().getItemCount());
        TextView firstApp = (TextView) apps.getChildAt(0).findViewById(R.id.tv_rc_name);
        assertEquals("Galaxy Live Wallpaper", firstApp.getText().toString());
    }

    @Test
    public void tapOpensThePreviewOrThePushPreview() throws Exception {
        Activity activity = AppHost.launch().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_gridview);

        int diamond1 = positionOf(grid, "Diamond1");
        // performItemClick is given the laid-out cell view, so the cell is brought in first.
        grid.performItemClick(cell(grid, diamond1), diamond1, diamond1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Diamond1", preview.getStringExtra("assertName"));
        // The default of true makes a missing extra fail, so this checks that bundled entries are
        // sent with isDownload false.
        assertEquals(false, preview.getBooleanExtra("isDownload", true));
        assertEquals(diamond1, preview.getIntExtra("currentPosition", -1));

        int rose = positionOf(grid, "LoveWP201606a_3d");
        // An entry that names another app opens PushPreviewActivity carrying that app's package
        // instead of the normal preview.
        grid.performItemClick(cell(grid, rose), rose, rose);
        Intent push = shadowOf(activity).getNextStartedActivity();
        assertNotNull(push);
        assertEquals(PushPreviewActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("com.nordetix.rose3dlivewp", push.getStringExtra("packageName"));
    }
}
