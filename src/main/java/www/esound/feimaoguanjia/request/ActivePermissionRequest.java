/*
 * Wraps a permission activation call. A constructor has RequestBuilder prepare the URL and
 * parameters once, and the getters return them unchanged. The response decoder yields 0 when the
 * inherited isSuccess check passes and null otherwise, and it carries no data from the body.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class ActivePermissionRequest extends BaseRequest {

    private RequestInfo requestInfo;

    /**
     * Builds the general activation call from the user id and token, and passes "ActivePermission"
     * as the base name.
     */
    public ActivePermissionRequest(String userId, String token) {
        super("ActivePermission", 0, 0);
        requestInfo = RequestBuilder.buildActivePermission(userId, token);
    }

    /**
     * Variant tied to one product id, built by a separate builder method. Unlike the other
     * constructor, it passes an empty name to the base class.
     */
    public ActivePermissionRequest(String userId,String token,String productId) {
        super("", 0, 0);
        requestInfo = RequestBuilder.buildActivePermissionForProduct(userId, token, productId);
    }

    @Override
    public String getRequestUrl() {
        return requestInfo.url;
    }

    @Override
    public Map<String, String> getParams() {
        return requestInfo.params;
    }

    @Override
    public Object decodeJsonUpper(JSONObject jsonImpl) {
        if (isSuccess(jsonImpl)) {

            return 0;
        } else {
            return null;
        }

    }

    @Override
    public String getMethodName() {
        return "permission.active";
    }

}
