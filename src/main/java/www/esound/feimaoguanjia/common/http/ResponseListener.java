package www.esound.feimaoguanjia.common.http;

/**
 * Receives the outcome of a request on the main thread: exactly one of the two calls, unless the
 * request was cancelled first.
 */
public interface ResponseListener {
    void onResponseSucceed(Response2 response, Object result);

    void onResponseFailed(Response2 response, int errorCode, String message);
}
