/*
 * Called by ARouter's injection with the activity as target. A missing "source_id" extra leaves
 * the field's current value unchanged, since that value is the default.
 */
package com.galmeto.module.server;

import com.alibaba.android.arouter.facade.template.ISyringe;

/** Copies the route's extra "source_id" onto WxPublicAccountGuideActivity.sourceId. */
public class WxPublicAccountGuideActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    WxPublicAccountGuideActivity substitute = (WxPublicAccountGuideActivity) target;
    substitute.sourceId = substitute.getIntent().getIntExtra("source_id", substitute.sourceId);
  }
}
