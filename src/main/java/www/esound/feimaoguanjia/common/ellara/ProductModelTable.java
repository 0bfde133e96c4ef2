/*
 * Maps a model name to a ProductAllInfo of feature flags by looking it up in fixed name lists, one
 * list per feature. getProductInfo checks each list with containsModel and sets the matching flag
 * to 1 on a hit and 0 otherwise. One list drives both the audio and talk flags. The lists are
 * static and are never changed after class load, and each call builds a new result object.
 */
package www.esound.feimaoguanjia.common.ellara;

import com.ellara.sdk.ipc.ProductAllInfo;

/**
 * 找出对应型号的功能支持信息
 */
public class ProductModelTable {
    /**
     * A name here gives sdFlag 1. Matching is exact, so a spelling with or without a space before
     * a version suffix needs its own entry; repeated entries change nothing.
     */
    private static String[] sdModels = {"FI9821E", "FI9821EP", "HD816E", "EH8135", "EH8135 V2", "EH8135 V3", "EH8137"
            , "EH8155", "EH8155 V2", "HD818P", "HD818P V2", "FI9826P", "FI9826P V2", "FI9821A"
            , "FI9821W", "FI9821W V2", "FI9821W V3", "FI9821W+V2", "FI9831W", "FI9831P", "FI9831P V2"
            , "FC2401P", "FC2402P", "FC2402P V2", "FC2402PV2", "FI9821P", "FI9821P V2", "FI9826W"
            , "HD8165", "HD816P", "HD816P V2", "HD816PV2"
            , "HD816W", "HD818W", "FI9903", "FC2403P", "FC2405P", "FI9821E", "FI9821PV2", "EH8165", "FosBaby"
            , "FI9816P", "FI9815P", "HD815P", "FC2406P", "FC2407P", "FC2503WZ", "FC6413EP", "FC5410EP", "FI9803EP"
            , "HD950E", "EH9503", "FI9853EP", "EH9333", "HD933EP"};
    /**
     * A name here gives rs485Flag 1.
     */
    private static String[] rs485Models = {"FI9805E", "HD953E", "FC5511E"};

    private static String[] fosBabyModels = {"FosBaby"};


    /**
     * A name here gives wifiType 1, and any other name gives 0; no other value is set.
     */
    private static String[] wifiModels = {"EH8135", "EH8135 V2", "EH8135 V3", "EH8137", "EH8155", "EH8155 V2"
            , "HD963W", "HD818P", "HD818P V2", "FI9821E", "FI9821EP", "FI9826P", "FI9826P V2", "FI9821A"
            , "FI9821W", "FI9821W V2", "FI9821W V3", "FI9821W+V2", "FI9805W", "FI9831W", "FI9831P", "FI9831P V2"
            , "FC2401P", "FC2402P", "FC2402PV2", "FI9804W", "FI9803W", "FI9808W", "FI9808P"
            , "FI9808W", "FI9818A", "FI9821P", "FI9821P V2", "FI9821PV2", "FI9826W", "FI9828W", "HD801P"
            , "HD811W", "HD8165", "HD816W", "HD816E", "HD816P", "HD816PV2"
            , "HD818W", "HD951W", "HD953W", "FI9818W V2", "FI9818W+V2", "FosBaby", "FC2402P V2", "FC2403P"
            , "FC2405P", "FI9821PV2", "HD931W", "EH8165", "FosBaby", "FI9816P", "FI9815P", "HD815P", "FC1403P"
            , "FC2406P", "FC2407P", "FC2503WZ", "FC5411W", "FC5511W", "FC6411P", "FC8513WZ", "FC5410P", "FC7410P"
            , "FI9803P", "HD950W", "EH9502", "FC5410P", "FI9851P"
            , "EH9312", "HD931W", "FC6411P", "FI9828W", "FI9828P", "FI9828P V2", "HD963W", "FC8513PZ", "EH9632"
            , "HD963W V2", "FC8513PZ V2", "FI9804W", "FI9805W"};

