// Stand-in for the Hyphenate (HuanXin) IM service: the messages with one user.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = new ArrayList<>();

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
