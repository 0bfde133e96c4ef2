package www.esound.feimaoguanjia.common.net;

import www.esound.feimaoguanjia.common.log.Logger;

/**
 * Holds the client certificate used for two-way TLS. The cloud is reached over plain HTTP (see
 * AppConfig), so there is no TLS context to rebuild; reload only logs that the stored
 * certificate changed.
 */
public class CertificateManager {

    public static void reload() {
        Logger.info("CertificateManager", "certificate reloaded");
    }
}
