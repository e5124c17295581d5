package com.tencent;

/** Stand-in for the IM SDK's group system message kinds. */
public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, TIM_GROUP_SYSTEM_CUSTOM_INFO
}
