/*
 * Tests WebActivity when it is opened the way the app opens it. start() calls WebActivity.start
 * with a WebTransportModel, takes the Intent that Robolectric recorded on the application, and
 * builds the activity from that Intent, so the extras are those the real entry point writes.
 * page() reaches the WebView as the first child of the layou container. It returns the WebView's
 * shadow, which records loaded URLs and headers without any network traffic.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.talbevia.live.R;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private WebActivity start(String url, String title) {
        WebTransportModel model = new WebTransportModel();
        model.url = url;
        model.title = title;
        WebActivity.start(RuntimeEnvironment.getApplication(), model);
        // The activity is started from the application context, so the Intent is recorded on the
        // application's shadow, not on an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(WebActivity activity) {
        // The cast relies on the WebView being child 0 of that LinearLayout.
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.layou)).getChildAt(0);
        return shadowOf(webView);
    }

    @Test
    public void startShowsTheTitleAndLoadsThePage() {
        String url = serverRule.server.url() + "/webview/newuser";
        WebActivity activity = start(url, "新人礼包");

        assertEquals("新人礼包", ((TextView) activity.findViewById(R.id.tvWebTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWebTitleBar).getVisibility());
        // The dots in the URL are escaped so they match literally, and a time query of digits must
        // be appended, as in url?time=123.
        assertTrue(page(activity).getLastLoadedUrl(), page(activity).getLastLoadedUrl().matches(url.replace(".", "\\.") + "\\?time=\\d+"));
        // The page must be requested with the configured host URL as its Referer header.
        assertEquals(EnvironmentConfig.HOST_URL, page(activity).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void anUntitledPageHidesTheTitleBarAndBackLeaves() {
        // An empty title must hide the whole title bar.
        WebActivity activity = start(serverRule.server.url() + "/webview/ranking", "");
        assertEquals(View.GONE, activity.findViewById(R.id.rlWebTitleBar).getVisibility());

        // With no page history to go back through, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
