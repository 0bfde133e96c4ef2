/*
 * Keeps ResendEmailRequest's handling of the answer but replaces its URL and parameters with ones
 * built for the given zone.
 */
package www.esound.feimaoguanjia.request;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

/**
 * ResendEmailRequest sent to the server of the given zone ("register_zone").
 */
public class ResendVerificationRequest extends ResendEmailRequest {

    private final RequestInfo zoneInfo;

    public ResendVerificationRequest(String email, String zone) {
        super(email);
        zoneInfo = RequestBuilder.buildResendVerification(email, zone);
    }

    @Override
    public String getRequestUrl() {
        // Both overrides read zoneInfo, so the URL and parameters come from the zone builder
        // rather than from the parent.
        return zoneInfo.url;
    }

    @Override
    public Map<String, String> getParams() {
        return zoneInfo.params;
    }
}
