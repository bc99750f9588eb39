package com.fenlenor.pkrewardlink.model;

/**
 * One child of "links". time is epoch milliseconds; linkId is the child's key, set after mapping.
 */
public class LinkPojo {

    private String title;
    private String url;
    private long time;
    private String linkId;

    public LinkPojo() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
}
