/*
 * Lists the screen placements a dialog can take: top, bottom, left, right, centre, a fixed
 * position chosen by the caller, and full height.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

/**
 * dialog出现所在屏幕的位置枚举类
 * 屏幕 ====================================================================
 *   |                     |     选择的为TOP时                             |选择的为BOTTOM时
 *   |                     |                                             |
 *   |                     |   =============================             |   ==============================
 *   |                     |   ***********                |             |     *************
 *   |                     |   ***********                |             |     *************
 *   |                     |   ***********                |             |     *************
 *   |                     |   ***********                |             |   ==============================
 *   |                     |                                             |
 */
enum class GravityEnum {
    /**
     * 在屏幕上方出现
     */
    TOP,
    /**
     * 在屏幕下方出现
     */
    Bottom,
    /**
     * Left has no description of its own; its ordinal is 2 (TOP 0, Bottom 1), so reordering
     * constants shifts any stored ordinal, and valueOf must match the mixed casing exactly.
     */
    Left,
    Right,
    /**
     * 屏幕中间
     */
    Center,

    /**
     * 自定位置
     */
    FixPosition,

    /**
     * 全屏展示
     */
    HeightFullScreen
}
