/*
 * Moves a page's full-screen video between layouts. When the WebView calls onShowCustomView, the
 * video view goes into videoLayout and nonVideoLayout is hidden; onHideCustomView reverses that
 * and tells the WebView the view is gone. The stored CustomViewCallback marks that full screen is
 * active. The optional FullscreenCallback hears true after a show and false after a hide.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.valvovo.IPLLiveLine.VideoEnabledWebView;

/**
 * Shows a page's full-screen video in videoLayout in place of nonVideoLayout, and tells the
 * callback when full screen starts and ends.
 */
public class VideoChromeClient extends WebChromeClient {
    public interface FullscreenCallback {
        void onFullscreenToggled(boolean fullscreen);
    }

    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private View loadingView;
    private FullscreenCallback fullscreenCallback;
    private CustomViewCallback customViewCallback;

    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenCallback(FullscreenCallback callback) {
        fullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customViewCallback = callback;
        // MATCH_PARENT in both directions makes the video fill videoLayout.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the page's layout space while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide without an earlier show returns here, so the layouts and callbacks are not
        // touched twice.
        if (customViewCallback == null) {
            return;
        }
        videoLayout.removeAllViews();
        videoLayout.setVisibility(View.INVISIBLE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // The layouts are restored before the WebView is told. The callback is cleared afterwards,
        // so a repeated hide does nothing.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenToggled(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The view passed to the constructor is what the WebView shows while video loads.
        return loadingView;
    }
}
