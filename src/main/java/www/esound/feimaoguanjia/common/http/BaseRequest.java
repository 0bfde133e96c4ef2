package www.esound.feimaoguanjia.common.http;

import org.json.JSONObject;

import java.util.Map;

/**
 * One cloud API call: where it goes, what it sends and how its JSON answer is turned into the
 * result handed to the listener. A null result from decodeJsonUpper means the call failed.
 */
public abstract class BaseRequest {

    private final String name;

    /**
     * name is what Response2.getRequestName() reports to the listener. Every caller passes 0 for
     * the two ints, which are not used.
     */
    public BaseRequest(String name, int unusedA, int unusedB) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract String getRequestUrl();

    /**
     * Form fields of the POST body, or null for a GET whose arguments are in the URL.
     */
    public abstract Map<String, String> getParams();

    public abstract Object decodeJsonUpper(JSONObject json);

    public abstract String getMethodName();

    /**
     * The server answers {"code": int, "msg": text, "data": payload}; code 0 is success.
     */
    protected boolean isSuccess(JSONObject json) {
        return json != null && json.optInt("code", -1) == 0;
    }
}
