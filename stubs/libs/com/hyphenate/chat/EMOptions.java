// Stand-in for the Hyphenate (HuanXin) IM SDK: client options; the stand-in needs none.
package com.hyphenate.chat;

public class EMOptions {
}
