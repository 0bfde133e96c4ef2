package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Has the server mail a password-reset code to the account.
 */
public class ActivateCodeRequest extends CloudRequest {

    /** Code type of a password reset (SendDeleteAccountCodeRequest uses 9). */
    public static final int TYPE_RESET_PASSWORD = 2;

    public ActivateCodeRequest(String email) {
        super("GetActivateCodeEntity", RequestBuilder.buildSendCodeEmail(TYPE_RESET_PASSWORD, email, null, 0));
    }
}
