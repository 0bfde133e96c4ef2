package www.esound.feimaoguanjia.request;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Tells the server which system messages were read on this phone (read=1 in tab_systemmsg) and
 * gets back the ids of the messages still unread. The result is that List of Integer ids.
 */
public class ReadStatusRequest extends CloudRequest {

    public ReadStatusRequest() {
        super("ReadStatus", RequestBuilder.buildReadStatus(readIds()));
    }

    private static String readIds() {
        List<String> ids = new ArrayList<>();
        Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT id FROM tab_systemmsg WHERE usertag=? AND read=1",
                new String[]{String.valueOf(UserSession.getInstance().getUserTag())});
        try {
            while (c != null && c.moveToNext()) {
                ids.add(String.valueOf(c.getInt(0)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return TextUtils.join(",", ids);
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        List<Integer> unread = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            unread.add(array.getInt(i));
        }
        return unread;
    }
}
