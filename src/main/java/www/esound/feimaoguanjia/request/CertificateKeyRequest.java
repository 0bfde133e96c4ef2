package www.esound.feimaoguanjia.request;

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
    public Object decodeJsonUpper(JSONObject json) {
        if (!isSuccess(json)) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        TextKeyValuePair pair = new TextKeyValuePair();
        pair.setKey(data.optString("key"));
        pair.setValue(data.optString("value"));
        return pair;
    }
}
