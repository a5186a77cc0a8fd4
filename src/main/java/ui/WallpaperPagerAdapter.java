/*
 * Supplies one fragment per page of the wallpaper viewer. It counts the stored images when showing
 * local ones and uses the activity's page count otherwise. It also serves as the page transformer
 * that scales each page by its distance from the centre.
 */
package ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasarex.autowallpaper.R;
import com.brasarex.autowallpaper.WallpaperActivity;
import com.brasarex.autowallpaper.common.MyPagerLinearLayout;

import app.wallpaper.ui.WallpaperPageFragment;
import data.ImageStore;

/**
 * The viewer's pages, and the transformer that shrinks the pages beside the current one.
 */
public class WallpaperPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.PageTransformer {
    private static final float SIDE_SCALE = 0.8f;
    private final WallpaperActivity activity;
    private final boolean showLocal;
    private final boolean showBackground;

    public WallpaperPagerAdapter(WallpaperActivity activity, FragmentManager fragmentManager, boolean showLocal, boolean showBackground) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.showLocal = showLocal;
        this.showBackground = showBackground;
    }

    @Override
    public Fragment getItem(int position) {
        // A page built while it is not the current one starts at the side scale, matching what
        // transformPage gives it.
        float scale = position == activity.pager.getCurrentItem() ? 1f : SIDE_SCALE;
        return WallpaperPageFragment.newInstance(activity, position, scale, showLocal, showBackground);
    }

    /** Local pages follow the store, so a deleted image drops its page. */
    @Override
    public int getCount() {
        return showLocal ? ImageStore.getInstance(activity).getCount() : WallpaperActivity.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so a deleted or changed
        // image never keeps a stale fragment.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void transformPage(View page, float position) {
        // The position is the page's offset from the centre: 0 gives scale 1, 0.5 gives 0.9, and 1
        // or more gives 0.8. Each page's layout needs a view with id root of type
        // MyPagerLinearLayout.
        float scale = 1f - (1f - SIDE_SCALE) * Math.min(1f, Math.abs(position));
        ((MyPagerLinearLayout) page.findViewById(R.id.root)).setScaleBoth(scale);
    }
}
