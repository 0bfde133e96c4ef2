/*
 * Lists WifiSetting entries as rows, each showing the SSID, a lock icon only when encryptType
 * equals 1, and a signal icon picked from four levels. The list is replaced as a whole through
 * setWifiList, which redraws. Rows are recycled through a holder, so getView has to set every view
 * it uses on each call.
 */
package www.esound.feimaoguanjia.module.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.module.setting.WifiSetting;

public class WifiListAdapter extends BaseAdapter
{

    @Override
    public int getCount()
    {
        return wifiList != null ? wifiList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return wifiList != null ? wifiList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private Context context = null;
    private List<WifiSetting> wifiList = null;

    public WifiListAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Stores the list by reference; null shows no rows.
     */
    public void setWifiList(List<WifiSetting> wifiList)
    {
        this.wifiList = wifiList;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        WifiViewHolder holder;
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.ada_wifi, null);
            holder = new WifiViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_wifiname);
            holder.lockIcon = (ImageView) view.findViewById(R.id.imgv_pwd);
            holder.signalIcon = (ImageView) view.findViewById(R.id.imgv_strong);

            view.setTag(holder);
        }
        else
        {
            holder = (WifiViewHolder) view.getTag();
        }

        WifiSetting item = wifiList.get(position);
        if (item != null)
        {
            holder.nameView.setText(item.ssid);

            // Any encryptType other than 1 hides the lock.
            if (item.encryptType == 1)
            {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.lockIcon.setVisibility(View.GONE);
            }

            // Signal falls into buckets of 25. Up to 25 gives network_wifi0, 26 to 50 gives wifi1,
            // 51 to 75 gives wifi2, and 76 to 100 gives wifi3; e.g. 60 gives wifi2, and negative
            // values give wifi0. Values above 100 match no branch and keep whatever background the
            // recycled view already had.
            if (item.signal <= 25)
            {
                holder.signalIcon.setBackgroundResource(R.drawable.network_wifi0);
            }
            else if (item.signal <= 50)
            {
                holder.signalIcon.setBackgroundResource(R.drawable.network_wifi1);
            }
            else if (item.signal <= 75)
            {
                holder.signalIcon.setBackgroundResource(R.drawable.network_wifi2);
            }
            else if (item.signal <= 100)
            {
                holder.signalIcon.setBackgroundResource(R.drawable.network_wifi3);
            }
        }

        return view;
    }

    private class WifiViewHolder
    {
        private TextView nameView;
        private ImageView signalIcon;
        private ImageView lockIcon;
    }

}
