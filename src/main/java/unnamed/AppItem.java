package unnamed;

/**
 * The int fields default to 0, so a new item's status equals STATUS_NONE. fileSize is an int, so
 * it cannot hold values above about 2 GB.
 */
public class AppItem {
    private String title;
    private String category;
    private String developer;
    private String homepage;
    private String packageName;
    private int rating;
    /**
     * Boxed, so getFree can return null, and unboxing that null into a boolean throws
     * NullPointerException.
     */
    private Boolean free;
    private String version;
    private String screenshot;
    private String link;
    private String appId;
    private String iconUrl;
    private String name;
    private int status;
    private int fileSize;
    private String linkImage;
    private String path;
    private int currentDownload;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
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


    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    private String extractFileName(String url) {
        // Returns the text after the last '/', e.g. ".../apps/x.apk" gives "x.apk". With no slash,
        // lastIndexOf gives -1 and the whole string is returned. A null url throws.
        return url.substring(url.lastIndexOf('/') + 1) ;

    }
}
