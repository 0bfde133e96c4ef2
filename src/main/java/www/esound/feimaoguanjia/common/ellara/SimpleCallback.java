/*
 * The same three outcomes as ObjectCallback: success with data, or failure or error with data and
 * a code.
 */
package www.esound.feimaoguanjia.common.ellara;

public interface SimpleCallback {

    void onFailure(Object data, int code);

    void onError(Object data, int code);

    void onSuccess(Object data);
}
