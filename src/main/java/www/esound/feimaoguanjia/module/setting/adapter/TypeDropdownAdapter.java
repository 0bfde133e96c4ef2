/*
 * Shows a list of type names and marks the row whose name equals selectedType by setting its text
 * view's selected state. setTypes and setSelectedType both trigger a redraw. Each getView call
 * sets both the text and the selected state, so recycled rows carry over neither.
 */
package www.esound.feimaoguanjia.module.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.esound.feimaoguanjia.R;

public class TypeDropdownAdapter extends BaseAdapter
{
    @Override
    public int getCount()
    {
        return types != null ? types.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return types != null ? types.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private LayoutInflater inflater = null;
    private List<String> types = null;
    /**
     * An empty value marks no row. Null behaves the same, since TextUtils.isEmpty treats null as
     * empty.
     */
    private String selectedType = "";

    public TypeDropdownAdapter(Context context, List<String> types)
    {
        this.types = types;
        this.inflater = LayoutInflater.from(context);
    }

    public void setTypes(List<String> types)
    {
        this.types = types;
        super.notifyDataSetChanged();
    }

    /**
     * Redraws so that the mark moves at once to the row with the new name.
     */
    public void setSelectedType(String selectedType)
    {
        this.selectedType = selectedType;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.sd_type_dropdown, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_type_name);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        // An empty name clears the text, so a recycled row does not keep its earlier text.
        if (!TextUtils.isEmpty(types.get(position)))
        {
            holder.nameView.setText(types.get(position));
        }
        else
        {
            holder.nameView.setText("");
        }
        // Matching uses exact string equality. With duplicate names every matching row is marked,
        // and a null entry never matches.
        if (!TextUtils.isEmpty(selectedType) && selectedType.equals(types.get(position)))
        {
            holder.nameView.setSelected(true);
        }
        else
        {
            holder.nameView.setSelected(false);
        }

        return view;
    }

    private class ViewHolder
    {
        TextView nameView;
    }

}
