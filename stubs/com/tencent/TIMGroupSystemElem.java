package com.tencent;

/** Stand-in for the IM SDK's group system element (group deleted, custom info, ...). */
public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final byte[] userData;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, byte[] userData) {
        this.subtype = subtype;
        this.groupId = groupId;
        this.userData = userData;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
