/*
 * Sticker attachment of type STICKER carrying a catalog name and a chartlet name, written to and
 * read from the data object under the "catalog" and "chartlet" keys.
 */
package com.dordara.im.session.extension;

import com.alibaba.fastjson.JSONObject;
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

    public StickerAttachment(String catalog, String chartlet) {
        this();
        this.catalog = catalog;
        // The chartlet is stored as returned by FileUtil.getFileNameNoEx, not as passed in.
        this.chartlet = FileUtil.getFileNameNoEx(chartlet);
    }

    @Override
    protected void fromData(JSONObject data) {
        // Keys absent from the data leave the matching field null.
        this.catalog = data.getString(CATALOG_KEY);
        this.chartlet = data.getString(CHARTLET_KEY);
    }

    @Override
    protected JSONObject toData() {
        JSONObject data = new JSONObject();
        data.put(CATALOG_KEY, catalog);
        data.put(CHARTLET_KEY, chartlet);

        return data;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }
}
