/*
 * Shows short or long toasts and manages one shared loading dialog kept in a static field.
 * initProgressDialog has to run before showDialogUnCancle; any exception while showing, including
 * a missing dialog, is caught and ignored. releaseProgressDialog drops the reference only when the
 * dialog was built for the given page, while dismissProgressDialog and isShowingCus treat a null
 * dialog as nothing to do.
 */
package com.xm.greeuser.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import com.xm.greeuser.R;
import com.xm.greeuser.dialog.CustomDialog;

/**
 * 描述: Toast, Dialog 的工具类 .
 */
public class Show {
    /**
     * 短暂显示Toast提示(来自String)
     **/
    public static void Toast_Short(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void Toast_Long(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * One dialog for the whole app; calling initProgressDialog again replaces the reference
     * without dismissing the earlier dialog.
     */
    private static CustomDialog mLoadingDialog;

    public static void initProgressDialog(Context context) {
        mLoadingDialog = new CustomDialog(context, UiUtils.getString(R.string.loading_txt2));
    }

    /**
     * 页面关闭时调用: 读取框若是该页面的就放开, 页面才能被回收
     */
    public static void releaseProgressDialog(Context context) {
        // The dialog's context is a wrapper, so it is unwrapped and compared by identity with the
        // page; a dialog made for another page is left in place.
        if (mLoadingDialog != null && ((ContextWrapper) mLoadingDialog.getContext()).getBaseContext() == context) {
            mLoadingDialog = null;
        }
    }

    public static void showDialogUnCancle() {
        try {
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        } catch (Exception e) {
        }
    }

    public static void dismissProgressDialog() {
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
    }

    /**
     * 是否正在读取中
     */
    public static boolean isShowingCus() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }


}
