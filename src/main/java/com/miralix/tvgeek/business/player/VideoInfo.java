/*
 * Holds a response-shaped record: a code, a data string and a message, plus a nested bean of
 * playback, payment, offset, favourite and sharing values. Both classes are plain mutable holders.
 * Each private field is read and written only through its matching getter and setter, with no
 * checks or conversion. The only defaults are Java's own: null for strings and false for booleans.
 * The nested bean adds a toString that prints every field.
 */
package com.miralix.tvgeek.business.player;

public class VideoInfo {

    /**
     * code is kept as text, not a number, so callers must compare it as a string, for example
     * "0".equals(getCode()) rather than a numeric test.
     */
    private String code;
    /**
     * data is a raw string that nothing here parses, and it is set separately from videoInfoPay.
     */
    private String data;
    private String msg;
    /**
     * Stays null until setVideoInfoPay is called, so callers of getVideoInfoPay must handle null.
     */
    private VideoInfoPayBean videoInfoPay;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public VideoInfoPayBean getVideoInfoPay() {
        return videoInfoPay;
    }

    /**
     * Setters store exactly what they are given; passing null clears the field, and no other field
     * changes.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVideoInfoPay(VideoInfoPayBean videoInfoPay) {
        this.videoInfoPay = videoInfoPay;
    }

    /**
     * Static nested class, so it can be created without an enclosing VideoInfo instance.
     */
    public static class VideoInfoPayBean {

        private String videoId;
        private String videoUrl;
        private String videoName;
        private String imgUrl;
        /**
         * offset, startOffset and endOffset are strings, so any arithmetic needs the caller to
         * parse them, which fails on null or non-numeric text.
         */
        private String offset;
        /**
         * The three boolean flags and fav default to false, so an unset flag reads the same as an
         * explicit false.
         */
        private boolean state;
        private boolean download_state;
        private boolean pay_state;
        private String payUrl;
        private String vipUrl;
        private String payText;
        private String vipText;
        private String seriesNum;
        private String detailUrl;
        private String startOffset;
        private String endOffset;
        private String favId;
        private String cp;
        /**
         * Underscored names such as fdn_code, download_state and pay_state carry into their
         * accessors (getFdn_code, isDownload_state, isPay_state), so renaming one changes the
         * property name seen by anything that binds by name.
         */
        private String fdn_code;
        private String shareTitle;
        private String shareContent;
        private String shareUrl;
        private String wasuCode;
        private boolean fav;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOffset() {
            return offset;
        }

        /**
         * Boolean getters use the is prefix, giving isState, isDownload_state, isPay_state and
         * isFav.
         */
        public boolean isState() {
            return state;
        }

        public boolean isDownload_state() {
            return download_state;
        }

        public boolean isPay_state() {
            return pay_state;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getVipUrl() {
            return vipUrl;
        }

        public String getPayText() {
            return payText;
        }

        public String getVipText() {
            return vipText;
        }

        public String getSeriesNum() {
            return seriesNum;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getStartOffset() {
            return startOffset;
        }

        public String getEndOffset() {
            return endOffset;
        }

        public String getFavId() {
            return favId;
        }

        public String getCp() {
            return cp;
        }

        public String getFdn_code() {
            return fdn_code;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getWasuCode() {
            return wasuCode;
        }

        public boolean isFav() {
            return fav;
        }

        /**
         * As with the outer class, each setter replaces only its own field, with no validation or
         * copying.
         */
        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public void setDownload_state(boolean download_state) {
            this.download_state = download_state;
        }

        public void setPay_state(boolean pay_state) {
            this.pay_state = pay_state;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public void setVipUrl(String vipUrl) {
            this.vipUrl = vipUrl;
        }

        public void setPayText(String payText) {
            this.payText = payText;
        }

        public void setVipText(String vipText) {
            this.vipText = vipText;
        }

        public void setSeriesNum(String seriesNum) {
            this.seriesNum = seriesNum;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setStartOffset(String startOffset) {
            this.startOffset = startOffset;
        }

        public void setEndOffset(String endOffset) {
            this.endOffset = endOffset;
        }

        public void setFavId(String favId) {
            this.favId = favId;
        }

        public void setCp(String cp) {
            this.cp = cp;
        }

        public void setFdn_code(String fdn_code) {
            this.fdn_code = fdn_code;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setWasuCode(String wasuCode) {
            this.wasuCode = wasuCode;
        }

        public void setFav(boolean fav) {
            this.fav = fav;
        }

        /**
         * Builds one line from all 24 fields in declaration order. Strings are wrapped in single
         * quotes and booleans are not, so a bean with only videoId set to "a1" prints
         * videoId='a1', videoUrl='null', …, state=false, …, fav=false.
         */
        @Override
        public String toString() {
            return "VideoInfoPayBean{" +
                    "videoId='" + videoId + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", videoName='" + videoName + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", offset='" + offset + '\'' +
                    ", state=" + state +
                    ", download_state=" + download_state +
                    ", pay_state=" + pay_state +
                    ", payUrl='" + payUrl + '\'' +
                    ", vipUrl='" + vipUrl + '\'' +
                    ", payText='" + payText + '\'' +
                    ", vipText='" + vipText + '\'' +
                    ", seriesNum='" + seriesNum + '\'' +
                    ", detailUrl='" + detailUrl + '\'' +
                    ", startOffset='" + startOffset + '\'' +
                    ", endOffset='" + endOffset + '\'' +
                    ", favId='" + favId + '\'' +
                    ", cp='" + cp + '\'' +
                    ", fdn_code='" + fdn_code + '\'' +
                    ", shareTitle='" + shareTitle + '\'' +
                    ", shareContent='" + shareContent + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    ", wasuCode='" + wasuCode + '\'' +
                    ", fav=" + fav +
                    '}';
        }
    }
}
