/*
 * Supplies the camera roll's ViewPager with fragments from a fixed list and tab titles from a
 * second list indexed the same way. The constructor registers a page change listener on the given
 * ViewPager. That listener passes each selection, with its fragment, to whatever
 * OnFragmentSelectedListener is set at that moment. getCurrentFragment reads the ViewPager's
 * current index back against the same list.
 */
package www.esound.feimaoguanjia.module.roll.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera roll's pages, one per tab, titled from titles. Tells the listener which page the
 * ViewPager turned to.
 */
public class RollPagerAdapter extends FragmentPagerAdapter {

    public interface OnFragmentSelectedListener {
        void onFragmentSelected(Fragment f, int position);
    }

    private final List<Fragment> pages;
    private final ViewPager viewPager;
    private final ArrayList<String> titles;
    private OnFragmentSelectedListener listener;

    public RollPagerAdapter(FragmentManager fm, List<Fragment> pages, ViewPager vp, ArrayList<String> titles) {
        super(fm);
        this.pages = pages;
        this.viewPager = vp;
        this.titles = titles;
        // The listener field is read when a page is selected, so setOnFragmentSelectedListener may
        // be called after construction. Selections made before that are dropped.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onFragmentSelected(getItem(position), position);
                }
            }
        });
    }

    public void setOnFragmentSelectedListener(OnFragmentSelectedListener l) {
        listener = l;
    }

    /** The page on screen, or null when there are no pages. */
    public Fragment getCurrentFragment() {
        int i = viewPager.getCurrentItem();
        // Guards the empty list, where the current item is 0 but pages.get(0) would throw.
        return i < pages.size() ? pages.get(i) : null;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
