package www.esound.feimaoguanjia.entity.common;

/**
 * A BPI's main stream resolution; the device's stream modes 0, 1 and 2 in this order.
 */
public enum VideoParam {
    VIDEO_PARAM_1080P, VIDEO_PARAM_720P, VIDEO_PARAM_VGA
}
