/*
 * Hosts a transparent WebView that plays a big-gift effect from a web page, for the gifts
 * BigAnimationFactory does not play as SVGA. show() stores the gift id and the multiple, marks the
 * page state and reloads the page. When the load finishes, the values are pushed into the page's
 * showStart function. The page can call appInterface.closeWebview(), or load with a title
 * containing "404". Either way the WebView is hidden and the CallBack's onNotFound fires, which is
 * how the caller moves to its next gift.
 */
package com.galmeto.live.room.giftAnimation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.base.BaseFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.live.R;
import com.galmeto.live.view.MyWebView;

import org.json.JSONObject;

public class ShowbiggrabWebFragment extends BaseFragment {

    private MyWebView webView;

    private AppInterface appInterface;
    /**
     * Starts at -1, and show() sets it to 2. onPageFinished pushes the gift values only when the
     * state is 2. Nothing in this class sets it back.
     */
    private int pageState = -1;
    private String giftId, multiple;

    public interface CallBack {
        void onNotFound();
    }

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void observeLiveData() {

    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the hosting activity's window to a translucent format, hides the soft keyboard and
        // makes the window resize for it.
        if (getActivity() != null) {
            getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View rootView) {
        // appInterface must exist before a page loads, because onPageFinished calls it. The page's
        // scripts can reach it under the name "appInterface".
        appInterface = new AppInterface(getContext());
        webView = rootView.findViewById(R.id.webView);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        setupWebView();
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The first load happens when the view is created. If show() already ran, pageState is 2
        // and this load pushes the stored values.
        loadPage();
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {


    }

    private void loadPage() {
        // The page address is the configured host plus "/webview/showbiggrab".
        String url = EnvironmentConfig.HOST_URL + "/" + "webview/showbiggrab";
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the values, then reloads if the view exists. Before initView, the initial load picks
     * them up instead.
     */
    public void show(String giftId, String multiple) {
        this.pageState = 2;
        this.giftId = giftId;
        this.multiple = multiple;
        if (webView != null) {
            loadPage();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is needed for the javascript: call that starts the effect and for the page's
        // appInterface calls.
        webView.getSettings().setJavaScriptEnabled(true);
        // The version check is there because these two setters exist only from API 16
        // (JELLY_BEAN).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE, each load fetches the page again rather than using a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色透明
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // This runs after every finished load once show() has run.
                if (pageState == 2) {
                    appInterface.showStart(giftId, multiple);
                }
                if (webView != null) {
                    webView.invalidate();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing "404" counts as a missing page. The view is hidden and
                // onNotFound lets the caller move on.
                if (title.contains("404")) {
                    hideWebView();
                    if (callBack != null) {
                        callBack.onNotFound();
                    }
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Looks up the fragment tagged "showbiggrabWebFragment", removes it and adds the removal to
     * the back stack. commitAllowingStateLoss lets the commit go through after the state is saved.
     */
    private void removeFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag("showbiggrabWebFragment");
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is destroyed and the field is set to null, so the null checks in
            // AppInterface skip any later calls.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideWebView() {
        webView.setVisibility(View.GONE);
        // Loading about:blank unloads the page content along with hiding the view.
        webView.loadUrl("about:blank");
    }

    private class AppInterface {
        private Context context;

        private AppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        private void showStart(String giftId, String multiple) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Quote the values so they cannot break out of the JS string literals
                        webView.loadUrl("javascript:showStart(" + JSONObject.quote(String.valueOf(giftId)) + ","
                                + JSONObject.quote(String.valueOf(multiple)) + ")");
                    }
                });
            }
        }

        @JavascriptInterface
        public void closeWebview() {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        hideWebView();
                        if (callBack != null) {
                            callBack.onNotFound();
                        }
                    }
                });
            }
        }
    }
}
