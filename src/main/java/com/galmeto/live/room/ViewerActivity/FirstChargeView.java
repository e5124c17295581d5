/*
 * Shows the first-recharge promo as a styled TextView. setData supplies the web base address and
 * the room. A tap builds a WebTransportModel flagged as a recharge and opens the web page route
 * through ARouter and PRouter. reset clears both values, so taps do nothing until setData runs
 * again.
 */
package com.galmeto.live.room.ViewerActivity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.live.R;
import com.quararen.prouter.PRouter;

/** The first-recharge promo: a tap opens the first-recharge page of the room's web pages. */
public class FirstChargeView extends TextView {

    private String wapurl;
    private String roomId;

    public FirstChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.first_charge);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xCCE0407A);
        setPadding(16, 8, 16, 8);
        setOnClickListener(v -> {
            // Without a base address, for example before setData or after reset, a tap does
            // nothing.
            if (TextUtils.isEmpty(wapurl)) {
                return;
            }
            WebTransportModel model = new WebTransportModel();
            // Appends the page path to the base, so a base of "x" gives "x/firstcharge".
            model.url = wapurl + "/firstcharge";
            model.title = getContext().getString(R.string.first_charge);
            // The room id goes into auid; it may be null if setData was given null.
            model.auid = roomId;
            model.isRecharge = true;
            PRouter.openPostcard(getContext(), ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model));
        });
    }

    public void setData(String wapurl, String roomId) {
        this.wapurl = wapurl;
        this.roomId = roomId;
    }

    /**
     * Clears both values, so taps are ignored until the next setData call.
     */
    public void reset() {
        wapurl = null;
        roomId = null;
    }
}
