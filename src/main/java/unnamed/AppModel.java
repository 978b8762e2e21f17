/*
 * Plain holder for one download entry: id, name, link, image link, file path, size text and an int
 * status. The fields are package-private, so code in this package can bypass the setters. size has
 * a setter but no getter.
 */
package unnamed;

public class AppModel {

    String appId;
    String name;
    String link;
    int status;
    String linkImage;
    String path;
    String size;

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
