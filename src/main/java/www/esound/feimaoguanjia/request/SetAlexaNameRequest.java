package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Stores the name a camera answers to in Alexa (read back by GetAlexaNameRequest).
 */
public class SetAlexaNameRequest extends CloudRequest {

    public SetAlexaNameRequest(String mac, String name) {
        super("SetAlexaName", RequestBuilder.buildSetAlexaName(mac, name));
    }
}
