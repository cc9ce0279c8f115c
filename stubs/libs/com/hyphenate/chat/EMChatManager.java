// Stand-in for the Hyphenate (HuanXin) IM service: conversations kept in memory; a sent message is
// appended to the conversation with its receiver.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation c = conversations.get(username);
        if (c == null) {
            c = new EMConversation();
            conversations.put(username, c);
        }
        return c;
    }

    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).messages.add(message);
    }
}
