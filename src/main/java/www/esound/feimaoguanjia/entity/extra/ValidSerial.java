/*
 * Immutable record of one serial: the constructor takes every value and each field is final, so
 * nothing changes afterwards. All fields are String or int, so Java serialization writes the whole
 * object.
 */
package www.esound.feimaoguanjia.entity.extra;

import java.io.Serializable;

/**
 * A valid cloud-service serial of the user, as the server reports it.
 */
public class ValidSerial implements Serializable {
    private final String tradeOrderNo;
    private final String serialDesc;
    private final String grantValue;
    private final int channelCount;
    private final int serviceStatus;
    private final int capacity;
    private final int free;

    public ValidSerial(String tradeOrderNo, String serialDesc, String grantValue, int channelCount,
                       int serviceStatus, int capacity, int free) {
        this.tradeOrderNo = tradeOrderNo;
        this.serialDesc = serialDesc;
        this.grantValue = grantValue;
        this.channelCount = channelCount;
        this.serviceStatus = serviceStatus;
        this.capacity = capacity;
        this.free = free;
    }
}
