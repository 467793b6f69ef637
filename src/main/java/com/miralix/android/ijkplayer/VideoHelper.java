/*
 * Converts player page URLs into ordered request parameters, requests video and list data through
 * request tasks, and maps the JSON replies onto VideoBean and VideoItem objects; it also queues
 * downloads. fetchVideoInfo picks parseVideoUrl or buildNextEpisodeParams by request source. It
 * then hands the four resulting strings to fetchVideoInfoWithOffsets in a fixed order: page URL,
 * type sign, id, then episode or sub id. Results reach the passed listener only from inside the
 * request callback, tagged with the caller's position or offset. A null reply reaches no listener
 * at all.
 */
package com.miralix.android.ijkplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.ijkplayer.listener.PlayerEpisodeListener;
import com.miralix.android.ijkplayer.listener.VideoListCallback;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.ijkplayer.constant.PlayIndex;
import com.miralix.android.ijkplayer.constant.PlaySource;
import com.miralix.android.request.RelatedVideosTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SeriesDetailTask;
import com.miralix.android.request.VideoInfoRequest;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn player page URLs into request parameters and server JSON into VideoBean
 * or VideoItem items. Network results arrive only through the passed callbacks.
 */
public class VideoHelper {

	/**
	 * 解析url地址上的参数
	 */
	public static List<String> parseVideoUrl(String webUrl) {
		// Expects webUrl to contain a "|" with the path after it, since array[1] is the piece
		// after the first "|"; without one, indexing throws. The result is [fullUrl] when the path
		// does not split into five parts. It is [fullUrl, type] when the type is unknown or a
		// series URL has an unexpected shape, and four entries otherwise.
		List<String> params = new ArrayList<String>();
		String[] array = webUrl.split("\\|");
		String rawUrl = array[1];
		String realUrl = rawUrl.startsWith("http")?rawUrl:CommonUtils.joinPath(AppUtils.getAddress(), rawUrl);
		// Each '#' becomes '/', so a tail such as 42#3 turns into two segments in realUrl while
		// still counting as one in rawUrl's five-way split below.
		realUrl = realUrl.replaceAll("#", "/");

		params.add(realUrl);//完整链接,用于生成下一集的链接

		// A five-part split fits a path such as /a/b/T/42, which gives ["", a, b, T, 42], with the
		// type T at index 3.
		array = rawUrl.split("/");
		if(array.length==5){
			String type = array[3];//影片类型
			params.add(type);

			if(type.equals(PlayIndex.SERIES)){//剧集
				String[] urlArray = realUrl.split("/");
				String videoName = "1";
				String seriesId = "";
				if(urlArray.length==7){
					seriesId = urlArray[6].split("\\?")[0];
				}else if(urlArray.length==8){
					seriesId = urlArray[6];
					videoName = urlArray[7].split("\\?")[0];
				}else{
					// Any other length returns only [url, type], which fetchVideoInfo reports as a
					// failure.
					return params;
				}
				params.add(seriesId);
				params.add(videoName);//代表第几集
			}else if(type.equals(PlayIndex.VOD)){//点播
				// The VOD id is the last segment of the original webUrl before its first '?',
				// taken without the '#' replacement. The fourth entry is fixed at "0".
				String[] urlArray = webUrl.split("\\?");
				String[] newurlArray = urlArray[0].split("/");
				params.add(newurlArray[newurlArray.length-1]);
				params.add("0");
			}else if(type.equals(PlayIndex.LIVE)){//直播
				// array[4] is the last segment of rawUrl, kept as it is, including any query or
				// '#' tail.
				params.add(array[4]);//频道id
				params.add("0");
			}
		}
		return params;
	}

