package www.esound.feimaoguanjia.common.ellara;

/**
 * Adds onStart, and has a single onFailure path with no separate onError, unlike SimpleCallback.
 */
public interface CommandCallback {

    void onFailure(Object err, int ret);

    void onSuccess(Object data);

    void onStart();
}
