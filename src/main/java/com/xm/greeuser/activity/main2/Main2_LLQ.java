/*
 * Same WebView detail screen, loading the "url" extra under its own title.
 */
package com.xm.greeuser.activity.main2;

/**
 * 浏览器: 打开通知、系统消息的 "url"
 */
public class Main2_LLQ extends Main2_Content {

    @Override
    protected String getPageTitle() {
        return "消息详情";
    }
}
