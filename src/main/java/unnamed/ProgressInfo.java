/*
 * Mutable pair of a title and an int count; the package-private fields default to null and 0.
 */
package unnamed;

public class ProgressInfo {
    String title;
    int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
