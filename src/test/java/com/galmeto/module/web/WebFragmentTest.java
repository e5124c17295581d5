/*
 * Tests WebActivity's WebFragment under Robolectric with a shadow WebView that records every
 * loadUrl and postUrl, javascript: calls included. open() starts WebActivity with a
 * WebTransportModel and returns the recording shadow of the WebView. bridge() fetches the object
 * registered as appInterface, so its methods can be called the way a page would call them. The
 * tests cover how the start URL is decorated, what each kind of page loads on resume and the
 * scripts run when a page finishes. They also check that a page outside the server host gets
 * neither the session nor the bridge, and they cover external links, back navigation and the file
 * chooser.
 */
package com.galmeto.module.web;

import static com.talbevia.live.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.ClipboardManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.event.EventBanned;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.json.JsonUtil;
import com.talbevia.live.ServerRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import web.WebActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebFragmentTest.RecordingWebView.class)
public class WebFragmentTest {

    /** Robolectric's WebView, keeping every URL loaded or posted, javascript: calls included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Each shadow has its own list, so every WebView opened by open() starts with an empty
         * list.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            // The super call keeps ShadowWebView's last URL and headers current, which last() and
            // getLastAdditionalHttpHeaders() read.
            super.loadUrl(url, headers);
        }

        @Implementation
        protected void postUrl(String url, byte[] body) {
            // The POST is not passed on to the super class, so it shows up only in this list.
            loaded.add("POST " + url);
        }
    }

    public static class BanListener {
        /**
         * The last event received, or null until sureBlock posts one.
         */
        EventBanned banned;

