/*
 * Lists shared members, one row each, showing the username, the email in parentheses, and a delete
 * button revealed by swiping. A row view gets its holder, delete click handler and swipe listener
 * once, when it is first inflated. Recycled views only rebind their texts and the member. A set of
 * open swipe layouts shared by the whole adapter lets the opening of one row close any row opened
 * before it. Delete closes the row and passes the bound member to the listener.
 */
package www.esound.feimaoguanjia.module.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.SwipeListLayout;
import www.esound.feimaoguanjia.entity.AccountInfo2;

public class ShareMemberAdapter extends BaseAdapter
{

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private Context context = null;
    private List<AccountInfo2> items = null;
    /**
     * Layouts currently swiped open. Only SwipeStatusListener adds to or removes from this set.
     */
    private Set<SwipeListLayout> swipedLayouts = new HashSet<SwipeListLayout>();
    private OnMemberDeleteListener listener = null;

    public ShareMemberAdapter(Context context, List<AccountInfo2> items, OnMemberDeleteListener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Replaces the list by reference and redraws; a null list shows no rows.
     */
    public void setItems(List<AccountInfo2> items)
    {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        MemberViewHolder holder;
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.share_member_item, null);
            holder = new MemberViewHolder();
            holder.layout = (SwipeListLayout) view.findViewById(R.id.sl_share_member);
            holder.nameView = (TextView) view.findViewById(R.id.tv_member_name);
            holder.emailView = (TextView) view.findViewById(R.id.tv_member_email);
            holder.deleteView = (TextView) view.findViewById(R.id.tv_member_delete);
            // Listeners are attached once per inflated view. The holder's member is rebound on
            // every call, so a recycled row's delete reports the member it now shows.
            holder.deleteView.setOnClickListener(holder);
            holder.layout.setOnSwipeStatusListener(new SwipeStatusListener(holder.layout));

            view.setTag(holder);
        }
        else
        {
            holder = (MemberViewHolder) view.getTag();
        }

        AccountInfo2 item = items.get(position);
        if (item != null)
        {
            holder.nameView.setText(item.getUsername());
            holder.emailView.setText("(" + item.getEmail() + ")");
            holder.setMember(item);
        }

        return view;
    }

    /**
     * One instance per row layout, created with it, so it knows which layout to record in or
     * remove from swipedLayouts.
     */
    private class SwipeStatusListener implements SwipeListLayout.SwipeListener
    {
        private SwipeListLayout layout = null;

        SwipeStatusListener(SwipeListLayout layout)
        {
            this.layout = layout;
        }

        @Override
        public void onSwipeStateChanged(SwipeListLayout.SwipeState swipeState)
        {
            // Opening a row closes the layouts recorded before it and then records this one. Any
            // other state removes this layout from the set, if present.
            if (swipeState == SwipeListLayout.SwipeState.Open)
            {
                // a new layout is opened, so close the previous one
                if (swipedLayouts.size() > 0)
                {
                    for (SwipeListLayout closeLayout : swipedLayouts)
                    {
                        closeLayout.setState(SwipeListLayout.SwipeState.Close, true);
                        swipedLayouts.remove(closeLayout);
                    }
                }

                swipedLayouts.add(layout);
            }
            else
            {
                if (swipedLayouts.contains(layout))
                {
                    swipedLayouts.remove(layout);
                }
            }
        }

        @Override
        public void onSwipeStart()
        {
        }

        @Override
        public void onSwipeEnd()
        {
        }

    }

    /**
     * Receives the AccountInfo2 bound to the row whose delete button was tapped.
     */
    public interface OnMemberDeleteListener
    {
        void onMemberDelete(AccountInfo2 owner);
    }

    private class MemberViewHolder implements View.OnClickListener
    {
        private TextView nameView;
        private TextView emailView;
        private TextView deleteView;
        private SwipeListLayout layout = null;

        private AccountInfo2 member = null;

        public void setMember(AccountInfo2 member)
        {
            this.member = member;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_member_delete:
                    // The row is closed before the listener is told, so it is not left open after
                    // its member is reported.
                    layout.setState(SwipeListLayout.SwipeState.Close, true);
                    if (listener != null)
                    {
                        listener.onMemberDelete(member);
                    }
                    break;

            }

        }
    }
}
