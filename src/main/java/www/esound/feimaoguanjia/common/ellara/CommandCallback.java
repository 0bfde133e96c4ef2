package www.esound.feimaoguanjia.common.ellara;

/**
 * A camera command ends in onSuccess with its data, in onFailure when the device refused it or
 * could not answer, or in onError when the call itself broke, with what went wrong and a code.
 */
public interface CommandCallback {

    void onSuccess(Object data);

    void onFailure();

    void onError(Object mark, int code);
}