        @Subscribe
        public void onBanned(EventBanned event) {
            banned = event;
        }
    }

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ActivityController<WebActivity> controller;
    private WebView webView;

    private RecordingWebView open(String url, String title) {
        WebTransportModel model = new WebTransportModel();
        model.url = url;
        model.title = title;
        // auid and diamond come back to the finished page as buy's second argument and as load's
        // argument.
        model.auid = "20001";
        model.diamond = "66";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("web_url_model", model);
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        // The WebView is the first child of the layou container. controller and webView are
        // overwritten on every call, so the helpers always act on the newest page.
        webView = (WebView) ((LinearLayout) controller.get().findViewById(R.id.layou)).getChildAt(0);
        return Shadow.extract(webView);
    }

    private WebFragment.AppInterface bridge() {
        // Looked up by the name the page uses, window.appInterface.
        return (WebFragment.AppInterface) shadowOf(webView).getJavascriptInterface("appInterface");
    }

    private String last() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theUrlGetsATimeStampOrTheSessionForMallPages() {
        assertTrue(WebUrlConfig.INSTANCE.getWEB_MALL(), WebUrlConfig.INSTANCE.getWEB_MALL().matches("http://localhost:\\d+/mall/index"));
        open(WebUrlConfig.INSTANCE.getWEB_MALL(), "商城");
        // A mall URL without a query gets uid, token and app appended after ?. With a query, the
        // same parameters follow &.
        assertEquals(WebUrlConfig.INSTANCE.getWEB_MALL() + "?uid=10001&token=" + UserInfoManager.INSTANCE.getUserToken() + "&app=72", last());

        open(WebUrlConfig.INSTANCE.getWEB_MALL() + "?from=me", "商城");
        assertEquals(WebUrlConfig.INSTANCE.getWEB_MALL() + "?from=me&uid=10001&token=" + UserInfoManager.INSTANCE.getUserToken() + "&app=72", last());

        String host = serverRule.server.url();
        open(host + "/webview/rank?type=1", "排行");
        // Other pages get a numeric time parameter instead of the session.
        assertTrue(last(), last().matches(".*/webview/rank\\?type=1&time=\\d+"));
        open(host + "/wxpay?type=1", "充值");
        assertTrue(last(), last().matches(".*/wxpay\\?type=1&time=\\d+"));
    }

    @Test
    public void resumingLoadsByTheKindOfPage() {
        String host = serverRule.server.url();
        RecordingWebView page = open(host + "/family/home", "家族");
        // A family page is loaded without extra headers.
        assertNull(page.getLastAdditionalHttpHeaders());

        page = open(host + "/newuser/invitationenter", "邀请");
        // The invitation page is posted rather than loaded, with uid=10001 added to its URL.
        assertEquals(Arrays.asList("POST " + host + "/newuser/invitationenter?uid=10001"), page.loaded);

        page = open(host + "/adorable/list", "萌宠");
        // Pausing and resuming this page reloads nothing, so only the first load is in the list.
        controller.pause().resume();
        assertEquals(1, page.loaded.size());

        page = open(host + "/webview/rank", "排行");
        // Rank pages send the host URL as Referer and reload on resume, which brings the count to
        // two.
        assertEquals(EnvironmentConfig.HOST_URL, page.getLastAdditionalHttpHeaders().get("Referer"));
        controller.pause().resume();
        assertEquals(2, page.loaded.size());
    }

    @Test
    public void aFinishedPageIsToldTheBuyerLoginUserAndDiamonds() {
        RecordingWebView page = open(serverRule.server.url() + "/webview/rank", "排行");
        // Cleared so that only the scripts run by onPageFinished are compared.
        page.loaded.clear();
        page.getWebViewClient().onPageFinished(webView, webView.getUrl());

        String login = JsonUtil.toJson(UserInfoManager.INSTANCE.getUserInfo());
        // Order matters: buy with the user id and auid, login with the user JSON, uinfo with id,
        // avatar, nickname, auid, token and two fixed strings, load with diamond, and finally the
        // invite function that forwards to the bridge.
        assertEquals(Arrays.asList("javascript:buy(10001,20001)", "javascript:login(" + login + ")",
                "javascript:uinfo(\"10001\",\"" + UserInfoManager.INSTANCE.getUserInfo().getAvatar() + "\",\"小鱼\",\"20001\",\""
                        + UserInfoManager.INSTANCE.getUserToken() + "\",\"72\",\"ASO000\")",
                "javascript:load(66)", "javascript:function invite(str) {window.appInterface.invite(str)}"), page.loaded);
    }

    @Test
    public void aPageFromElsewhereGetsNoSessionNorBridgeNorPlainScripts() {
        RecordingWebView page = open(serverRule.server.url() + "/webview/rank", "排行");
        // Mixed content runs in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        String outside = "https://pages.example.org/next";
        // Starting a page outside the server host makes the fragment treat it as foreign, so the
        // finish that follows runs no scripts.
        page.getWebViewClient().onPageStarted(webView, outside, null);
        page.loaded.clear();
        page.getWebViewClient().onPageFinished(webView, outside);
        // Every bridge call made from the foreign page must do nothing: no script, no started
        // activity and no finish.
        bridge().userInfo();
        bridge().login();
        bridge().showDetail("wx-1");
        bridge().sureBlock("20002", 1);
        bridge().closeWebview();
        // Idling runs any work the bridge posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), page.loaded);
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertFalse(controller.get().isFinishing());

        // Moving back to a page on the server host restores the bridge, so userInfo loads the
        // uinfo script again.
        page.getWebViewClient().onPageStarted(webView, serverRule.server.url() + "/webview/detail", null);
        bridge().userInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last(), last().startsWith("javascript:uinfo(\"10001\""));
    }

    @Test
    public void theBridgeClosesWithResultThreeAndBansThroughEventBus() throws Exception {
        open(serverRule.server.url() + "/webview/rank", "排行");
        bridge().closeWebview();
        waitUntil(() -> controller.get().isFinishing());
        // Closing through the bridge finishes the activity with result code 3.
        assertEquals(3, shadowOf(controller.get()).getResultCode());

        open(serverRule.server.url() + "/webview/rank", "排行");
        BanListener listener = new BanListener();
        EventBus.getDefault().register(listener);
        try {
            bridge().sureBlock("20002", 1);
        } finally {
            // Unregistering in finally keeps a failing call from leaving the listener on the
            // shared default bus.
            EventBus.getDefault().unregister(listener);
        }
        assertEquals("20002", listener.banned.bannedId);
        assertEquals(1, listener.banned.bannedType);
        // A ban also finishes the activity, and the success toast arrives later, so the test waits
        // for it.
        assertTrue(controller.get().isFinishing());
        waitUntil(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showDetailCopiesTheCodeAndOpensWeChat() {
        open(serverRule.server.url() + "/webview/rank", "排行");
        bridge().showDetail("wx-777");

        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx-777", clipboard.getText().toString());
        // The code is copied to the clipboard and WeChat's launcher is started for a result.
        Intent weChat = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm.ui.LauncherUI", weChat.getComponent().getClassName());

        // With checkActivities on, Robolectric fails a start whose intent matches no activity, so
        // the second call ends in the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge().showDetail("wx-778");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAndMailLinksGoToTheirAppsAndPagesStayInside() {
        open(serverRule.server.url() + "/wxpay", "充值");
        ShadowActivity host = shadowOf(controller.get());
        // weixin: and tel: links return true and start an ACTION_VIEW intent with the link as its
        // data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        Intent pay = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel://10086"));
        assertEquals("tel://10086", host.getNextStartedActivity().getDataString());

        // An https link returns false, so the WebView loads it itself and nothing is started.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://i.delta-live.example/next"));
        assertNull(host.getNextStartedActivity());
    }

    @Test
    public void backReturnsToTheStartFromPaymentPagesAndElseGoesBack() {
        String start = serverRule.server.url() + "/webview/rank";
        RecordingWebView page = open(start, "排行");
        String current = page.getLastLoadedUrl();
        // The history is built by hand: the start page, then a payment page.
        page.pushEntryToHistory(current);
        page.pushEntryToHistory("https://wx.tenpay.com/cgi-bin/pay");
        // Back from the payment page clears the history and reloads the start URL instead of
        // stepping back one entry.
        controller.get().onBackPressed();
        assertTrue(page.wasClearHistoryCalled());
        assertEquals(current, page.getLastLoadedUrl());

        page.pushEntryToHistory(current);
        page.pushEntryToHistory(serverRule.server.url() + "/webview/detail");
        // From an ordinary page, back calls goBack once and keeps the activity open.
        controller.get().onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(controller.get().isFinishing());

        // With no earlier entry left, back finishes the activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theFileChooserGetsThePickedFile() {
        open(serverRule.server.url() + "/webview/feedback", "反馈");
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        // Hand-made params whose createIntent returns an image GET_CONTENT intent.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // true means the fragment has taken the callback and started the chooser for a result.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));

        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Returning RESULT_OK with a content URI must give the callback a one-element array
        // holding that URI.
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(1, picked.size());
        assertEquals(Uri.parse("content://media/1"), picked.get(0)[0]);
    }
}
