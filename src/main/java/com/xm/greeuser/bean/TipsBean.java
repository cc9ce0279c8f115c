/*
 * Holds one tip or message record as six string fields. It can be filled field by field through
 * the empty constructor and the setters, or all at once through the six-argument constructor. The
 * getters return the stored values unchanged.
 */
package com.xm.greeuser.bean;

public class TipsBean {

    private String id;
    private String content;
    private String msgTitle;
    /**
     * The upper-case field name carries into its accessors, which are getMSG and setMSG.
     */
    private String MSG;
    /**
     * Stored as text rather than a boolean, so callers compare string values.
     */
    private String isInlink;
    private String url;
    /**
     * Leaves every field null until the setters run.
     */
    public TipsBean(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getIsInlink() {
        return isInlink;
    }

    public void setIsInlink(String isInlink) {
        this.isInlink = isInlink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Arguments are assigned in declaration order, so passing MSG and msgTitle swapped still
     * compiles.
     */
    public TipsBean(String id, String content, String msgTitle, String MSG, String isInlink, String url) {

        this.id = id;
        this.content = content;
        this.msgTitle = msgTitle;
        this.MSG = MSG;
        this.isInlink = isInlink;
        this.url = url;
    }
}
