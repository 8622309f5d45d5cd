package com.dordara.im.session.extension;

import com.a.a.e;
import com.netease.nim.uikit.common.util.file.FileUtil;

/**
 * 贴图消息
 */
public class StickerAttachment extends CustomAttachment {

    private final String CATALOG_KEY = "catalog";
    private final String CHARTLET_KEY = "chartlet";

    private String catalog;
    private String chartlet;

    public StickerAttachment() {
        super(CustomAttachmentType.STICKER);
    }

    /**
     * chartlet is stored after FileUtil.getFileNameNoEx, so the sent value can differ from the
     * argument.
     */
    public StickerAttachment(String catalog, String chartlet) {
        this();
        this.catalog = catalog;
        this.chartlet = FileUtil.getFileNameNoEx(chartlet);
    }

    @Override
    protected void fromData(e data) {
        this.catalog = data.w(CATALOG_KEY);
        this.chartlet = data.w(CHARTLET_KEY);
    }

    @Override
    protected e toData() {
        e data = new e();
        data.a(CATALOG_KEY, catalog);
        data.a(CHARTLET_KEY, chartlet);

        return data;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }
}
