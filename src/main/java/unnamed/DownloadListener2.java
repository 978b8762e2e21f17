/*
 * Receives a download's progress, error message, completion result and cancellation.
 */
package unnamed;

public interface DownloadListener2 {
    void onProgress(int currentPercent, int downloadSpeed);
    void onError(String error);
    void onComplete(String success);
    void onCancel();
}
