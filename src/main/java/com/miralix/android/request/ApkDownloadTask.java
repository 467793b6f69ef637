/*
 * Downloads an APK to local storage while a progress dialog is shown, then hands the file to the
 * installer. The constructor does all the setup: it derives a file name from the URL, opens the
 * dialog and starts the file request. After that, the request framework calls back into
 * uploadProgress, requestSuccess or requestFailed. These callbacks share the dialog and
 * lastProgressTime, and fileName must stay unchanged so that the install path matches the download
 * path.
 */
package com.miralix.android.request;

import android.app.Activity;
import android.view.View;

import com.miralix.android.R;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.view.dialog.UpdateDialog;

import org.json.JSONObject;

public class ApkDownloadTask extends AsyncRequest implements RequestCallback {

	private UpdateDialog progressDialog;
	private Activity activity;
	String fileName;
	/**
	 * Time of the last progress bar update, in milliseconds. A value of 0 means no update has
	 * happened yet, so the next report is applied at once.
	 */
	private long lastProgressTime;

	public ApkDownloadTask(Activity activity, String apkUrl) {
		this.activity = activity;

		// 取文件名
		fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1,
				apkUrl.length());
		// The name taken above is everything after the last slash, e.g. ".../files/app.apk" gives
		// "app.apk". A URL with no slash yields the whole URL, because lastIndexOf returns -1 and
		// adding 1 makes the start index 0. The name is then passed through stripNonAlphanumeric
		// before it is joined to the storage root.
		fileName = CommonUtils.stripNonAlphanumeric(fileName);
		String path = Constants.storageRootPath + fileName;

		// The dialog is created before the request starts, so the first progress callback already
		// finds a dialog to update.
		showDownloadDialog(activity);
		onStartAsyncTaskGetFile(null, this, apkUrl, path);
	}

	@SuppressWarnings("deprecation")
	private void showDownloadDialog(Activity activity) {
		progressDialog = new UpdateDialog(activity);
		progressDialog.setTitle(R.string.life_apk_downloading_title);
		progressDialog.setContent(R.string.life_apk_downloading_content);
		progressDialog.setProgressVisible(true);
		progressDialog.setConfirmVisible(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling closes the dialog, resets the progress throttle, aborts the request and posts
		// three separate analytics events.
		progressDialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.cancel();
				lastProgressTime = 0;
				cancleRequest();
				AnalyticsUtil.postEvent(
						"analytics_event",
						ApkDownloadTask.class.getName(),
						"EVENT_DOWNLOAD_CANCEL");
				AnalyticsUtil.postEvent(
						"analytics_event",
						ApkDownloadTask.class.getName(),
						"EVENT_HOT_GAME_CANCEL");
				AnalyticsUtil.postEvent(
						"analytics_event",
						ApkDownloadTask.class.getName(),
						"EVENT_CARD_CANCEL");
			}
		});
	}

	@Override
	public void uploadProgress(long progress, long uploaded) {

		// Limits progress bar updates to at most one per 1000 ms.
		if (System.currentTimeMillis() - lastProgressTime < 1000) {
			return;
		}

		// Here progress is the total size and uploaded is the amount received so far. The
		// percentage is computed in long arithmetic before conversion, e.g. 512 of 2048 gives
		// 512*100/2048 = 25.
		float percent = uploaded * 100 / progress;
		if (System.currentTimeMillis() - lastProgressTime >= 1000) {
			lastProgressTime = System.currentTimeMillis();
			if (progressDialog != null) {
				progressDialog.getProgressBar().setProgress((int) percent);
			}

		}
	}

	@Override
	public void requestSuccess(Object doResult) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			lastProgressTime = 0;
		}

		// Installs from the same path that the constructor built for the download.
		AppUtils.installApk(activity, Constants.storageRootPath + fileName);
	}

	@Override
	public boolean requestFailed(Exception ex) {
		// On failure the dialog is closed and the download_apk_failed string is shown as a toast.
		progressDialog.cancel();
		AppUtils.showGlobalToast(AppUtils.getString(R.string.dialog_download_apk_failed),
				true);
		return true;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}

	@Override
	public Object parserData(JSONObject json) {
		return null;
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		return false;
	}

}
