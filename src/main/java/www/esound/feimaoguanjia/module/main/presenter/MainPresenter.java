package www.esound.feimaoguanjia.module.main.presenter;

import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.MainActivity;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Keeps the main screen's unread marks: the red dots on the drawer button and on the drawer's
 * messages row. The server reports the unread system messages; a message read on this phone
 * since then (read=1 in tab_systemmsg) no longer counts when the screen becomes active again.
 */
public class MainPresenter {

    private final MainActivity activity;
    private final List<Object> unreadIds = new ArrayList<>();
    private boolean active;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            unreadIds.removeAll(readIds());
            showDots();
        }
    }

    /** entities: the ids of the messages the server holds as unread. */
    public void showReadStatus(List entities, MainActivity activity) {
        unreadIds.clear();
        unreadIds.addAll(entities);
        unreadIds.removeAll(readIds());
        if (active) {
            showDots();
        }
    }

    private void showDots() {
        int visibility = unreadIds.isEmpty() ? View.GONE : View.VISIBLE;
        View drawerDot = activity.findViewById(R.id.img_slide_left_reddot);
        View messageDot = activity.findViewById(R.id.img_message_reddot);
        if (drawerDot != null) {
            drawerDot.setVisibility(visibility);
        }
        if (messageDot != null) {
            messageDot.setVisibility(visibility);
        }
    }

    /** The ids of the messages read on this phone, as Integers like the server's list. */
    private List<Integer> readIds() {
        List<Integer> ids = new ArrayList<>();
        Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT id FROM tab_systemmsg WHERE usertag=? AND read=1",
                new String[]{String.valueOf(UserSession.getInstance().getUserTag())});
        try {
            while (c != null && c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ids;
    }
}
