/*
 * Shows a web page described by a WebTransportModel inside a WebView that this fragment creates
 * itself. The page gets a JavaScript bridge named appInterface and, when it is on one of the app's
 * own hosts, the signed-in user's data. setTransportModel must run before the fragment's views are
 * set up, because it builds currentUrl and the Referer header that onResume loads, and it sets the
 * transportModel.url that isOwnPage compares hosts against. When a page on an own host finishes
 * loading, the bridge calls functions in that page through javascript: URLs. The ownPage flag is
 * reset at every page start and gates the bridge's session and close actions.
 */
package com.galmeto.module.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.SimpleBaseFragment;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.event.EventBanned;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.json.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebFragment extends SimpleBaseFragment {
    /**
     * Stays null until setTransportModel runs; onResume reads it without a null check.
     */
    private String currentUrl = null;
    private WebView webView;
    private LinearLayout container;

    private WebTransportModel transportModel;
    private AppInterface appInterface;
    /**
     * Only read for URLs containing "adorable", so that such a page loads on the first resume and
     * not on each later one.
     */
    private boolean firstLoad = true;
    /** Whether the page shown is the app's own, the only kind that gets the session and the bridge's acts. */
    private volatile boolean ownPage = true;

    /**
     * Holds the page's pending file request from onShowFileChooser until onActivityResult answers
     * it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    private static final int FILE_CHOOSER_REQUEST = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through untouched, such as the 0 that openWeChat uses.
        if (requestCode == FILE_CHOOSER_REQUEST && fileChooserCallback != null) {
            // A cancelled pick, or a result with no data, yields null, which the WebView takes as
            // no file. Only one Uri is ever returned.
            Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            fileChooserCallback.onReceiveValue(picked == null ? null : new Uri[] {picked});
            // Cleared so that a later result cannot answer a callback that was already used.
            fileChooserCallback = null;
        }
    }

    public WebTransportModel getTransportModel() {
        return transportModel;
    }

    public void setTransportModel(WebTransportModel model) {
        transportModel = model;
        // Any URL containing "mall" skips this branch even when it has a "?", so the mall branch
        // decides those URLs.
        if (transportModel.url.contains("?") && !transportModel.url.contains("mall")) {
            currentUrl = transportModel.url + "&time=" + System.currentTimeMillis();
        } else
        if(transportModel.url.contains("mall")){
            currentUrl = transportModel.url + (transportModel.url.contains("?") ? "&" : "?") + "uid="+UserInfoManager.INSTANCE.getUserId()+"&token="+UserInfoManager.INSTANCE.getUserToken()+"&app="+EnvironmentConfig.AppChannel;
        }else {
            currentUrl = transportModel.url + "?time=" + System.currentTimeMillis();
        }
        initHeader();
    }
    private Map<String, String> headers;
    /**
     * Rebuilt on every call. Only the Referer is set, and onResume sends it on every load except
     * the ones for "family" URLs.
     */
    private void initHeader() {
        headers = new HashMap<>();
        headers.put("Referer", EnvironmentConfig.HOST_URL);
    }
    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initData(Bundle bundle) {

    }
    private ProgressBar progressBar;
    @Override
    protected void initView(View view) {
        progressBar = view.findViewById(R.id.myProgressBar);
        appInterface = new AppInterface();

        container = view.findViewById(R.id.layou);

        // Built in code with the activity as its context and made to fill the container, which is
        // why onDestroy removes it from its parent itself.
        webView = new WebView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        container.addView(webView);
    }

    @Override
    protected void setViewData(Bundle bundle) {
        // initWebView uses webView and appInterface, so initView must already have run.
        initWebView();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every page loaded here can reach the bridge as window.appInterface. The bridge methods
        // that act check ownPage themselves.
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(false);
        // Where the two calls disagree, this later false is the value that holds.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);


        // Lays the page out at its viewport width and zooms out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // The marker is appended with no separator, so a page can detect the app only by searching
        // for the substring.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+"livemeng_android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set on the UI thread at each navigation start. It is volatile because bridge
                // methods read it on the WebView's JavaScript thread.
                ownPage = isOwnPage(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // webView is nulled by onDestroy, and a load can still finish after that. Pages on
                // other hosts get no user data and no bridge calls.
                if (webView == null || !isOwnPage(url)) {
                    return;
                }
                // Runs in this order: buy, login, userInfo, then load if diamond is set, then the
                // invite function is defined. Each call posts its script through runOnUiThread.
                appInterface.buy(UserInfoManager.INSTANCE.getUserId());
                appInterface.login();
                appInterface.userInfo();

                // diamond is placed into load(...) unquoted, so it must already be a valid
                // JavaScript expression.
                if (transportModel.diamond != null && !transportModel.diamond.isEmpty()) {
                    appInterface.load(transportModel.diamond);
                }
                // Defines a global invite(str) in the page that forwards to the bridge. It is
                // redefined after every own-page load.
                webView.loadUrl("javascript:" + "function invite(str) {window.appInterface.invite(str)}");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null == url) {
                    return false;
                }
                // 当外部回调该方法并返回true时，WebView将不处理该url。
               if(overrideUrlCallBack!=null){
                    if(overrideUrlCallBack.shouldOverrideUrl(view, url)){
                        return true;
                    }
                }
                try {
                    // Only these four schemes are handed to other apps. Everything else, http and
                    // https included, stays in the WebView because the method returns false.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")|| url.startsWith("mailto:") ||url.startsWith("tel:"))  {
                        //支付宝-微信
                        MobclickAgent.onEvent(getContext(), "top_up_recharge");
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(getContext(),"您还没有安装支付宝或者微信客户端");
                    return false;
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The WebView expects every callback to be answered, so an earlier pending one is
                // answered with null before it is replaced.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                fileChooserCallback = filePathCallback;
                // The intent is built from the page's file-chooser parameters. The result comes
                // back through onActivityResult.
                startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden only once a load reaches 100.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // "family" URLs load without the Referer. "invitationenter" URLs are posted with a uid.
        // "adorable" URLs load only on the first resume. All other URLs reload on every resume.
        if(!currentUrl.contains("family")){
            if (currentUrl.contains("invitationenter")) {
                String invationUrl = (transportModel.url + (transportModel.url.contains("?") ? "&" : "?") + "uid=" + UserInfoManager.INSTANCE.getUserId());
                webView.postUrl(invationUrl,invationUrl.getBytes());
            }else if(currentUrl.contains("adorable")){
                if(firstLoad){
                    webView.loadUrl(currentUrl, headers);
                    firstLoad = false;
                }
            } else {
                webView.loadUrl(currentUrl, headers);
            }
        }else {
            webView.loadUrl(currentUrl);
        }
        // An empty or null title hides the host's toolbar. Nothing here shows it again.
        if(TextUtils.isEmpty(transportModel.title)){
            if(toolbarCallBack!=null){
                toolbarCallBack.setToolbarVisible(false);
            }
        }
    }


    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The clients are detached first so no callback reaches this fragment during
                // teardown. The view is removed from its parent before destroy().
                webView.setWebViewClient(null);
                webView.setDownloadListener(null);
                webView.setWebChromeClient(null);
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
                // A null here tells onPageFinished and the bridge methods that check it to stop
                // touching the view.
                webView = null;
            }
            if (container != null) { 
                container.removeAllViews();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Whether url is on the host this page was opened on, or on one of the app's own hosts
    private boolean isOwnPage(String url) {
        // Compares hosts exactly, so a subdomain such as "m.h.com" does not match "h.com". URLs
        // without a host, such as about:blank, give null and count as foreign.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(transportModel.url).getHost())
                || host.equals(Uri.parse(EnvironmentConfig.HOST_URL).getHost())
                || host.equals(Uri.parse(EnvironmentConfig.HOST_WEB_URL).getHost()));
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null stays null and prints as null when concatenated.
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first so the ones added for quotes are not doubled again. For
        // example, a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The WebView calls the annotated methods on its JavaScript thread. Each one moves its WebView
     * work to the UI thread by posting it.
     */
    class AppInterface {
        private AppInterface() {
        }

        @JavascriptInterface
        private void buy(long userId) {
            getActivity().runOnUiThread(() -> runBuy(userId));
        }

        private void runBuy(long userId) {
            if (webView != null) {
                // With userId 42 and auid 7, this runs "javascript:buy(42,7)".
                webView.loadUrl("javascript:" + "buy(" + userId + "," + transportModel.auid + ")");
            }
        }

        @JavascriptInterface
        public void load(String data) {
            getActivity().runOnUiThread(() -> runLoad(data));
        }

        private void runLoad(String data) {
            if (webView != null) {
                // data is inserted verbatim as the argument of the page's load function.
                webView.loadUrl("javascript:" + "load(" + data + ")");
            }
        }

        @JavascriptInterface
        public void guraduinfo(int value) {
            getActivity().runOnUiThread(() -> runGuraduinfo(value));
        }

        private void runGuraduinfo(int value) {
            if (webView != null) {
                webView.loadUrl("javascript:" + "guraduinfo(" + value + ")");
            }
        }

        @JavascriptInterface
        public void closeWebview() {
            // Pages on foreign hosts cannot close the activity. The close is posted to the view's
            // UI thread.
            if (!ownPage) {
                return;
            }
            webView.post(() -> closeActivity());
        }

        private void closeActivity() {
            // Hands result code 3 to the calling activity before finishing.
            getActivity().setResult(3);
            getActivity().finish();
        }

        private void notifyScorePushed() {
            onScorePushed();
        }

        @JavascriptInterface
        public void pushScore() {
            // Only posts to the UI thread; onScorePushed has no body.
            webView.post(() -> notifyScorePushed());
        }

        @JavascriptInterface
        public void pushGlory() {
            if (webView != null) {
                webView.post(() -> onGloryPushed());
            }
        }

        private void onGloryPushed() {

        }

        @JavascriptInterface
        public void contactService(){
            if(webView!=null){
                webView.post(()-> contactServiceAction());
            }
        }
        private void contactServiceAction() {
        }


        @JavascriptInterface
        public void popVc() {
            //返回上一级ViewController
            closeWebview();
        }

        @JavascriptInterface
        public void userInfo() {
            //用户信息回调
            if (webView != null && ownPage) {
                // Needs both a live view and an own page. The string is built on the UI thread.
                getActivity().runOnUiThread(() -> injectUserInfo());
            }
        }

        private void injectUserInfo() {
            UserInfoManager userInfoManager = UserInfoManager.INSTANCE;
            // Passes seven quoted arguments to uinfo: id, avatar, nickname, auid, token,
            // AppChannel and chanic. Only avatar and nickname go through escapeJs.
            String userInfo = "\"" + userInfoManager.getUserId() + "\",\"" + escapeJs(userInfoManager.getUserInfo().getAvatar()) + "\"," +
                    "\"" + escapeJs(userInfoManager.getUserInfo().getNickname()) + "\",\"" + transportModel.auid + "\",\"" + userInfoManager.getUserToken() + "\"" +
                    ",\"" + EnvironmentConfig.AppChannel + "\",\"" + EnvironmentConfig.chanic + "\"";
            LogUtil.debug("userInfo:" + userInfo);
            webView.loadUrl("javascript:uinfo(" + userInfo + ")");
        }

        @JavascriptInterface
        public void login() {
            if (!ownPage) {
                return;
            }
            // Gated by ownPage, so the user data serialized below reaches only own-host pages.
            getActivity().runOnUiThread(() -> injectLogin());
        }

        private void injectLogin() {
            if (webView != null) {
                // The user info object is serialized to JSON and passed as an object literal
                // argument to the page's login function.
                webView.loadUrl("javascript:" + "login(" + JsonUtil.toJson(UserInfoManager.INSTANCE.getUserInfo()) + ")");
            }
        }

        @JavascriptInterface
        public void jumpToFollewOrFansActivity(String type) {
            TextUtils.isEmpty(type);
        }

        private void openWeChat(String code) {
            // The code is copied to the clipboard first so the user can paste it once the other
            // app opens.
            copyToClipboard(code);
            Intent intent = new Intent();
            // Targets a fixed package's launcher activity explicitly, with NEW_TASK so that it
            // starts in its own task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                // This can run on the bridge thread, so the toast is posted to the main thread.
                MainThreadHelper.runOnMainThread(() -> ToastUtil.showToast(AppCache.getContext(), "您还没有安装微信客户端"));
            }
        }

        @JavascriptInterface
        public void showDetail(String weChatCode) {
            // A foreign page cannot copy text to the clipboard or launch the other app.
            if (!ownPage) {
                return;
            }
            openWeChat(weChatCode);
        }

        @JavascriptInterface
        public void invite(String text) {
        }

        @JavascriptInterface
        public void shareInvitationUrlToWeiXin() {
        }

        @JavascriptInterface
        public void sureBlock(String bannedId, int bannedType) {
            // Only own pages may report a ban. The toast is posted to the main thread, the
            // EventBanned with its id and type goes to EventBus subscribers, and then the activity
            // finishes.
            if (!ownPage) {
                return;
            }
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(AppCache.getContext(), "禁言成功");
                }
            });
            EventBus.getDefault().post(new EventBanned(bannedId, bannedType));
            getActivity().finish();
        }
    }
    /**
     * Uses the android.text ClipboardManager and replaces the clipboard text.
     */
    public void copyToClipboard(String text) {
        ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    /**
     * Hands every download URL to whichever app handles ACTION_VIEW, instead of downloading it in
     * the WebView.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Always returns true. If the WebView has history and the current URL does not contain the
     * start URL, a payment or description page reloads currentUrl with cleared history, and any
     * other page goes back. Otherwise the activity finishes.
     */
    public boolean handleBackPressed() {
        if (webView.canGoBack()&&!webView.getUrl().contains(transportModel.url)) {
            // No return follows this finish, so a wxpay page also goes through the reload below.
            if (webView.getUrl().contains(EnvironmentConfig.HOST_URL+ "/wxpay")) {
                getActivity().finish();
            }
            if (webView.getUrl().contains("https://mclient.alipay.com/home/") ||
                    webView.getUrl().contains(EnvironmentConfig.HOST_URL+"/wxpay") ||
                    webView.getUrl().contains("https://wx.tenpay.com") ||
                    webView.getUrl().contains(EnvironmentConfig.HOST_URL+"/Webview/adorabledesc")) {
                webView.clearHistory();
                webView.loadUrl(currentUrl);
            } else {
                webView.goBack();
            }
            return true;
        } else {
            getActivity().finish();
            return  true;
        }
    }

    private void onScorePushed() {
    }

    private ToolbarCallBack toolbarCallBack;
    /**
     * Lets the host hide its toolbar when the model has no title.
     */
    public interface ToolbarCallBack{
        public void setToolbarVisible(boolean visible);
    }
    public void setToolbarCallBack(ToolbarCallBack  toolbarCallBacks){
        this.toolbarCallBack = toolbarCallBacks;
    }

    /**
     * Returning true marks the URL as handled, and the WebView then skips it.
     */
    public interface OverrideUrlCallBack{
        public boolean shouldOverrideUrl(WebView view, String url);
    }
    private OverrideUrlCallBack overrideUrlCallBack;
    public void setOverrideUrlCallBack(OverrideUrlCallBack  urlCallback){
        this.overrideUrlCallBack = urlCallback;
    }
}
