package www.esound.feimaoguanjia.module.message;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.SystemSql;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.userwidget.RowAdapter;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.request.ReadStatusRequest;
import www.esound.feimaoguanjia.request.SystemMessageRequest;

/**
 * The user's system messages (drawer "Messages"). Fetches new ones from the server into
 * tab_systemmsg, lists them newest first with the unread ones marked, then marks them read on
 * this phone and tells the server which were read.
 */
public class SystemMessageActivity extends BaseActivity {

    private static final String TAG = "SystemMessageActivityTag";

    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private TextView emptyView;

    @Override
    public void create() {
        setContentView(R.layout.activity_system_message);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.system_message_title);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_system_message_empty);
        adapter = new MessageAdapter();
        ((ListView) findViewById(R.id.lv_system_message)).setAdapter(adapter);
        showMessages();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                showMessages();
                markAllRead();
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
                markAllRead();
            }
        }, new SystemMessageRequest()).build(), TAG);
    }

    private void showMessages() {
        messages.clear();
        Cursor c = DatabaseHelper.getInstance().rawQuery(
                "SELECT id, title, description, date, read FROM tab_systemmsg WHERE usertag=? AND valid=1 ORDER BY id DESC",
                new String[]{String.valueOf(UserSession.getInstance().getUserTag())});
        try {
            while (c != null && c.moveToNext()) {
                Message m = new Message();
                m.id = c.getInt(0);
                m.title = c.getString(1);
                m.description = c.getString(2);
                m.date = c.getString(3);
                m.read = c.getInt(4) == 1;
                messages.add(m);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** The listed messages count as read; the server learns it from ReadStatusRequest. */
    private void markAllRead() {
        boolean marked = false;
        for (Message m : messages) {
            if (!m.read) {
                DatabaseHelper.getInstance().execSql(SystemSql.buildMarkReadByIdSql(m.id));
                marked = true;
            }
        }
        if (marked) {
            RequestManager.getInstance().add(RequestManager.newRequest(null, new ReadStatusRequest()).build(), TAG);
        }
    }

    @Override
    protected void releaseResources() {
        RequestManager.getInstance().cancelRequest(TAG);
    }

    private static String formatDate(String date) {
        try {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    private static class Message {
        int id;
        String title, description, date;
        boolean read;
    }

    private class MessageAdapter extends RowAdapter<Message> {

        MessageAdapter() {
            super(R.layout.item_system_message);
        }

        @Override
        protected List<Message> getItems() {
            return messages;
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).id;
        }

        @Override
        protected void bindRow(View row, Message m) {
            ((TextView) row.findViewById(R.id.tv_system_message_title)).setText(m.title);
            ((TextView) row.findViewById(R.id.tv_system_message_description)).setText(m.description);
            ((TextView) row.findViewById(R.id.tv_system_message_date)).setText(formatDate(m.date));
            row.findViewById(R.id.iv_system_message_unread).setVisibility(m.read ? View.GONE : View.VISIBLE);
        }
    }
}
