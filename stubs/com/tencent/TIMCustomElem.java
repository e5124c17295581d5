package com.tencent;

/** Stand-in for the IM SDK's custom element: bytes the app defines. */
public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
