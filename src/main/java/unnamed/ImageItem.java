/*
 * Serializable holder for an image entry: title, package name, date, image URL and link, all
 * strings. No serialVersionUID is declared, so Java derives one from the class shape. Changing the
 * fields therefore changes it and stops older serialized copies from loading.
 */
package unnamed;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private String title;
    private String packageName;
    private String date;
    private String imageUrl;
    private String link;

    /**
     * Leaves every field null until the setters fill it in.
     */
    public ImageItem() {
        super();
    }

    public ImageItem(String title, String packageName, String date, String imageUrl,String link) {
        super();
        this.title = title;
        this.packageName = packageName;
        this.date = date;
        this.imageUrl = imageUrl;
        this.link=link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
