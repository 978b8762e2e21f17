package unnamed;

import java.io.Serializable;

/**
 * Serializable, so every field must stay serializable; all five are Strings. With the no-argument
 * constructor, every field stays null until set.
 */
public class ImageItem implements Serializable {

    private String name;
    private String packageName;
    private String version;
    private String iconUrl;
    private String link;

    public ImageItem() {
        super();
    }

    public ImageItem(String name, String packageName, String version, String iconUrl,String link) {
        super();
        this.name = name;
        this.packageName = packageName;
        this.version = version;
        this.iconUrl = iconUrl;
        this.link=link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

}
