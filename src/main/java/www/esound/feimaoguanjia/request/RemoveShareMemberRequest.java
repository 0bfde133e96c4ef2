package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * The owner stops sharing a device (by MAC) with one account. Success decodes to 0.
 */
public class RemoveShareMemberRequest extends CloudRequest {

    public RemoveShareMemberRequest(String mac, String account) {
        super("RemoveShareMember", RequestBuilder.buildRemoveShareMember(mac, account));
    }
}