    /**
     * A name here gives ptFlag 1.
     */
    private static String[] ptModels = {"FI9821E", "FI9821EP", "HD816E", "EH8135", "EH8135 V2", "EH8135 V3", "EH8137"
            , "EH8155", "EH8155 V2", "HD818P", "HD818P V2", "FI9826P"
            , "FI9826P V2", "FI9821A", "FI9821W", "FI9821W V2", "FI9821W V3", "FI9821W+V2", "FI9821P"
            , "FI9821P V2", "FI9831W", "FI9831P", "FI9831P V2"
            , "HD8165", "FC2401P", "FC2402P", "FC2402P V2", "FI9818A", "FI9826W", "FI9828W", "HD811W", "HD816P", "HD816PV2", "HD816P V2", "HD816W"
            , "HD818W", "FI9818W V2", "FI9818W+V2", "FI9828W", "HD963W", "FC2403P", "FC2405P"
            , "FI9821E", "FI9821PV2", "EH8165", "FosBaby", "FI9816P", "FI9815P", "HD815P", "FC2406P", "FC2407P"
            , "FC2503WZ", "FC8513WZ", "FI9828W", "FI9828P", "FI9828P V2", "HD963W", "FC8513PZ", "EH9632", "HD963W V2", "FC8513PZ V2"};

    /**
     * A name here gives zoomFlag 1.
     */
    private static String[] zoomModels = {"FI9828W", "FI9826W", "FI9826P", "FI9826P V2", "HD818W"
            , "HD818P", "HD818P V2", "HD963W", "EH8155", "EH8155 V2", "PX-3744", "FC8513PZ", "FC2503WZ", "FC8513WZ", "FI9828W", "FI9828P",
            "FI9828P V2", "HD963W", "FC8513PZ", "EH9632", "HD963W V2", "FC8513PZ V2"};

    /**
     * A name here sets both audioFlag and talkFlag to 1; there is no separate talk list.
     */
    private static String[] audioModels = {"FI9821E", "FI9821EP", "HD816E", "EH8135", "EH8135 V2", "EH8135 V3"
            , "EH8155", "EH8155 V2", "HD818W", "HD818P", "HD818P V2", "FI9826P"
            , "FI9826P V2", "FI9821A", "FI9821W", "FI9821W V2", "FI9821W V3", "FI9821P"
            , "FI9821P V2", "FI9831W", "FI9831P", "EH8137", "FI9831P V2"
            , "HD8165", "FC2401P", "FC2402P", "FC2402P V2", "FI9821P", "FI9826W", "HD816P", "HD816P V2", "HD816W", "HD818W"
            , "FC2403P", "FC2405P", "FI9821PV2", "EH8165", "FosBaby", "FI9816P", "FI9815P", "HD815P", "FC2406P", "FC2407P"
            , "FC2503WZ", "FC5411W", "FC5511W", "FC5511E", "FC8513WZ", "FC7410P", "FI9805E", "HD953E", "FI9800P", "EH9205", "HD920P"};

    /**
     * 根据型号查找对应型号的功能支持信息
     */
    public static ProductAllInfo getProductInfo(String modelName) {
        // A fresh object each call, so callers may change it without affecting later lookups.
        ProductAllInfo info = new ProductAllInfo();
        // The name is stored as passed, even when it matches no list and every flag stays 0.
        info.modelName = modelName;
        //根据型号查找sd卡标志
        if (containsModel(sdModels, modelName)) {
            // Both branches of each check set the flag, so the result never depends on
            // ProductAllInfo's defaults.
            info.sdFlag = 1;
        } else {
            info.sdFlag = 0;
        }
        //根据型号查找485接口标志
        if (containsModel(rs485Models, modelName)) {
            info.rs485Flag = 1;
        } else {
            info.rs485Flag = 0;
        }
        //根据型号查找无线WIFI标志
        if (containsModel(wifiModels, modelName)) {
            info.wifiType = 1;
        } else {
            info.wifiType = 0;
        }
        //根据型号查找云台支持标志
        if (containsModel(ptModels, modelName)) {
            info.ptFlag = 1;
        } else {
            info.ptFlag = 0;
        }
        //根据型号查找电动变焦支持标志
        if (containsModel(zoomModels, modelName)) {
            info.zoomFlag = 1;
        } else {
            info.zoomFlag = 0;
        }
        //根据型号查找双向语音支持标志
        if (containsModel(audioModels, modelName)) {
            info.audioFlag = 1;
            // Talk support follows audio support one to one.
            info.talkFlag = 1;
        } else {
            info.audioFlag = 0;
            info.talkFlag = 0;
        }
        // An unknown or null name returns an object with every flag 0.
        return info;
    }


    /**
     * Linear scan that stops at the first equal entry. Comparison is case-sensitive with no
     * trimming, so a name that differs only in letter case or a trailing space returns false. A
     * null modelName also returns false, since model.equals(null) is false and no entry is null.
     */
    private static boolean containsModel(String[] models, String modelName) {
        for (String model : models) {
            if (model.equals(modelName))
                return true;
        }
        return false;
    }


}