	/**
	 * 构造下一个播放视频的播放地址
	 */
	public static List<String> buildNextEpisodeParams(String path, String itag) {
		// Builds [nextUrl, type, id, nextEpisode] for the episode after itag. It returns an empty
		// list when path is null or lacks the series marker. itag must be an integer string and is
		// incremented, so "3" gives "4".
		List<String> params = new ArrayList<String>();
		if(path!=null && path.contains(PlayerIntentKeys.SERIES_MARKER)){//剧集
			String newKey = "";
			if(path.contains("?")){
				// With a query, the URL is rebuilt from the part before the first '?', and the
				// query is put back after the new episode number.
				String[] newUrlArray = path.split("/");
				String[] newItagCodeArray = path.split("\\?");
				String videoName = "1";
				String videoConfig = "";
				newKey = (Integer.parseInt(itag) + 1) + "";
				if(newUrlArray.length==7){
					videoConfig = newItagCodeArray[1];
					videoName = newUrlArray[6].split("\\?")[0];
					path = newItagCodeArray[0] + "/" + newKey + "?" + videoConfig;
				}else if(newUrlArray.length==8){
					videoConfig = newItagCodeArray[1];
					videoName = newUrlArray[6];
					path = newItagCodeArray[0].substring(0, newItagCodeArray[0].lastIndexOf("/")) + "/" + newKey + "?" + videoConfig;
				}else{
					// Other lengths return an empty list before newKey is added.
					return params;
				}
				params.add(path);//url 跳转到下一个链接的地址
				// Here the type entry is the PlayIndex.SERIES constant, while the branch without a
				// query reads it from segment 5.
				params.add(PlayIndex.SERIES);//类型
				params.add(videoName);//类型id

			}else{
				newKey = (Integer.parseInt(itag) + 1) + "";
				String[] newUrlArray = path.split("/");
				if(newUrlArray.length==8){
					path = path.substring(0, path.lastIndexOf("/"));
				}
				path += "/" + newKey;
				params.add(path);//url 跳转到下一个链接的地址
				params.add(newUrlArray[5]);//类型
				params.add(newUrlArray[6]);//类型id
			}
			params.add(newKey);
		}
		return params;
	}

    /**
     * Loads pay and info JSON for videoId and, on success, builds a VideoBean whose page URL is
     * webUrl. Unlike fetchVideoInfoWithOffsets, it reads seriesNum from the top level of the reply
     * and sets no offsets, so both offset getters return "0".
     */
    public static void fetchVideoPayInfo(final int position, Activity activity, final String webUrl, String videoId, final String ditSign, final PlayerEpisodeListener listener){
        VideoInfoRequest videoInfo = new VideoInfoRequest(activity);
        videoInfo.loadVideoInfo(activity, videoId, ditSign, ApplicationData.globalContext.currentCpCode , new ResultCallback() {

            @Override
            public void callBack(Object object) {
                // A null reply ends here, with neither listener method called.
                if (object != null) {
                    try {
                        JSONObject videoInfoPay = ((JSONObject) object).getJSONObject("videoInfoPay");
                        String cp = videoInfoPay.getString("cp");
                        Boolean state = videoInfoPay.getBoolean("state");
                        Boolean payState = videoInfoPay.getBoolean("pay_state");
                        String videoId = videoInfoPay.getString("videoId");
                        String videoUrl = videoInfoPay.getString("videoUrl");
                        String videoName = videoInfoPay.getString("videoName");
                        String imgUrl = videoInfoPay.getString("imgUrl");
                        String vipText = videoInfoPay.getString("vipText");
                        String payText = videoInfoPay.getString("payText");
                        String vipUrl = videoInfoPay.getString("vipUrl");
                        String payUrl = videoInfoPay.getString("payUrl");

                        String altNum = ((JSONObject)object).getString("seriesNum");

                        VideoBean video = new VideoBean();
                        video.setId(Integer.parseInt(videoId));
                        video.setWebUrl(webUrl);//视频本身对应的播放页面url
                        video.setUrl(videoUrl);//播放地址
                        video.setName(videoName);
                        video.setSeriesNum(altNum);
                        video.setLogoUrl(imgUrl);

                        // Trial mode applies only when state is true and pay_state is false. Only
                        // then are the vip and pay texts and URLs copied; otherwise they stay
                        // null.
                        if (state && !payState) {
                            video.setAttemptWatch(true);
                            video.setVipText(vipText);
                            video.setPayText(payText);
                            video.setVipUrl(vipUrl);
                            video.setPayUrl(payUrl);
                        }else{
                            video.setAttemptWatch(false);
                        }

                        video.applySourceType(ditSign, Integer.parseInt(videoId));

                        // The videoInfo block with share texts and feature flags is read only when
                        // cp is not "-1". Otherwise the flags stay false and the share fields stay
                        // null.
                        if(!"-1".equals(cp)){
                            JSONObject videoInfo = ((JSONObject) object).getJSONObject("videoInfo");
                            String shareTitle = videoInfo.getString("shareTitle");
                            String shareContent = videoInfo.getString("shareContent");
                            String shareUrl = videoInfo.getString("shareUrl");
                            String shareImage = videoInfo.getString("shareImage");

                            video.setShareContent(shareContent);
                            video.setShareTitle(shareTitle);
                            video.setShareUrl(shareUrl);
                            video.setShareImage(shareImage);
                            boolean commentState = videoInfo.getBoolean("commentState");
                            boolean downloadState = videoInfo.getBoolean("downloadState");
                            boolean favState = videoInfo.getBoolean("favState");
                            boolean shareState = videoInfo.getBoolean("shareState");

                            video.setCommentState(commentState);
                            video.setDownloadState(downloadState);
                            video.setFavState(favState);
                            video.setShareState(shareState);
                        }

                        if (listener!=null) {
                            listener.onVideoInfo(position, video);
                        }
                    }catch (JSONException e) {
                        Log.e("TAG", "请求异常--"+e.getMessage());
                        e.printStackTrace();
                        // A missing key or a value of the wrong type aborts the mapping. The
                        // listener then gets onVideoInfoFailed with the exception message and no
                        // partial bean.
                        if (listener!=null) {
                            listener.onVideoInfoFailed(position, e.getMessage());
                        }

                    }
                }
            }

        });

    }


