/*
 * Edits the daily time slots of seven schedules, drawn as rows in a container passed in by the
 * caller. Each row shows one start/end pair from the current schedule's times list, a clock icon
 * chosen by row position, and a delete button. Tapping either time opens one shared dialog whose
 * range chooser works in 30-minute steps. Confirming writes the pair back to both the row views,
 * found by tag, and the model, then notifies the callback. Adding, deleting, switching schedule
 * and applying masks each rebuild all rows plus a trailing footer from current.count. The callback
 * must also be a Context, since it is cast to one for inflation and resources.
 */
package www.esound.feimaoguanjia.module.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.util.ViewFinder;
import www.esound.feimaoguanjia.common.userwidget.RangeChooseView;
import www.esound.feimaoguanjia.common.userwidget.dialog.CommonDialog;
import www.esound.feimaoguanjia.module.setting.model.Schedule;
import www.esound.feimaoguanjia.module.setting.view.ScheduleCallback;
import www.esound.feimaoguanjia.util.DimensionUtils;

public class ScheduleTimeEditor implements View.OnClickListener
{
    private ScheduleCallback callback = null;
    private ViewGroup container = null;
    private CommonDialog dialog = null;
    private RangeChooseView rangeChooser = null;
    private TextView rangeText = null;
    private View footView = null;
    /**
     * Even index into current.times of the pair being edited in the dialog. It stays -1 until a
     * time view is tapped, and confirm relies on a tap having set it.
     */
    private int selectedIndex = -1;

    private Schedule schedulePreset0 = new Schedule(0);
    private Schedule schedulePreset1 = new Schedule(1);
    private Schedule schedulePreset2 = new Schedule(2);
    private Schedule schedulePreset3 = new Schedule(3);
    private Schedule schedulePreset4 = new Schedule(4);
    private Schedule schedulePreset5 = new Schedule(5);
    private Schedule schedulePreset6 = new Schedule(6);

    /**
     * Holds the seven presets in order 0 to 6, filled in the constructor, so selectSchedule,
     * copyToSelected and applyMasks reach them by position.
     */
    Schedule[] schedules = new Schedule[7];

    // 按照钟表上的时间，依次以1到24小时的顺序，配置钟表背景的icon
    private int[] clockIcons = new int[] { R.drawable.schdule_clock1, R.drawable.schdule_clock2,
            R.drawable.schdule_clock3, R.drawable.schdule_clock4, R.drawable.schdule_clock5, R.drawable.schdule_clock6,
            R.drawable.schdule_clock7, R.drawable.schdule_clock8, R.drawable.schdule_clock9, R.drawable.schdule_clock10,
            R.drawable.schdule_clock11, R.drawable.schdule_clock12, R.drawable.schdule_clock13,
            R.drawable.schdule_clock14, R.drawable.schdule_clock15, R.drawable.schdule_clock16,
            R.drawable.schdule_clock17, R.drawable.schdule_clock18, R.drawable.schdule_clock19,
            R.drawable.schdule_clock20, R.drawable.schdule_clock21, R.drawable.schdule_clock22,
            R.drawable.schdule_clock23, R.drawable.schdule_clock24 };

    /**
     * Starts on preset 1, not 0. selectSchedule moves it, and every row, edit and copy works on
     * whatever it points to.
     */
    private Schedule current = schedulePreset1;

    public ScheduleTimeEditor(ScheduleCallback callback, ViewGroup container)
    {
        schedules[0] = schedulePreset0;
        schedules[1] = schedulePreset1;
        schedules[2] = schedulePreset2;
        schedules[3] = schedulePreset3;
        schedules[4] = schedulePreset4;
        schedules[5] = schedulePreset5;
        schedules[6] = schedulePreset6;

        this.callback = callback;
        this.container = container;
        // initDialog runs last because it also builds the first rows, which read current and
        // container.
        this.initDialog();
    }

