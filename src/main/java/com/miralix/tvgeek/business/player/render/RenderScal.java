/*
 * Integer codes 1 to 6 naming how the video render is scaled inside its parent; this class only
 * defines them and holds no logic.
 */
package com.miralix.tvgeek.business.player.render;

public class RenderScal {
    // 充满父窗口
    public static final int RENDER_MATCH_PARENT = 1;
    // 裁剪模式充满父窗口
    public static final int RENDER_CLIP_PARENT = 2;
    // 保持宽高比充满父窗口，不需要裁剪
    public static final int RENDER_WRAP_CONTENT = 3;
    // 使用原始视频分辨率
    public static final int RENDER_NORMAL = 4;
    // 使用16:9的分辨率
    public static final int RENDER_16_9 = 5;
    // 使用4:3的分辨率
    public static final int RENDER_4_3 = 6;
}
