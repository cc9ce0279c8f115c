// Stand-in for the Hyphenate (HuanXin) IM service: the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
