/*
 * Mutable bean for one store item. It holds display text, developer data, package name and version
 * code, plus download details: link, file path, progress and a status code compared with
 * ApiConfig's constants. AppStore fills the download fields from a table row, and AppLauncher
 * compares the package name and version code with the installed apps. free is a boxed Boolean, so
 * it can also be null besides true and false.
 */
package unnamed;

/**
 * The int fields default to 0, so a new item's status equals STATUS_NONE.
 */
public class AppItem {
    private String title;
    private String actionLabel;
    private String fileSize;
    private String developerId;
    private String packageName;
    /**
     * AppLauncher compares this with the installed app's version code and opens the details screen
     * only when this value is higher.
     */
    private int versionCode;
    private Boolean free;
    private String message;
    private String webLink;
    private String link;
    private String appId;
    private String appName;
    private String developerName;
    private int status;
    private int rate;
    private String linkImage;
    private String path;
    /**
     * Progress value, read from the current_download column by AppStore.getActiveDownloads.
     */
    private int currentDownload;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPath() {
        return path;
    }

    public int getCurrentDownload() {
        return currentDownload;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCurrentDownload(int currentDownload) {
        this.currentDownload = currentDownload;
    }

    /**
     * Returns the text after the last '/', so "a/b/c.apk" gives "c.apk". With no '/', lastIndexOf
     * gives -1, the start becomes 0, and the whole string comes back. A trailing '/' gives an
     * empty string.
     */
    private String extractFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1) ;

    }
}
