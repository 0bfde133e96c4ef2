package www.esound.feimaoguanjia.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud-service product offered for a camera. forwardType 1 reads forwardUrl as a code ("1"
 * product page, "2" order, "3" firmware upgrade); forwardType 2 reads it as a web address. Each
 * currency entry holds the currency name as username, the price as password and the recurring
 * price as email.
 */
public class CloudProductInfo {
    private int forwardType;
    private String forwardUrl;
    private String ipcMac;
    private String activityCode;
    private String ipcName;
    private String name;
    private String serialNo;
    private String validDesc;
    private int recurring;
    private List<AccountInfo2> currencys = new ArrayList<>();

    public CloudProductInfo(int forwardType, String forwardUrl, String ipcMac, String activityCode, String ipcName,
                            String name, String serialNo, String validDesc, int recurring) {
        this.forwardType = forwardType;
        this.forwardUrl = forwardUrl;
        this.ipcMac = ipcMac;
        this.activityCode = activityCode;
        this.ipcName = ipcName;
        this.name = name;
        this.serialNo = serialNo;
        this.validDesc = validDesc;
        this.recurring = recurring;
    }

    public int getForwardType() {
        return forwardType;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getIpcMac() {
        return ipcMac;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public String getIpcName() {
        return ipcName;
    }

    public String getName() {
        return name;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getValidDesc() {
        return validDesc;
    }

    public int getRecurring() {
        return recurring;
    }

    public List<AccountInfo2> getCurrencys() {
        return currencys;
    }
}
