/*
 * Builds the address of the contact page from a configured base link plus the caller's details as
 * query parameters, then opens it through the router at "/web/web" under the given title.
 */
package com.galmeto.customerservicemodule;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.quararen.prouter.PRouter;

/**
 * Customer service: opens the contact page (/web/web) under the given title, telling it who asks
 * and from which device and channel.
 */
public class CustomerserviceManager {

    public static void open(Context context, String uid, String nickname, String avatar, String question,
                         String title, String device, String channel) {
        WebTransportModel model = new WebTransportModel();
        // Uri.Builder encodes each value, so a nickname or question with spaces or symbols stays
        // one parameter; the parameters appear in the order of these calls.
        model.url = Uri.parse(WebUrlConfig.INSTANCE.getWEB_LINK_US()).buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("nickname", nickname)
                .appendQueryParameter("avatar", avatar)
                .appendQueryParameter("question", question)
                .appendQueryParameter("device", device)
                .appendQueryParameter("channel", channel)
                .build().toString();
        model.title = title;
        // The model travels as a Serializable extra under the key "web_url_model".
        PRouter.openPostcard(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model));
    }
}
