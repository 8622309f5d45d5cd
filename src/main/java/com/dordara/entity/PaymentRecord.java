/*
 * Read-only Gson model of one bill or withdrawal row. Each field comes from the JSON key in its
 * annotation and has only a getter.
 */
package com.dordara.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the bill or withdrawal list. direction: 0 paid out, 1 received, 2 withdrawal;
 * payType: 0 reward, 1 urge; fee in cents; feeTime as yyyyMMddHHmmss.
 */
public class PaymentRecord {

    @SerializedName("direction")
    private int direction;

    @SerializedName("paytype")
    private int payType;

    /**
     * Kept as text, so a caller parses it before any arithmetic. For example, "150" cents is 1.50.
     */
    @SerializedName("fee")
    private String fee;

    /**
     * Also text in the fourteen-digit form given above, parsed by the caller before display.
     */
    @SerializedName("fee_time")
    private String feeTime;

    @SerializedName("title")
    private String title;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("author_nickname")
    private String authorNickname;

    @SerializedName("content")
    private String content;

    @SerializedName("out_trade_no")
    private String outTradeNo;

    /**
     * Compare against the codes 0, 1 and 2 to choose between a paid, received or withdrawal row.
     */
    public int getDirection() {
        return direction;
    }

    public int getPayType() {
        return payType;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeTime() {
        return feeTime;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public String getContent() {
        return content;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
