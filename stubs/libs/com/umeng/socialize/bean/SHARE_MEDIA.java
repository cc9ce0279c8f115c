// Stand-in for the UMeng social SDK (sign-in with QQ, Weibo, WeChat): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN
}
