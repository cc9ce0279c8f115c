/*
 * Holds three strings that are set once in the constructor: an id and two URLs. Only the outside
 * URL and the remote URL can be read back, through getters.
 */
package com.xm.greeuser.view;

/**
 * 轮播图的一项: 编号, 点击打开的网址, 图片地址
 */
public class ImageTitleBean {
    private String id;
    private String outsideUrl;
    private String remoteUrl;

    public ImageTitleBean(String id, String outsideUrl, String remoteUrl) {
        this.id = id;
        this.outsideUrl = outsideUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getOutsideUrl() {
        return outsideUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
