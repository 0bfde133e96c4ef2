package www.esound.feimaoguanjia.device;

import java.util.ArrayList;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * Frees the NVR SDK handles when the app exits.
 */
public class ResourceCleaner {

    public static void cleanup() {
        for (NvrDevice nvr : new ArrayList<>(AppExecutors.nvrList)) {
            nvr.logout();
            nvr.release();
        }
    }
}
