package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import www.esound.feimaoguanjia.R;

/** A popup list with one checked row; picking a row closes the popup and reports its index. */
public class MenuPopup extends PopupWindow {

    public interface MenuItemListener {
        void onItemSelected(int index);
    }

    protected final ListView listView;

    public MenuPopup(Context context, int checkedIndex, String[] items, final MenuItemListener listener) {
        super(context);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        if (checkedIndex >= 0) listView.setItemChecked(checkedIndex, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onItemSelected(position);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.widget_popup_bg));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Opens under the anchor, shifted right by xOffset pixels. */
    public void showBelow(View anchor, int xOffset) {
        showAsDropDown(anchor, xOffset, 0);
    }

    /** Opens over the anchor, its bottom at the anchor's top, shifted right by xOffset pixels. */
    public void showAbove(View anchor, int xOffset) {
        int maxHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        showAsDropDown(anchor, xOffset, -(anchor.getHeight() + listView.getMeasuredHeight()));
    }
}
