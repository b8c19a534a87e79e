package com.caldetra.qzd.model.bean;

/**
 * Pop-up ad configuration: time is the allowed shows per day, now the server time in seconds.
 * title, img and url are what ActiveDialog shows: heading, image address and the page opened on a tap.
 */
public class PopAdsBean {

    private int time;
    private long now;
    private String title;
    private String img;
    private String url;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Locally saved count of today's shows; date is local midnight in ms.
     */
    public static class BannerBean {

        private long date;
        private int showCount;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public int getShowCount() {
            return showCount;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }
    }
}
