// Stand-in for the Hyphenate (HuanXin) IM service: groups; the stand-in has none.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
