/*
 * Declares an activity whose behavior comes wholly from the Umeng WeChat callback class.
 */
package com.xm.greeuser.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
