/*
 * Sorts a bitrate-to-URL map into three quality tiers and keeps the highest-bitrate stream for
 * each. Callers fill the map through setBandWidths or getBandWidths and then call sortBandWidth.
 * It walks every entry and writes the standard, high and super bitrate and URL through the three
 * setters, and the getters read those results. The Definition enum pairs a display name with a
 * profile id from 0 to 4 and plays no part in the sorting.
 */
package galmevel.model;

import android.support.v4.util.LongSparseArray;

public class BandWidthInfo {

    public enum Definition {
        ORIGINAL_DEFINITION("原始", 0),
        FLUENT_DEFINITION("流畅", 1),
        STANDARD_DEFINITION("标清", 2),
        HIGH_DEFINATION("高清", 3),
        SUPER_DEFINATION("超清", 4);

        private int profileId;
        private String name;

        private Definition(String name, int profileId) {
            this.name = name;
            this.profileId = profileId;
        }

        public String getName() {
            return name;
        }

        public int getProfileId() {
            return profileId;
        }
    }

    public static final long SD_VIDEO = 500000;
    public static final long HD_VIDEO = 800000;
    public static final long DEFAULT_CODE_RATE = 800000;
    private long standardBandWidth;
    private String standardVideoUrl;
    private long hdBandWidth;
    private String hdVideoUrl;
    private long superBandWidth;
    private String superVideoUrl;
    /**
     * Keys are bitrates and values are stream URLs. getBandWidths returns this same map, so
     * entries that callers add are seen by sortBandWidth.
     */
    private LongSparseArray<String> mBandWidths = new LongSparseArray<String>();

    public BandWidthInfo() {

    }

    public LongSparseArray<String> getBandWidths() {
        return mBandWidths;
    }

    public long getHighBandWidth() {
        return hdBandWidth;
    }

    public String getHighVideoUrl() {
        return hdVideoUrl;
    }

    public long getStandardBandWidth() {
        return standardBandWidth;
    }

    public String getStandardVideoUrl() {
        return standardVideoUrl;
    }

    public long getSuperBandWidth() {
        return superBandWidth;
    }

    public String getSuperVideoUrl() {
        return superVideoUrl;
    }

    public void setBandWidths(LongSparseArray<String> bandWidths) {
        this.mBandWidths = bandWidths;
    }

    public void setHighVideoInfo(long hdbandWidth, String hdvideoUrl) {
        this.hdVideoUrl = hdvideoUrl;
        this.hdBandWidth = hdbandWidth;
    }

    public void setStandardVideoInfo(long sdbandWidth, String sdvideoUrl) {
        this.standardVideoUrl = sdvideoUrl;
        this.standardBandWidth = sdbandWidth;
    }

    public void setSuperVideoInfo(long udbandWidth, String udUrl) {
        this.superVideoUrl = udUrl;
        this.superBandWidth = udbandWidth;
    }

    /**
     * The tiers are key <= 500000 for standard, 500000 < key <= 800000 for high and key > 800000
     * for super, and within a tier the largest key wins. For keys 300000, 450000, 700000 and
     * 1200000 the result is standard 450000, high 700000 and super 1200000. Fields are not reset
     * first, so values from an earlier call or a setter act as a floor, and a tier with no keys
     * keeps its old or zero value.
     */
    public void sortBandWidth() {
        int i = 0;
        for (i = 0; i < mBandWidths.size(); i++) {
            if (mBandWidths.keyAt(i) <= SD_VIDEO) {
                // Uses <= so that a key equal to the stored bitrate still replaces the URL; with
                // the initial 0, even a zero key fills the tier.
                if (standardBandWidth <= mBandWidths.keyAt(i)) {
                    setStandardVideoInfo(mBandWidths.keyAt(i),
                            mBandWidths.valueAt(i));
                }
            } else if (SD_VIDEO < mBandWidths.keyAt(i)
                    && HD_VIDEO >= mBandWidths.keyAt(i)) {
                if (hdBandWidth <= mBandWidths.keyAt(i)) {
                    setHighVideoInfo(mBandWidths.keyAt(i),
                            mBandWidths.valueAt(i));
                }
            } else if (HD_VIDEO < mBandWidths.keyAt(i)) {
                if (superBandWidth <= mBandWidths.keyAt(i)) {
                    setSuperVideoInfo(mBandWidths.keyAt(i),
                            mBandWidths.valueAt(i));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "BandWidth [sdVideoUrl=" + standardVideoUrl + ", sdBandWidth="
                + standardBandWidth + ", hdVideoUrl=" + hdVideoUrl
                + ", hdBandWidth=" + hdBandWidth + ", udVideoUrl="
                + superVideoUrl + ", udBandWidth=" + superBandWidth
                + ", mBandWidths=" + mBandWidths + "]";
    }

}
