/*
 * Shows a guide screen whose image depends on the routed source_id, and whose button copies a
 * fixed text to the clipboard, shows a toast, then tries to open the Wechat app. The router must
 * inject sourceId before the image is chosen.
 */
package com.galmeto.module.server

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.ClipboardUtil
import com.galmeto.base.SimpleBaseActivity
import kotlin.jvm.JvmField

@Route(path = "/server/guide")
class WxPublicAccountGuideActivity : SimpleBaseActivity() {

    /**
     * Defaults to 1. Values other than 1 or 2 leave srcImg with whatever image the layout gives
     * it.
     */
    @Autowired(name = "source_id", required = true)
    @JvmField
    var sourceId = 1


    override fun requestLayoutId() = R.layout.server_wx_public_account_guide
    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before the sourceId check, or the check always sees the default 1.
        ARouter.getInstance().inject(this)
        if (sourceId == 1) {
            findViewById<ImageView>(R.id.srcImg).setImageResource(R.drawable.pic_wx_public_account)
        } else if (sourceId == 2) {
            findViewById<ImageView>(R.id.srcImg).setImageResource(R.drawable.pic_wx_public_account_anchor)
        }
        findViewById<Button>(R.id.btnGoWx).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                ClipboardUtil.copyText(this@WxPublicAccountGuideActivity, "示例直播")
                ToastUtil.showToast(this@WxPublicAccountGuideActivity, "复制成功!")
                openWeChat()
            }
        })
    }


    private fun openWeChat(){
        // If UShare reports Wechat missing, only a toast is shown and no intent is sent.
        if(!UShare.isInstalled(this, Platform.Wechat)){
            ToastUtil.showToast(this, "您还未安装微信客户端")
        } else {
            val intent = Intent()
            // Targets the launcher activity by explicit package and class, with MAIN and LAUNCHER
            // set, so it opens like a home-screen tap.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.setAction(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setComponent(cmp)
            startActivityForResult(intent, 0)
        }
    }


}
