package www.esound.feimaoguanjia.module.cloudvideo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarPageView;

/**
 * Month pages for a ViewPager: a long run of positions (callers start near the middle) served in
 * turn by the same few page views, page i by views[i % views.length].
 */
public class CalendarPagerAdapter extends PagerAdapter {
    private static final int PAGE_COUNT = 1000;
    private final CalendarPageView[] views;

    public CalendarPagerAdapter(CalendarPageView[] views) {
        this.views = views;
    }

    public CalendarPageView[] getViews() {
        return views;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views[position % views.length];
        // A reused view may still hang on the pager under its old position.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing to do: the view is moved, not removed, when its next position is instantiated.
    }
}
