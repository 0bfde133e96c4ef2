/*
 * Three outcomes: onSuccess with data, and onFailure and onError with data and a code.
 */
package www.esound.feimaoguanjia.common.ellara;

public interface ObjectCallback {

    void onFailure(Object data, int code);

    void onError(Object data, int code);

    void onSuccess(Object data);
}
