/*
 * Reports push subscription progress to the host: request start, request end, and toggles lacking
 * a device.
 */
package www.esound.feimaoguanjia.module.about.callback;

public interface PushSubscriptionCallback {

    /**
     * 订阅、取消订阅的请求已经结束
     */
    void onRequestFinished();

    /**
     * 订阅
     *
     */
    void onEnableStart();

    /**
     * 取消订阅
     *
     */
    void onDisableStart();

    /**
     * 推送tag丢失
     *
     */
    void onTagMissing();
}
