package www.esound.feimaoguanjia.common.userwidget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the rows a screen holds: each row view is inflated once from one layout and
 * filled by bindRow with its item. An item's id is its position unless a subclass says otherwise.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    private final int rowLayout;

    protected RowAdapter(int rowLayout) {
        this.rowLayout = rowLayout;
    }

    /** The rows shown now. */
    protected abstract List<T> getItems();

    protected abstract void bindRow(View row, T item);

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public T getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        }
        bindRow(convertView, getItems().get(position));
        return convertView;
    }
}
