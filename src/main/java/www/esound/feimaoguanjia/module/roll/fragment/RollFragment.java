/*
 * Holds a tab's file list and a set of selected paths, shown in a GridView through an inner
 * adapter that reads both fields directly. setFiles does not redraw, so a refresh call or the
 * view's creation must follow it. Taps toggle a path only in select mode. Every change to the
 * selection goes through selectionChanged, which redraws, broadcasts whether anything is selected
 * and, inside RollActivity, updates the select-all text. Leaving the page or leaving select mode
 * clears the selection.
 */
package www.esound.feimaoguanjia.module.roll.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.RowAdapter;
import www.esound.feimaoguanjia.entity.FileRecord;
import www.esound.feimaoguanjia.module.roll.RollActivity;
import www.esound.feimaoguanjia.util.FileUtils;

/**
 * One tab of the camera roll: the photos and videos of one device (or of all), in a grid. In
 * select mode a tap marks a file; every change of the selection is broadcast so the roll can
 * enable share and delete.
 */
public class RollFragment extends Fragment {

    public static final String ACTION_SHARE_DEL_ENABLE = "www.esound.feimaoguanjia.action_roll_share_del_enable_received";

    private String category;
    /**
     * Never null, because setFiles replaces a null list with an empty one.
     */
    private ArrayList<FileRecord> files = new ArrayList<>();
    /**
     * The count line shows this number and files.size() minus it as its two counts.
     */
    private int imageCount;
    /** Paths of the selected files. */
    private final Set<String> selected = new HashSet<>();
    private boolean selectMode;

    private FileAdapter adapter;
    private TextView countView;
    private TextView emptyView;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /** The files of this tab; imageCount of them are photos. */
    public void setFiles(ArrayList<FileRecord> files, int imageCount) {
        this.files = files == null ? new ArrayList<FileRecord>() : files;
        this.imageCount = imageCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roll, container, false);
        countView = view.findViewById(R.id.tv_roll_count);
        emptyView = view.findViewById(R.id.tv_roll_empty);
        adapter = new FileAdapter();
        GridView grid = view.findViewById(R.id.gv_roll_files);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (!selectMode) {
                    return;
                }
                // The position indexes files directly, because the adapter shows this same list in
                // the same order.
                String path = files.get(position).path;
                // remove returns false when the path was not selected, so one tap toggles: a
                // selected path is removed, any other is added.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                selectionChanged();
            }
        });
        refresh();
        return view;
    }

    /** Shows the current files again; selections of files that are gone are dropped. */
    public void refresh() {
        // retainAll runs even before the view exists, so selections are pruned whenever the files
        // change. The early return below only skips the view work.
        Set<String> paths = new HashSet<>();
        for (FileRecord f : files) {
            paths.add(f.path);
        }
        selected.retainAll(paths);
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Example: with 5 files and imageCount 3, the counts shown are 3 and 2.
        countView.setText(getString(R.string.roll_count, imageCount, files.size() - imageCount));
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A page left by the user leaves select mode and drops its selection. */
    public void setPageSelected(boolean pageSelected) {
        if (!pageSelected) {
            selectMode = false;
            selected.clear();
            refresh();
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Turning select mode off drops the selection, while turning it on keeps it. refresh
        // redraws so the checkboxes appear or vanish. No broadcast is sent here, unlike
        // selectionChanged.
        if (!selectMode) {
            selected.clear();
        }
        refresh();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void toggleSelectMode() {
        setSelectMode(!selectMode);
    }

    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            for (FileRecord f : files) {
                selected.add(f.path);
            }
        }
        selectionChanged();
    }

    public boolean isAllSelected() {
        // An empty tab never counts as all selected. The size comparison relies on refresh keeping
        // only paths that are still in files.
        return !files.isEmpty() && selected.size() == files.size();
    }

    public ArrayList<FileRecord> getSelectedFiles() {
        ArrayList<FileRecord> list = new ArrayList<>();
        for (FileRecord f : files) {
            // Walks files rather than selected, so the result keeps the grid's order.
            if (selected.contains(f.path)) {
                list.add(f);
            }
        }
        return list;
    }

    /** Deletes the selected files from the phone; the roll then scans its folders again. */
    public void deleteSelectedFiles() {
        for (FileRecord f : getSelectedFiles()) {
            // files itself is not changed here, so the grid keeps the deleted entries until
            // setFiles and refresh supply new ones.
            new File(f.path).delete();
        }
        selected.clear();
    }

    private void selectionChanged() {
        refresh();
        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached. The selection is then redrawn
        // locally, with no broadcast.
        if (activity == null) {
            return;
        }
        boolean any = !selected.isEmpty();
        // Share and delete are enabled together, both true exactly when at least one path is
        // selected.
        activity.sendBroadcast(new Intent(ACTION_SHARE_DEL_ENABLE)
                .putExtra("ROLL_SHARE_ENABLE", any)
                .putExtra("ROLL_DELETE_ENABLE", any));
        if (activity instanceof RollActivity) {
            ((RollActivity) activity).updateSelectAllText(isAllSelected());
        }
    }

    private class FileAdapter extends RowAdapter<FileRecord> {

        FileAdapter() {
            super(R.layout.item_roll_file);
        }

        @Override
        protected List<FileRecord> getItems() {
            return files;
        }

        @Override
        protected void bindRow(View row, FileRecord file) {
            ImageView thumb = row.findViewById(R.id.iv_roll_thumb);
            if (file.kind == FileUtils.KIND_IMAGE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of the width and the height, about 1/64 of the pixels, to
                // keep grid thumbnails small.
                options.inSampleSize = 8;
                thumb.setImageBitmap(BitmapFactory.decodeFile(file.path, options));
            } else {
                thumb.setImageResource(android.R.drawable.ic_media_play);
            }
            ((TextView) row.findViewById(R.id.tv_roll_file_name)).setText(file.name);
            CheckBox check = row.findViewById(R.id.cb_roll_file);
            // Each refresh rebinds the rows, so the checkbox follows selectMode and selected after
            // every change.
            check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            check.setChecked(selected.contains(file.path));
        }
    }
}