    private void initDialog()
    {
        // The dialog width is 300 dp scaled by screen density, e.g. 600 px at density 2.0. The
        // Builder needs a Context, so the callback is cast to one.
        this.dialog = new CommonDialog.Builder((Context) callback).setContentView(R.layout.dialog_schedule_time)
                .setCancelable(true)
                .setSize((int) (300 * ((Context) callback).getResources().getDisplayMetrics().density), -2)
                .create();
        this.dialog.findViewById(R.id.tv_schedule_time_confirm).setOnClickListener(this);
        this.rangeChooser = (RangeChooseView) dialog.findViewById(R.id.rc_schdule_time);
        this.rangeText = (TextView) dialog.findViewById(R.id.tv_schedule_range);
        this.rangeChooser.setOnRangeChooselistener(new RangeChooseView.OnRangeChangeListener()
        {

            @Override
            public void onRangeChange(float start, float end)
            {
                // Chooser values are half-hour steps truncated to int. A start of 17.6 becomes 17,
                // i.e. 510 minutes, shown as 08:30. An end of 48 gives 1440 minutes, shown as
                // 24:00.
                int duration = ((int) start) * 30;
                int h0 = duration / 60;
                int m0 = duration % 60;
                duration = ((int) end) * 30;
                int h1 = duration / 60;
                int m1 = duration % 60;
                // Confirm later splits this label on '-' to get the two stored times, so the
                // HH:MM-HH:MM shape must be kept.
                rangeText.setText(String.format("%s:%s-%s:%s", formatTwoDigits(h0), formatTwoDigits(m0),
                        formatTwoDigits(h1), formatTwoDigits(m1)));
            }
        });

        // The footer is created once and appended after the rows on every rebuild. It has to exist
        // before rebuildItems below so that the first build includes it.
        this.footView = LayoutInflater.from((Context) callback).inflate(R.layout.item_schedule_date_foot_view, null);
        footView.setOnClickListener(this);

        rebuildItems();
    }

    /**
     * Row index maps to the pair times[2*index] and times[2*index+1]. convertView is ignored and a
     * fresh row is inflated on each call, so rebuildItems always gets new views.
     */
    public View getView(final int index, View convertView, ViewGroup parent)
    {
        convertView = LayoutInflater.from((Context) callback).inflate(R.layout.item_schedule_delete, parent, false);
        bindClickListeners(index, convertView);
        bindItem(index, convertView);
        return convertView;
    }

    private void bindItem(int position, View convertView)
    {
        TextView endTime = (TextView) ViewFinder.find(convertView, R.id.tv_end_time);
        endTime.setText(current.times.get(2 * position + 1));

        TextView startTime = (TextView) ViewFinder.find(convertView, R.id.tv_start_time);
        startTime.setText(current.times.get(2 * position));

        View clock = ViewFinder.find(convertView, R.id.iv_schedule_item);
        // clockIcons has 24 entries, one per row position, which matches the 24-row cap kept by
        // addItem.
        clock.setBackgroundResource(clockIcons[position]);
    }

