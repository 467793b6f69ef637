/*
 * Callback fired when a preview ad sequence finishes or its request fails.
 */
package galmevel.ishipinsdk.ad.presenter;

public interface PreviewCompleteListener {
	void onPreviewAdComplete();
}
