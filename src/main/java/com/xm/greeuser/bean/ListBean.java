/*
 * Holds one home-page news item: id, title, update time, image URL and article link, all set once
 * in the constructor. Shouye_listview_adapter reads the title, time and image URL for each row,
 * and the article link has its own getter.
 */
package com.xm.greeuser.bean;

/**
 * 首页新闻
 */
public class ListBean {
    private String id;
    private String articleTitle;
    private String updateTime;
    private String remoteUrl;  //图片
    private String outsideUrl; //文章链接

    /**
     * All five arguments are Strings, so swapping two of them compiles without error. Follow the
     * field order.
     */
    public ListBean(String id, String articleTitle, String updateTime, String remoteUrl, String outsideUrl) {
        this.id = id;
        this.articleTitle = articleTitle;
        this.updateTime = updateTime;
        this.remoteUrl = remoteUrl;
        this.outsideUrl = outsideUrl;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getOutsideUrl() {
        return outsideUrl;
    }
}
