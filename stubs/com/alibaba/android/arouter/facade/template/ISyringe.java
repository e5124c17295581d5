package com.alibaba.android.arouter.facade.template;

/** Stand-in for ARouter's syringe: copies a route's extras onto the target's @Autowired fields. */
public interface ISyringe {

    void inject(Object target);
}
