/*
 * Downloads the signed-in user's system messages and counts the unread ones. Each message whose id
 * is not yet stored for the current user tag is inserted. isStored runs one query per message, and
 * a stored message is skipped, so its local row, including its read flag, is not rewritten.
 */
package www.esound.feimaoguanjia.request;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Fetches the user's system messages and adds the ones not stored yet to tab_systemmsg. The
 * result is the number of messages the server holds as unread.
 */
public class SystemMessageRequest extends CloudRequest {

    /**
     * These fields are copied as strings; optString gives an empty string for any that are
     * missing.
     */
    private static final String[] TEXT_COLUMNS = {"ipcMac", "title", "dataParam", "description", "mac", "devName", "code", "url", "date"};

    public SystemMessageRequest() {
        super("GetSystemMessage", RequestBuilder.buildSystemMessages());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        String userTag = UserSession.getInstance().getUserTag();
        JSONArray messages = json.getJSONArray("data");
        int unread = 0;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            int read = message.optInt("read");
            // The count is taken before the stored check, so stored messages still count. For
            // example, three messages with read 0, two of them already stored, still return 3.
            if (read == 0) {
                unread++;
            }
            if (isStored(userTag, message.getInt("id"))) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("id", message.getInt("id"));
            // valid defaults to 1 when the server omits it.
            values.put("valid", message.optInt("valid", 1));
            values.put("type", message.optInt("type"));
            values.put("read", read);
            values.put("usertag", userTag);
            for (String column : TEXT_COLUMNS) {
                values.put(column, message.optString(column));
            }
            DatabaseHelper.getInstance().insertOrUpdate("tab_systemmsg", values);
        }
        return unread;
    }

    private static boolean isStored(String userTag, int id) {
        // The query matches user tag and id together, so the same id stored under another account
        // counts as not stored.
        Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT seqno FROM tab_systemmsg WHERE usertag=? AND id=?",
                new String[]{String.valueOf(userTag), String.valueOf(id)});
        try {
            return c != null && c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