	/**
	 * Loads a series' episode list and maps each entry to a VideoItem. detailUrl is stored as the
	 * description and resNum as the series name. vip becomes price 1.0, otherwise price is 0.0.
	 */
	public static void fetchSeriesResources(final Activity activity, final int position, final String seriesUrl, final VideoListCallback listener){

		// Each call creates its own list before the request, and the callback fills it.
		List<VideoItem> list = new ArrayList<VideoItem>();
		
		SeriesDetailTask seriesDetailTask = new SeriesDetailTask(activity);
		seriesDetailTask.loadSeries(activity, seriesUrl+"", new ResultCallback() {

			@SuppressLint("NewApi")
			@Override
			public void callBack(Object object) {
				if (object!=null) {
					try {
						JSONArray dataArray = ((JSONObject)object).getJSONArray("list");
						for (int i = 0; i < dataArray.length(); i++) {
							int resId = Integer.parseInt(dataArray.getJSONObject(i).getString("resId"));
							String resName = dataArray.getJSONObject(i).getString("resName");
							String resNum = dataArray.getJSONObject(i).getString("resNum");
							boolean vip = dataArray.getJSONObject(i).getBoolean("vip");
							String detailUrl = dataArray.getJSONObject(i).getString("detailUrl");
							String seriesId = dataArray.getJSONObject(i).getString("seriesId");
							String imageUrl = dataArray.getJSONObject(i).getString("imageUrl");
							VideoItem videoItem = new VideoItem(resId);
							videoItem.setName(resName);
							videoItem.setDescription(detailUrl);
							videoItem.setSeriesID(Integer.parseInt(seriesId));
							videoItem.setSeriesName(resNum);
							videoItem.setLogoUrl(imageUrl);
							if (vip) {
								videoItem.setPrice(1.0F);
							} else {
								videoItem.setPrice(0.0F);
							}
							list.add(videoItem);
						}
						// An empty list is still delivered through onVideoList. A JSONException is
						// reported through onVideoListFailed.
						if(listener!=null){
							listener.onVideoList(position, list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (listener!=null) {
							// Prefixing "" turns a null exception message into the text "null".
							listener.onVideoListFailed(position, ""+e.getMessage());
						}
					}
				}
			}
		});
	}
	
	public static void fetchVideoInfo(Activity activity, final int position, String ditSign, String webUrl, final PlayerEpisodeListener listener){
		
		Log.e("TAG", "请求的来源--"+position);
		Log.e("TAG", "请求的weburl--"+webUrl);
		
		List<String> params = new ArrayList<String>();

		// position must be NEXT_EPISODE or WEB_PAGE. Any other value leaves params empty, and
		// fewer than four entries are reported through onVideoInfoFailed. For NEXT_EPISODE,
		// ditSign carries the current episode number.
		if(position==PlaySource.NEXT_EPISODE){
			params = buildNextEpisodeParams(webUrl, ditSign);//传过来的ditSign 代表第几集
		}else if(position==PlaySource.WEB_PAGE){
			params = parseVideoUrl(webUrl);
		}

		if (params.size() < 4) {
			if (listener != null) {
				listener.onVideoInfoFailed(position, "");
			}
			// No request is sent in this case.
			return;
		}

		String newWebUrl = params.get(0);
		String signStr = params.get(1);
		String sign = params.get(2);
		String signId = params.get(3);
		// params[1], the type sign, goes out as ditSign, so applySourceType later matches it
		// against "transcoded", "series" and "liveurl". params[2] goes out as videoId and
		// params[3] as signId.
		fetchVideoInfoWithOffsets(activity, position, sign, signStr, signId, newWebUrl, listener);
	}
	
	/**
	 * Requests info for videoId with ditSign and signId, then maps videoInfoPay onto a VideoBean.
	 * This includes seriesNum and the start and end offsets, which stay raw strings until
	 * VideoBean's getters scale them.
	 */
	public static void fetchVideoInfoWithOffsets(final Activity activity, final int position, final String videoId, final String ditSign, final String signId, final String webUrl, final PlayerEpisodeListener listener){
		VideoInfoRequest videoInfo = new VideoInfoRequest(activity);
		videoInfo.loadVideoInfoWithSignId(activity, videoId, ditSign, signId, ApplicationData.globalContext.currentCpCode, new ResultCallback() {

			@Override
			public void callBack(Object object) {
				if (object != null) {
					try {
						JSONObject videoInfoPay = ((JSONObject) object).getJSONObject("videoInfoPay");
						String cp = videoInfoPay.getString("cp");
						Boolean state = videoInfoPay.getBoolean("state");
						Boolean payState = videoInfoPay.getBoolean("pay_state");
						String payVideoId = videoInfoPay.getString("videoId");
						String videoUrl = videoInfoPay.getString("videoUrl");
						String videoName = videoInfoPay.getString("videoName");
						String imgUrl = videoInfoPay.getString("imgUrl");
						String startOffset = videoInfoPay.getString("startOffset");
						String endOffset = videoInfoPay.getString("endOffset");
						String vipText = videoInfoPay.getString("vipText");
						String payText = videoInfoPay.getString("payText");
						String vipUrl = videoInfoPay.getString("vipUrl");
						String payUrl = videoInfoPay.getString("payUrl");

						String altNum = videoInfoPay.getString("seriesNum");

						VideoBean video = new VideoBean();
						// The bean id comes from the reply's videoId, while applySourceType below
						// is given the requested videoId.
						video.setId(Integer.parseInt(payVideoId));
						video.setWebUrl(webUrl);//视频对应的页面url
						video.setUrl(videoUrl);//播放地址
						video.setName(videoName);
						video.setLogoUrl(imgUrl);
						video.setSeriesNum(altNum);
						video.setStartOffset(startOffset);
						video.setEndOffset(endOffset);

						if (state && !payState) {
							video.setAttemptWatch(true);
							video.setVipText(vipText);
							video.setPayText(payText);
							video.setVipUrl(vipUrl);
							video.setPayUrl(payUrl);
							
						}else{
							video.setAttemptWatch(false);
						}

						video.applySourceType(ditSign, Integer.parseInt(videoId));

						// When cp is "-1", the bean is still delivered through onVideoInfo, but
						// without share texts and with all four flags false.
						if(!"-1".equals(cp)){//成功
							JSONObject videoInfo = ((JSONObject) object).getJSONObject("videoInfo");
							String shareTitle = videoInfo.getString("shareTitle");
							String shareContent = videoInfo.getString("shareContent");
							String shareUrl = videoInfo.getString("shareUrl");
							String shareImage = videoInfo.getString("shareImage");

							video.setShareContent(shareContent);
							video.setShareTitle(shareTitle);
							video.setShareUrl(shareUrl);
							video.setShareImage(shareImage);
							boolean commentState = videoInfo.getBoolean("commentState");
							boolean downloadState = videoInfo.getBoolean("downloadState");
							boolean favState = videoInfo.getBoolean("favState");
							boolean shareState = videoInfo.getBoolean("shareState");

							video.setCommentState(commentState);
							video.setDownloadState(downloadState);
							video.setFavState(favState);
							video.setShareState(shareState);
						}
						if (listener != null) {
							listener.onVideoInfo(position, video);
						}
					} catch (JSONException e) {
						// A missing key reports onVideoInfoFailed with the exception message; a
						// null reply reaches neither listener method.
						e.printStackTrace();
						if (listener != null) {
							listener.onVideoInfoFailed(position, e.getMessage());
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Queues videoItem for download unless its id is already among the downloading or the
	 * downloaded entities, checked in that order. Each outcome is reported with a toast.
	 */
	public static void addDownloadTask(Activity activity, IJKWebview webview, VideoItem videoItem){
		List<DownloadEntity> entitys = DownloadController.getInstance().getDownloadedEntities();
		List<DownloadEntity> loadingentitys = DownloadController.getInstance().getDownloadingEntities();
		final List<Integer> downloadedIds = new ArrayList<Integer>();
		final List<Integer> loadingIds = new ArrayList<Integer>();
		// Entities are compared by their resource item's id, so two items with equal ids count as
		// the same download.
		for (int i = 0; i < entitys.size(); i++) {
			downloadedIds.add(entitys.get(i).getResItem().getId());
		}
		for (int i = 0; i < loadingentitys.size(); i++) {
			loadingIds.add(loadingentitys.get(i).getResItem().getId());
		}
		
		if (loadingIds.contains(videoItem.getId())) {//正在下载
			AppUtils.showToast(activity, videoItem.getName()+activity.getString(R.string.already_downloading), false);
		} else if (downloadedIds.contains(videoItem.getId())) {//已经下载
			AppUtils.showToast(activity, videoItem.getName()+activity.getString(R.string.already_downloaded), false);
		}else{
			DownloadController controller = DownloadController.init(activity);
			DownloadEntity downloadEntity = new DownloadEntity(videoItem);
			RequestOptions2 options = AppUtils.getNetworkState();
			String message;
			// Any network tag other than "WIFI" needs the "MONETDownload" preference, which
			// defaults to true when unset. The toast then names the network tag and the item.
			if (!"WIFI".equals(options.getTag())) {
				if (PreferenceUtils.getBoolean("MONETDownload", true)) {
					message = String.format(AppUtils.getString(R.string.download_video), options.getTag(), videoItem.getName());
					controller.beginDownloadItem(downloadEntity);
				} else {
					// With that preference off, the page's cancelActive() script runs and the
					// download settings dialog opens. The method then returns without queuing
					// anything or showing a toast.
					webview.loadUrl("javascript:cancelActive();");
					PlaybackUtils.showDownloadSettingDialog(activity);
					return;
				}
			} else {
				controller.beginDownloadItem(downloadEntity);
				message = videoItem.getName() + activity.getString(R.string.downloading);
			}
			AppUtils.showToast(activity, message, false);
		}
	}
	
	/**
	 * Loads a related list from url and maps each entry to a VideoItem, with duration and type
	 * parsed as ints, detailUrl as the description and resTypeEnum as the tab name. Unlike
	 * fetchSeriesResources, an empty list is reported through onVideoListFailed with an empty
	 * message.
	 */
	public static void fetchResourceList(final Activity activity, String url, final int offset, final VideoListCallback callback){
		
		List<VideoItem> list = new ArrayList<VideoItem>();
		
		RelatedVideosTask request = new RelatedVideosTask(activity);
		request.loadRelated(activity, url, new ResultCallback() {

			@SuppressLint("NewApi")
			@Override
			public void callBack(Object object) {
				if (object!=null) {
					try {
						JSONArray resourceArray = ((JSONObject)object).getJSONArray("list");
						for (int i = 0; i < resourceArray.length(); i++) {
							int resId = Integer.parseInt(resourceArray.getJSONObject(i).getString("resId"));
		                    String resName = resourceArray.getJSONObject(i).getString("resName");
		                    String resType = resourceArray.getJSONObject(i).getString("resType");
		                    String duration = resourceArray.getJSONObject(i).getString("duration");
		                    String detailUrl = resourceArray.getJSONObject(i).getString("detailUrl");
		                    String image = resourceArray.getJSONObject(i).getString("image");
		                    String resTypeEnum = resourceArray.getJSONObject(i).getString("resTypeEnum");
		                    VideoItem item = new VideoItem(resId);
		                    item.setName(resName);
		                    item.setLogoUrl(image);
		                    item.setDuration(Integer.parseInt(duration));
		                    item.setType(Integer.parseInt(resType));
		                    item.setDescription(detailUrl);
		                    item.setTabName(resTypeEnum);//返回给前端的分类
		                    
		                    list.add(item);
						}
						if (callback!=null) {
							if (list!=null&&list.size()>0) {
								callback.onVideoList(offset, list);
							}else{
								callback.onVideoListFailed(offset, "");
							}
						}
					} catch (JSONException e) {
						if (callback!=null) {
							// Both results and failures carry the caller's offset back unchanged.
							// A null message becomes the text "null".
							callback.onVideoListFailed(offset, ""+e.getMessage());
						}
						e.printStackTrace();
					}
				}
			}
		});

	}
}
