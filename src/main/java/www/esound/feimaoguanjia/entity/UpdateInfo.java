package www.esound.feimaoguanjia.entity;

/**
 * An app update offered by the server. versionCodes is a comma list of the versions it replaces.
 */
public class UpdateInfo {
    private final String versionCodes;
    private final String title;
    private final String description;
    private final boolean forceUpdate;

    public UpdateInfo(String versionCodes, String title, String description, boolean forceUpdate) {
        this.versionCodes = versionCodes;
        this.title = title;
        this.description = description;
        this.forceUpdate = forceUpdate;
    }

    public String getVersionCodes() {
        return versionCodes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
