/*
 * Callback that reports a progress value for the download identified by appId.
 */
package unnamed;

public interface OnDownloadProgressListener {
    public void onProgressChanged(String appId, int progress);
}
