/*
 * Holds one message entry: id, title, content, URL, a MSG string and an int flag, all set in the
 * constructor. Getters expose the title, content and URL.
 */
package com.xm.greeuser.bean;

/**
 * 我的消息
 */
public class MessageBean {
    private String id;
    private String msgTitle;
    private String content;
    private String url;
    private String MSG;
    private int isInlink;

    /**
     * Five positional Strings followed by an int. A swapped pair of strings is not caught by the
     * compiler.
     */
    public MessageBean(String id, String msgTitle, String content, String url, String MSG, int isInlink) {
        this.id = id;
        this.msgTitle = msgTitle;
        this.content = content;
        this.url = url;
        this.MSG = MSG;
        this.isInlink = isInlink;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
