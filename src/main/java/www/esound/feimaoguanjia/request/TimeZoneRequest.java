package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Fetches the time zone the server holds for the user; the result is the whole answer, whose
 * data has timeZone (hours) and timeOffset (DST seconds).
 */
public class TimeZoneRequest extends CloudRequest {

    public TimeZoneRequest() {
        super("TimeZone", RequestBuilder.buildTimeZone());
    }

    @Override
    public Object decodeJsonUpper(JSONObject json) {
        return isSuccess(json) ? json : null;
    }
}
