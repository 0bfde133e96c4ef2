/*
 * One shared instance stops the SDK's LAN discovery and clears a static running flag.
 */
package www.esound.feimaoguanjia.common.download;

import com.ellara.sdk.ipc.EllaRaJNI;

/**
 * LAN discovery of devices; stopped when the app exits.
 */
public class DiscoveryManager {
    private static final DiscoveryManager INSTANCE = new DiscoveryManager();
    /**
     * Volatile, so isRunning on any thread sees the write made by stop.
     */
    private static volatile boolean running;

    public static DiscoveryManager getInstance() {
        return INSTANCE;
    }

    public static boolean isRunning() {
        return running;
    }

    public void stop() {
        EllaRaJNI.StopDiscovery();
        running = false;
    }
}
