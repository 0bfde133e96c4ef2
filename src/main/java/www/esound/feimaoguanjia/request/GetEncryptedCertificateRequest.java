package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Fetches a newer client certificate: value = the encrypted certificate, key = the SHA-256 of
 * its decrypted bytes. Error 30093 means the held certificate is the latest.
 */
public class GetEncryptedCertificateRequest extends CloudRequest {

    public GetEncryptedCertificateRequest(String sign, String certHash) {
        super("GetEncryptedCertificate", RequestBuilder.buildEncryptedCertificate(sign, certHash));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        TextKeyValue certificate = new TextKeyValue();
        certificate.setKey(data.optString("key"));
        certificate.setValue(data.optString("value"));
        return certificate;
    }
}
