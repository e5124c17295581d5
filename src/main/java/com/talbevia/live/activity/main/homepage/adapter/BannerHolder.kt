/*
 * Shows one banner image in a pager and, when tapped, opens the web route with the banner's title
 * and link. createView inflates and keeps the item view, and onBind later reads that stored view,
 * so createView must run first or the lateinit access throws.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.talbevia.live.R
import com.bumptech.glide.Glide
import com.ibanner.interfaces.ViewPagerHolder
import com.quararen.prouter.PRouter
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel

class BannerHolder : ViewPagerHolder<BannerModel> {

    lateinit var view: View

    override fun onBind(context: Context, position: Int, data: BannerModel) {
        val imageView = view.findViewById<ImageView>(R.id.iv_banner_img)

        Glide.with(context).load(data.getImg()).into(imageView)

        // The tap packs title and href into a WebTransportModel, builds an ARouter postcard for
        // "/web/web" under the key "web_url_model", and hands it to PRouter to open.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val transport = WebTransportModel()
                transport.title = data.getTitle()
                transport.url = data.getHref()
                var postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", transport)
                PRouter.openPostcard(context, postcard)
            }
        })
    }

    override fun createView(context: Context): View {


        view = LayoutInflater.from(context).inflate(R.layout.item_banner, null, false)

        return view
    }
}
