package com.faceunity;

/** Stand-in for the beauty renderer (a renderer can't be had): textures pass through unchanged. */
public class TXCloudRender {

    private static final TXCloudRender INSTANCE = new TXCloudRender();

    public static TXCloudRender getInstance() {
        return INSTANCE;
    }

    public int renderTexture(int textureId, int width, int height, int rotation) {
        return textureId;
    }

    public void init() {
    }

    public void release() {
    }
}
