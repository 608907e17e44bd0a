/*
 * H5Box 的替身（stubs/）：H5Box 不在可用的仓库中，这里只有被调用的构造方法，
 * 不改动传入的 WebView。
 */
package com.lemuellabs.h5box;

import android.app.Activity;
import android.webkit.WebView;

public class H5BoxWebkit {

    public H5BoxWebkit(Activity activity, WebView webView) {
    }
}
