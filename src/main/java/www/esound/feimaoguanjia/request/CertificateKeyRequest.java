package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Fetches the key of a newer client certificate: key = the encoded, RSA-encrypted AES key,
 * value = the hex public key to decrypt it. Error 30093 means the held certificate is the latest.
 */
public class CertificateKeyRequest extends CloudRequest {

    public CertificateKeyRequest(String sign, String certHash) {
        super("CertificateKey", RequestBuilder.buildCertificateKey(sign, certHash));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        TextKeyValuePair pair = new TextKeyValuePair();
        pair.setKey(data.optString("key"));
        pair.setValue(data.optString("value"));
        return pair;
    }
}
