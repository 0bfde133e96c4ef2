/*
 * Lists playback records, each row showing a type icon and title, the start and end times, and a
 * download button. The adapter holds one selected position, which highlights a row, and two flags,
 * downloading and downloadVisible, which control the button. A download tap marks the record
 * downloaded, sets downloading and redraws, then passes the record to the listener. While
 * downloading stays true, further taps only show a toast. The flag setters do not redraw, so they
 * take effect at the next getView or click.
 */
package www.esound.feimaoguanjia.module.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.DownloadButton;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.PlaybackRecord;
import www.esound.feimaoguanjia.util.DateUtils;

public class VideoListAdapter extends BaseAdapter
{
    private List<PlaybackRecord> videos = null;
    /**
     * -1 means no row is highlighted; clearSelection restores this value.
     */
    private int selectedPosition = -1;
    /**
     * Set by a download tap and cleared only through setDownloading. The caller must reset it when
     * a download ends, or every later tap just shows the toast.
     */
    private boolean downloading = false;
    private boolean downloadVisible = false;
    private OnDownloadClickListener downloadListener = null;
    private LayoutInflater inflater = null;

    public VideoListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes a raw ArrayList and stores it as List<PlaybackRecord>. Elements that are not
     * PlaybackRecord fail at the cast in getView.
     */
    public void setVideos(ArrayList videos)
    {
        this.videos = videos;
        try
        {
            super.notifyDataSetChanged();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public int getCount()
    {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return videos != null ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        super.notifyDataSetChanged();
    }

    public void clearSelection()
    {
        this.selectedPosition = -1;
        super.notifyDataSetChanged();
    }

    /**
     * Does not redraw; the next click reads the new value.
     */
    public void setDownloading(boolean downloading)
    {
        this.downloading = downloading;
    }

    /**
     * Buttons already on screen need a later notifyDataSetChanged to show or hide.
     */
    public void setDownloadVisible(boolean downloadVisible)
    {
        this.downloadVisible = downloadVisible;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        VideoViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.sd_video_list_item, null);
            holder = new VideoViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_video_name);
            holder.thumbView = (ImageView) view.findViewById(R.id.iv_video);
            holder.timeView = (TextView) view.findViewById(R.id.tv_video_time);

            holder.downloadButton = (DownloadButton) view.findViewById(R.id.iv_download);
            // The holder itself is the click listener and keeps the record bound last, so a tap
            // acts on the record the row currently shows.
            holder.downloadButton.setOnClickListener(holder);

            view.setTag(holder);
        }
        else
        {
            holder = (VideoViewHolder) view.getTag();
        }

        PlaybackRecord video = videos.get(position);
        holder.bind(video, position);

        // Start and end times are each formatted from their string form and joined with '-'.
        String time = DateUtils.format(video.sTime + "", null) + "-" + DateUtils.format(video.eTime + "", null);
        holder.timeView.setText(time);

        // The type icon is set before the selection check, so a highlighted row's play background
        // replaces it. When the row is later bound as unselected, the type icon is set again.
        String typeTxt = bindRecordType(video.recordType, holder.thumbView);
        holder.nameView.setText(typeTxt);

        if (selectedPosition == position)
        {
            holder.nameView.setSelected(true);
            holder.timeView.setSelected(true);
            holder.thumbView.setBackgroundResource(R.drawable.cloud_video_list_play);
        }
        else
        {
            holder.nameView.setSelected(false);
            holder.timeView.setSelected(false);
            holder.thumbView.setSelected(false);
        }

        // The button shows its selected image for records already downloaded, including those just
        // marked by a tap.
        if (video.downloaded)
        {
            holder.downloadButton.setImgSelected(true);
        }
        else
        {
            holder.downloadButton.setImgSelected(false);
        }

        if (downloadVisible)
        {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.downloadButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Compares recordType for exact equality with single values from 1 to 256. Any other value,
     * including a sum such as 12, gets the generic icon and an empty title. Titles come from
     * string resources through the application instance.
     */
    private String bindRecordType(int recordType, ImageView icon)
    {
        String title = "";
        if (recordType == 1)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_others_record);

            title = ZendevoApplication.getInstance().getString(R.string.manual);
        }
        else if (recordType == 2)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_others_record);

            title = ZendevoApplication.getInstance().getString(R.string.schedule);
        }
        else if (recordType == 4)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_motion_record);

            title = ZendevoApplication.getInstance().getString(R.string.mdalarm);
        }
        else if (recordType == 8)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_sound_record);

            title = ZendevoApplication.getInstance().getString(R.string.sdalarm);
        }
        else if (recordType == 16)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_io_record);

            title = ZendevoApplication.getInstance().getString(R.string.ioalarm);
        }
        else if (recordType == 32)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_temperature_record);

            title = ZendevoApplication.getInstance().getString(R.string.tdalarm);
        }
        else if (recordType == 64)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_humidit_record);

            title = ZendevoApplication.getInstance().getString(R.string.hdalarm);
        }
        else if (recordType == 128)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_others_record);

            title = ZendevoApplication.getInstance().getString(R.string.hmdalarm);
        }
        else if (recordType == 256)
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_others_record);

            title = ZendevoApplication.getInstance().getString(R.string.keyalarm);
        }
        else
        {
            icon.setBackgroundResource(R.drawable.a_sel_sdcard_others_record);
        }
        return title;
    }

    public interface OnDownloadClickListener
    {
        void onDownloadClick(PlaybackRecord video);
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener)
    {
        this.downloadListener = listener;
    }

    private class VideoViewHolder implements View.OnClickListener
    {
        TextView nameView;
        ImageView thumbView;
        TextView timeView;
        DownloadButton downloadButton;
        private PlaybackRecord video;
        private int position;

        /**
         * Called on every getView, so the click handler sees the record now shown in this row.
         */
        void bind(PlaybackRecord video, int position)
        {
            this.video = video;
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_download:
                    // A tap has three outcomes. If downloading is already true, a toast is shown.
                    // If the record is already downloaded, nothing happens. Otherwise the record
                    // is marked, the list redraws, and the listener is called.
                    if (!downloading)
                    {
                        if (!this.video.downloaded)
                        {
                            this.video.downloaded = true;
                            downloading = true;
                            // Redrawing before the listener runs shows the button as selected at
                            // once.
                            VideoListAdapter.this.notifyDataSetChanged();
                            if (downloadListener != null)
                            {
                                downloadListener.onDownloadClick(this.video);
                            }
                        }
                    }
                    else
                    {
                        ToastUtil.showToast(R.string.downloading);
                    }
                    break;
            }
        }
    }
}