    private void bindClickListeners(final int index, View itemView)
    {
        final TextView startView = (TextView) ViewFinder.find(itemView, R.id.tv_start_time);
        // Tags carry each time's list index so that confirm can find these views with
        // findViewWithTag; for example, row 2 gets tv_time_4 and tv_time_5.
        startView.setTag("tv_time_" + 2 * index);

        final TextView endView = (TextView) ViewFinder.find(itemView, R.id.tv_end_time);
        endView.setTag("tv_time_" + (2 * index + 1));

        startView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.show();
                // selectedIndex is always the even start index of the pair, whichever of its two
                // times was tapped.
                selectedIndex = 2 * index;
                rangeText.setText(String.format("%s-%s", current.times.get(selectedIndex),
                        current.times.get(selectedIndex + 1)));
                // Stored times become chooser steps as minutes / 30 with integer division, so
                // 08:30 gives 17 and 08:45 also gives 17.
                rangeChooser.setRange(parseTime(current.times.get(selectedIndex)) / 30,
                        parseTime(current.times.get(selectedIndex + 1)) / 30);
            }
        });
        // Tapping the end time does exactly what tapping the start time does and edits the same
        // pair.
        endView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.show();
                selectedIndex = 2 * index;
                rangeText.setText(String.format("%s-%s", current.times.get(selectedIndex),
                        current.times.get(selectedIndex + 1)));
                rangeChooser.setRange(parseTime(current.times.get(selectedIndex)) / 30,
                        parseTime(current.times.get(selectedIndex + 1)) / 30);
            }
        });
        ViewFinder.find(itemView, R.id.iv_schecule_time_delete).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The pair is first shifted out of the list; then count drops and the rows are
                // rebuilt from the shifted list, so later rows move up one place.
                removeSlot(current.times, index);
                removeItem();
                callback.onScheduleChanged();
            }
        });
    }

    /**
     * Turns 'HH:MM' into minutes since midnight, e.g. '08:30' gives 510. A string without a colon
     * gives 0, and non-numeric parts make Integer.parseInt throw.
     */
    private int parseTime(String timePoint)
    {
        if (timePoint.contains(":"))
        {
            String[] elapsed = timePoint.split(":");
            int min = Integer.parseInt(elapsed[0]) * 60 + Integer.parseInt(elapsed[1]);
            return min;
        }
        return 0;
    }

    public void addItem()
    {
        // count is raised first and undone if it passes 24. From 23 it becomes 24, onMaxReached
        // fires and the rows are rebuilt. From 24 it would become 25, so it goes back to 24 and
        // nothing is rebuilt.
        if (++current.count <= 24)
        {
            if (current.count == 24)
            {
                callback.onMaxReached();
            }
            rebuildItems();
        }
        else
        {
            --current.count;
        }
    }

    private void rebuildItems()
    {
        // With no container there is nothing to draw, and the call does nothing.
        if (this.container != null)
        {
            // All rows are dropped and recreated from current.count, so no row view outlives a
            // change to the model.
            this.container.removeAllViews();
            for (int i = 0; i < current.count; ++i)
            {
                View iv = this.getView(i, null, container);
                this.container.addView(iv);
            }

            if (this.footView != null)
            {
                // The footer goes last, at full width and a fixed 44 dp height, so it stays below
                // every row.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DimensionUtils.dpToPx(44.0F, (Context) callback));
                this.container.addView(footView, params);
            }
        }
    }

    private void removeItem()
    {
        // The decrement is undone if count would go below zero, so onItemRemoved fires only after
        // a real removal.
        if (--current.count >= 0)
        {
            rebuildItems();
            callback.onItemRemoved();
        }
        else
        {
            ++current.count;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Clicks from the footer and the confirm button both arrive here, and only these two
            // ids are handled.
            case R.id.rl_schedule_repeat:
                callback.onRepeatClick();
                break;
            case R.id.tv_schedule_time_confirm:
                // Views are looked up by the tags set in bindClickListeners. A lookup can miss, so
                // each view is null-checked, while the model is updated in any case.
                TextView startView = (TextView) this.container.findViewWithTag("tv_time_" + selectedIndex);
                TextView endView = (TextView) this.container.findViewWithTag("tv_time_" + (selectedIndex + 1));
                // The range is read from the label text rather than from the chooser, so the label
                // holds the chosen range whether or not the chooser moved.
                String[] times = rangeText.getText().toString().split("-");
                if (startView != null)
                {
                    startView.setText(times[0]);
                }
                if (endView != null)
                {
                    endView.setText(times[1]);
                }

                this.current.times.set(selectedIndex, times[0]);
                this.current.times.set(selectedIndex + 1, times[1]);

                callback.onScheduleChanged();
                dialog.dismiss();

                break;
        }

    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives '07' and 30 stays '30'. Negative values are not
     * padded.
     */
    private String formatTwoDigits(int digit)
    {
        if (digit >= 0 && digit < 10)
        {
            return "0" + digit;
        }

        return "" + digit;
    }

    public Schedule getCurrent()
    {
        return this.current;
    }

    /**
     * Shifts every later pair up one place in the list itself and fills each vacated pair with
     * 00:00, so the list size never changes. With three pairs [A, B, C] and index 0, the result is
     * [B, C, 00:00-00:00]. When index is the last pair, the loop does not run and the check below
     * zeroes that pair.
     */
    public void removeSlot(ArrayList<String> times, int index)
    {
        for (int i = index + 1; i < times.size() / 2; ++i)
        {
            times.set(2 * (i - 1), times.get(2 * i));
            times.set(2 * (i - 1) + 1, times.get(2 * i + 1));
            times.set(2 * i, "00:00");
            times.set(2 * i + 1, "00:00");
        }

        if (index == times.size() / 2 - 1)
        {
            times.set(2 * index, "00:00");
            times.set(2 * index + 1, "00:00");
        }
    }

    public void selectSchedule(int index)
    {
        // index must be within 0 to 6, the bounds of schedules.
        this.current = schedules[index];
        this.rebuildItems();
    }

    /**
     * Copies the current schedule's times and count into each preset whose flag is true, skipping
     * the current one. selected is read by position and must not be longer than seven.
     */
    public void copyToSelected(boolean[] selected)
    {
        for (int i = 0; i < selected.length; ++i)
        {
            if (i != this.current.index)
            {
                if (selected[i])
                {
                    // Each target gets its own ArrayList clone, so later edits to current do not
                    // change the copies. The String elements themselves are shared.
                    schedules[i].times = (ArrayList<String>) this.current.times.clone();
                    schedules[i].count = this.current.count;
                }
            }
        }
    }

    /**
     * Each mask goes to the preset with the same index through setMask. The rows are then rebuilt
     * so that the current schedule's new state is shown. masks must not be longer than seven.
     */
    public void applyMasks(long[] masks)
    {
        for (int i = 0; i < masks.length; ++i)
        {
            schedules[i].setMask(masks[i]);
        }

        // rebuild
        this.rebuildItems();
    }
}
