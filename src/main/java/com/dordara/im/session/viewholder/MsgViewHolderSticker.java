/*
 * Chat row for sticker messages. inflateContentView looks up the image view and caps its width,
 * then bindContentView asks StickerManager for the image URI from the attachment's catalog and
 * chartlet and has ImageLoader load it into that view.
 */
package com.dordara.im.session.viewholder;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.StickerManager;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.dordara.R;
import com.dordara.im.session.extension.StickerAttachment;

/**
 * 贴图布局
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {

    private ImageView stickerImage;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_sticker;
    }

    @Override
    protected void inflateContentView() {
        stickerImage = (ImageView) findViewById(R.id.message_item_sticker_image);
        stickerImage.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
    }


    @Override
    protected void bindContentView() {
        // The cast assumes this holder is used only for messages whose attachment is a
        // StickerAttachment; any other attachment type would throw ClassCastException.
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        if (attachment != null) {
            ImageLoader.getInstance().displayImage(StickerManager.getInstance().getStickerBitmapUri(attachment.getCatalog(), attachment.getChartlet())
                    , stickerImage, StickerManager.getInstance().getStickerImageOptions(ScreenUtil.dip2px(2.1312308E09F)));
        }
    }

    @Override
    protected int leftBackground() {
        // 0 names no drawable, so no bubble background resource is given for either side.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
