/*
 * Carries the result of an update check: a download address, an int level that decides how
 * strongly to prompt, and the prompt text in two languages.
 */
package com.caldetra.qzd.model.bean;

/**
 * App update information. force_level: 0 no update, 1 optional, 2 forced.
 * title/descriptions are Chinese, z_title/z_descriptions Tibetan; descriptions are split on "$".
 */
public class CheckVersionBean {

    /**
     * Defaults to 0, so a bean whose level was never set reads as no update.
     */
    private int force_level;
    private String url;//下载地址
    private String title;
    /**
     * For example, "Fix map$Faster login" breaks at the "$" into two lines, "Fix map" and "Faster
     * login".
     */
    private String descriptions;
    private String z_title;
    private String z_descriptions;

    public int getForce_level() {
        return force_level;
    }

    public void setForce_level(int force_level) {
        this.force_level = force_level;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getZ_title() {
        return z_title;
    }

    public void setZ_title(String z_title) {
        this.z_title = z_title;
    }

    public String getZ_descriptions() {
        return z_descriptions;
    }

    public void setZ_descriptions(String z_descriptions) {
        this.z_descriptions = z_descriptions;
    }
}
