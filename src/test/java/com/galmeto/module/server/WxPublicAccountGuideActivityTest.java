/*
 * Opens the WeChat public-account guide through the router and checks the screen it shows for
 * source_id 2. Clicking the go button copies the account name to the clipboard on both runs. On
 * the first run no WeChat package is installed, so only a toast appears. After a PackageInfo for
 * com.tencent.mm is installed, the same click starts WeChat's launcher activity.
 */
package com.galmeto.module.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.prouter.PRouter;
import com.talbevia.live.R;
import com.talbevia.live.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxPublicAccountGuideActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void showsTheAnchorPictureCopiesTheNameAndOpensWeChatOnlyWhenInstalled() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Robolectric only records started activities, so the intent is taken from the launching
        // activity and used to build the guide, carrying its source_id extra.
        PRouter.openPostcard(from, ARouter.getInstance().build("/server/guide").withInt("source_id", 2));
        Intent route = shadowOf(from).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(WxPublicAccountGuideActivity.class, route).setup().get();
        ImageView picture = guide.findViewById(R.id.srcImg);
        // source_id 2 is expected to show the anchor picture.
        assertEquals(R.drawable.pic_wx_public_account_anchor, shadowOf(picture.getDrawable()).getCreatedFromResId());

        guide.findViewById(R.id.btnGoWx).performClick();
        ClipboardManager clipboard = (ClipboardManager) guide.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例直播", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow PackageManager lets the same click go on to
        // start WeChat.
        shadowOf(guide.getPackageManager()).installPackage(weChat);
        guide.findViewById(R.id.btnGoWx).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
