// Part of the host (Robolectric plays the Android device): shadows that keep every URL a WebView
// loads and every toast shown, so that the start command and the tests can read them in order.
package com.hd.h5.host;

import android.webkit.WebView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostShadows {
    /** Every URL loaded into any WebView, javascript: calls included, oldest first. */
    public static final List<String> urls = Collections.synchronizedList(new ArrayList<>());
    /** The text of every toast shown, oldest first. */
    public static final List<String> toasts = Collections.synchronizedList(new ArrayList<>());

    @Implements(WebView.class)
    public static class WebViewShadow extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            urls.add(url);
        }
    }

    @Implements(Toast.class)
    public static class ToastShadow extends ShadowToast {
        @Implementation
        @Override
        protected void show() {
            super.show();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
    }
}
