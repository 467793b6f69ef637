/*
 * Callback that receives a DownloadException carrying the failed VideoItem.
 */
package galmevel.download;

public interface ErrorListener {
    public void onErrorResponse(DownloadException error);
}
