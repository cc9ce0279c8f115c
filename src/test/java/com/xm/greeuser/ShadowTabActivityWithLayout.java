package com.xm.greeuser;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host part: Robolectric's own TabActivity shadow hands out a new, empty TabHost, on which TabHost.setup() fails.
 * This one hands out the TabHost of the activity's layout, as the framework does.
 */
@Implements(TabActivity.class)
public class ShadowTabActivityWithLayout extends ShadowActivityGroup {
    @RealObject
    private TabActivity realActivity;

    @Implementation
    protected TabHost getTabHost() {
        return (TabHost) realActivity.findViewById(android.R.id.tabhost);
    }
}
