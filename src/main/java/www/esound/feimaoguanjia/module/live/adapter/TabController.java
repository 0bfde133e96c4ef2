package www.esound.feimaoguanjia.module.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

/**
 * Check-box tabs over one container: tab i shows page i. Checking a tab unchecks the others;
 * each page is shown exactly while its tab is checked, so a click on an unchecked tab hides its
 * page. The listener hears of a click only when it showed or hid the clicked tab's page.
 */
public class TabController implements View.OnClickListener {

    public interface OnTabSelectListener {
        void onTabSelected(int id, boolean isChecked);
    }

    private final FragmentActivity activity;
    private final List<Fragment> pages;
    private final int containerId;
    private final List<CheckBox> tabs;
    private OnTabSelectListener listener;

    public TabController(FragmentActivity a, List<Fragment> pages, int containerId, List<CheckBox> tabs) {
        this.activity = a;
        this.pages = pages;
        this.containerId = containerId;
        this.tabs = tabs;
        for (CheckBox tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        int index = tabs.indexOf(v);
        if (index < 0) return;
        boolean checked = tabs.get(index).isChecked();
        boolean wasShown = isShown(pages.get(index));
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            if (i != index && checked) {
                tabs.get(i).setChecked(false);
            }
            Fragment page = pages.get(i);
            if (tabs.get(i).isChecked()) {
                if (!page.isAdded()) {
                    ft.add(containerId, page);
                } else {
                    ft.show(page);
                }
            } else if (page.isAdded()) {
                ft.hide(page);
            }
        }
        ft.commitNowAllowingStateLoss();
        if (listener != null && wasShown != checked) {
            listener.onTabSelected(v.getId(), checked);
        }
    }

    private static boolean isShown(Fragment page) {
        return page.isAdded() && !page.isHidden();
    }
}
