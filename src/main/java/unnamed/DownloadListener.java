/*
 * Callbacks for one download: start, progress out of max, finish, cancel and error.
 */
package unnamed;

public interface DownloadListener {

    public void onStart();

    public void onProgress(int progress, int max);

    public void onFinished(String message);

    public void onCancel();

    public void onError(String error);
}
