/*
 * Opens a web page in WebFragment beneath a title bar. setViewData reads the WebTransportModel
 * from the Intent, puts its title in the bar and gives the same model to the fragment. The
 * fragment decides whether the bar is shown through the toolbar callback. Back presses from the
 * bar button and from the system both go to the fragment.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.module.web.WebFragment;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.talbevia.live.R;

/**
 * Hosts WebFragment: a title bar with the model's title above the page. Opened on /web/web with
 * the Serializable extra "web_url_model", or through start. Back goes through the page.
 */
@Route(path = "/web/web")
public class WebActivity extends BaseActivity<BaseViewModel> {

    public static final String WEB_URL_MODEL = "web_url_model";

    private WebFragment webFragment;

    public static void start(Context context, WebTransportModel model) {
        Intent intent = new Intent(context, WebActivity.class).putExtra(WEB_URL_MODEL, model);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void observeLiveData() {
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // The extra must be present: model.title is read just below without a null check.
        WebTransportModel model = (WebTransportModel) getIntent().getSerializableExtra(WEB_URL_MODEL);
        View titleBar = findViewById(R.id.rlWebTitleBar);
        ((TextView) findViewById(R.id.tvWebTitle)).setText(model.title);
        findViewById(R.id.tvWebBack).setOnClickListener(v -> onBackPressed());
        webFragment = new WebFragment();
        webFragment.setTransportModel(model);
        // The fragment can hide the whole title bar. GONE also frees the bar's space, not just its
        // pixels.
        webFragment.setToolbarCallBack(visible -> titleBar.setVisibility(visible ? View.VISIBLE : View.GONE));
        getSupportFM().beginTransaction().replace(R.id.flWebContent, webFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so whether the activity finishes depends
        // entirely on handleBackPressed.
        webFragment.handleBackPressed();
    }
}
