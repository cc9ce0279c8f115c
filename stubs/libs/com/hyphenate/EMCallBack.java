// Stand-in for the Hyphenate (HuanXin) IM SDK: told how an asynchronous call went.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
