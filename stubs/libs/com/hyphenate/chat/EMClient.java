// Stand-in for the Hyphenate (HuanXin) IM service: accounts and messages are kept in memory on the device.
// createAccount of an existing user fails with 203; login of an unknown user with 204, of a wrong
// password with 202; login answers on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient sInstance = new EMClient();
    private final Map<String, String> accounts = new HashMap<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return sInstance;
    }

    /**
     * Does nothing here, while the real SDK's init starts the client with these options before any
     * other call.
     */
    public void init(Context context, EMOptions options) {
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.trim().isEmpty()) {
            throw new HyphenateException(205, "illegal user name");
        }
        synchronized (accounts) {
            if (accounts.containsKey(username)) {
                throw new HyphenateException(203, "user already exist");
            }
            accounts.put(username, password);
        }
    }

    public void login(final String username, String password, final EMCallBack callback) {
        final String stored;
        synchronized (accounts) {
            stored = accounts.get(username);
        }
        final int code = stored == null ? 204 : !stored.equals(password) ? 202 : 0;
        if (code == 0) currentUser = username;
        // The callback runs on the main thread here, whereas the real SDK calls EMCallBack from a
        // background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) callback.onSuccess();
                else callback.onError(code, code == 204 ? "user not found" : "invalid password");
            }
        });
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
