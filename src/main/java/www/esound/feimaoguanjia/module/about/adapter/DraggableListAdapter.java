/*
 * Backs a RecyclerView of device names whose rows can be reordered by dragging. The constructor
 * builds an ItemDragCallback and attaches an ItemTouchHelper to the given list, so the adapter
 * must be created with the RecyclerView it serves. A drag starts only from a long press on a row's
 * icon. While it moves, the source and target adapter positions go to the registered
 * OnItemDragListener, and releasing the row reports onDragEnd. The adapter does not reorder items
 * itself; the listener is where the data gets moved.
 */
package www.esound.feimaoguanjia.module.about.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.DeviceItem;

public class DraggableListAdapter extends RecyclerView.Adapter {

    // 上下文
    private Context context;
    private LayoutInflater inflater;

    // 列表项数据
    private ArrayList<DeviceItem> items;

    // 列表控件
    private RecyclerView recyclerView;
    /**
     * Created once in the constructor and reused by every bound row to start drags.
     */
    private final ItemTouchHelper touchHelper;
    private final ItemDragCallback dragCallback;

    public DraggableListAdapter(RecyclerView recyclerView, ArrayList<DeviceItem> alarms, Context context) {
        this.recyclerView = recyclerView;
        this.items = alarms;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        dragCallback = new ItemDragCallback();
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(this.recyclerView);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(inflater.inflate(R.layout.item_list_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SettingViewHolder vh = (SettingViewHolder) holder;
        vh.nameView.setText(items.get(position).getName());
        // The listener is rebound on every bind, so it refers to the holder now showing this
        // position; returning false leaves the long click unconsumed.
        vh.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A manual start is needed because isLongPressDragEnabled returns false below.
                touchHelper.startDrag(holder);

                return false;
            }

        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return (items != null) ? items.size() : 0;
    }

    /**
     * onItemMoved can fire many times in one drag, each time the dragged row passes another;
     * onDragEnd fires once when the row is released.
     */
    public interface OnItemDragListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onDragEnd();
    }

    public void setOnItemDragListener(OnItemDragListener listener) {

        if (dragCallback != null) {

            dragCallback.setListener(listener);
        }
    }

    class ItemDragCallback extends ItemTouchHelper.Callback {

        private OnItemDragListener listener;

        private ItemDragCallback() {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            // Grids can be rearranged in all four directions, while other layout managers allow
            // only vertical moves; the swipe flags are zero, so swiping never starts.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);

            }

            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

        }

        @Override
        public boolean isLongPressDragEnabled() {

            // 使用自定义的长按拖动
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            // Positions are passed as the adapter sees them now, for example 2 and 3 when row 2
            // crosses row 3; returning true tells ItemTouchHelper the move was accepted.
            if (listener != null) {

                listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());

            }

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

            // Grey marks the lifted row; the idle state is skipped because ItemTouchHelper passes
            // a null holder then.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);

            }

            super.onSelectedChanged(viewHolder, actionState);

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Zero clears the grey set in onSelectedChanged; this runs after the drop settles, so
            // onDragEnd follows the last onItemMoved.
            viewHolder.itemView.setBackgroundColor(0);
            if (listener != null) {
                listener.onDragEnd();
            }
        }

        public void setListener(OnItemDragListener listener) {
            this.listener = listener;
        }

    }

    public class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_list_setting_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_list_setting);
        }
    }
}
