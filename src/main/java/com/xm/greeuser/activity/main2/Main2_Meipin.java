/*
 * Same WebView detail screen, but the address comes from a string resource instead of an extra,
 * and it has its own title.
 */
package com.xm.greeuser.activity.main2;

import com.xm.greeuser.R;

/**
 * 家电商城
 */
public class Main2_Meipin extends Main2_Content {

    @Override
    protected String getUrl() {
        return getString(R.string.url_mall);
    }

    @Override
    protected String getPageTitle() {
        return "家电商城";
    }
}
