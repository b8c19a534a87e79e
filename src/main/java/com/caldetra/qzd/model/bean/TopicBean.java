/*
 * Wraps a single InfoBean under info, holding alias and the tag list; getInfo and getTag return
 * null until set, and getTag returns the stored list object itself, so changes to it show in the
 * bean.
 */
package com.caldetra.qzd.model.bean;

import java.util.List;

/**
 * Push subscription of the user: alias and tags.
 */
public class TopicBean {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private String alias;
        private List<String> tag;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }
    }
}
