// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.session.emoji.StickerManager): where a sticker's
// image is and how Universal Image Loader shows it.
package com.netease.nim.uikit.session.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class StickerManager {
    private static final StickerManager INSTANCE = new StickerManager();

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    /** The sticker image in the app's assets: sticker/CATALOG/CHARTLET.png. */
    public String getStickerBitmapUri(String catalog, String chartlet) {
        return "assets://sticker/" + catalog + "/" + chartlet + ".png";
    }

    /** Options for a sticker; the image view sizes the image, so size is not needed. */
    public DisplayImageOptions getStickerImageOptions(int size) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).build();
    }
}
