/*
 * Holds up to three video sources (SD, HD, UD), each a URL paired with its bitrate, and sorts a
 * bitrate-to-URL map into those slots. Callers fill the map with setBandWidths and then call
 * distribute, which puts each entry into the tier its bitrate falls in and keeps the highest
 * bitrate seen for each tier. The per-tier getters only reflect the map after distribute has run.
 * A bitrate of at most 500000 is SD, above that and up to 800000 is HD, and anything above 800000
 * is UD.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import android.support.v4.util.LongSparseArray;

/**
 * Bandwidth of video.
 */
public class BandWidth {

    /**
     * Inclusive upper bound of the SD tier: 500 * 1000 = 500000.
     */
    public final static long SD_KEY_LIMIT = 500 * 1000;

    public final static long HD_KEY_LIMIT = 800 * 1000;

    /**
     * Equals HD_KEY_LIMIT, because UD has no upper bound and distribute assigns anything above
     * this value to UD.
     */
    public final static long UD_KEY_LIMIT = HD_KEY_LIMIT;


    private String mSDVideoUrl;       // 标清的视频地址

    private long mSDBandWidth;         // 标清的码率
    
    
    private String mHDVideoUrl;       // 高清的视频地址

    private long mHDBandWidth;         // 高清的码率

    
    private String mUDVideoUrl;       // 超清的视频地址

    private long mUDBandWidth;         // 超清的码率

    
    /**
     * Keys are bitrates and values are URLs; setBandWidths replaces this reference rather than
     * copying the entries.
     */
    private LongSparseArray<String> mBandWidths = new LongSparseArray<String>();

    public String getSdVideoUrl() {
    	return mSDVideoUrl;
    }

    public void setSdVideo(long bandWidth, String sdVideoUrl) {
        this.mSDVideoUrl = sdVideoUrl;
        this.mSDBandWidth = bandWidth;
    }

    public void setBandWidths(LongSparseArray<String> bandWithMap) {
        mBandWidths = bandWithMap;
    }

    public long getSdBandWidth() {
        return mSDBandWidth;
    }

    public void setHdVideo(long bandWidth, String hdVideoUrl) {
        this.mHDVideoUrl = hdVideoUrl;
        this.mHDBandWidth = bandWidth;
    }
    
    public String getHdVideoUrl() {
    	return mHDVideoUrl;
    }

    public void setUdVideo(long bandWidth, String udVideoUrl) {
        this.mUDVideoUrl = udVideoUrl;
        this.mUDBandWidth = bandWidth;
    }
    
    public long getHdBandWidth() {
        return mHDBandWidth;
    }
    
    public String getUdVideoUrl() {
    	return mUDVideoUrl;
    }

    public long getUdBandWidth() {
        return mUDBandWidth;
    }

    public LongSparseArray<String> getBandWidths() {
        return mBandWidths;
    }

    /**
     * This method will distribute the Map<Key, Value> into different fields of this instance, it means if you
     * call a method like <code>getSdVideoUrl</code> to get the right url of the SD video source.
     * So , make sure to call this method first after you have set all the value of bandwidth.
     */
    public void distribute() {
        for (int i = 0; i < mBandWidths.size(); i++) {
            // Example: entries 300000, 450000, 700000 and 1200000 end with SD = 450000, HD =
            // 700000 and UD = 1200000, since each tier keeps its largest key.
            if (mBandWidths.keyAt(i) <= SD_KEY_LIMIT) {
                // The comparison is against the stored bitrate, which starts at 0 and is never
                // reset, so an equal key replaces the URL, and a value set earlier through
                // setSdVideo or a previous distribute can outrank the map.
                if (mSDBandWidth <= mBandWidths.keyAt(i)) {
                    setSdVideo(mBandWidths.keyAt(i), mBandWidths.valueAt(i));
                }
            } else if (SD_KEY_LIMIT < mBandWidths.keyAt(i) && mBandWidths.keyAt(i) <= HD_KEY_LIMIT) {
                if (mHDBandWidth <= mBandWidths.keyAt(i)) {
                    setHdVideo(mBandWidths.keyAt(i), mBandWidths.valueAt(i));
                }
            } else if (HD_KEY_LIMIT < mBandWidths.keyAt(i)) {
                if (mUDBandWidth <= mBandWidths.keyAt(i)) {
                    setUdVideo(mBandWidths.keyAt(i), mBandWidths.valueAt(i));
                }
            }
        }
    }

	@Override
	public String toString() {
		return "BandWidth [sdVideoUrl=" + mSDVideoUrl + ", sdBandWidth="
				+ mSDBandWidth + ", hdVideoUrl=" + mHDVideoUrl
				+ ", hdBandWidth=" + mHDBandWidth + ", udVideoUrl="
				+ mUDVideoUrl + ", udBandWidth=" + mUDBandWidth
				+ ", mBandWidths=" + mBandWidths + "]";
	}

}
