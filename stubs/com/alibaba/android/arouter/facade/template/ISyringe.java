package com.alibaba.android.arouter.facade.template;

/** Stand-in for ARouter's injector of a class's @Autowired fields. */
public interface ISyringe {
    void inject(Object target);
}
