/*
 * A Gson-mapped record of one entry in a story's payer ranking. Each field is bound to its JSON
 * key by @SerializedName. PayerList fills these records from the server's array, and PayerAdapter
 * reads them; the fields are package-private, so the adapter reads feeTime and fee directly.
 */
package com.dordara.pay;

import com.google.gson.annotations.SerializedName;

public class PayerInfo {

    @SerializedName("accountid")
    String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFeeTime() {
        return feeTime;
    }

    public void setFeeTime(String feeTime) {
        this.feeTime = feeTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @SerializedName("head_pic_url")
    String headPicUrl;

    @SerializedName("nickname")
    String nickname;

    @SerializedName("fee_time")
    String feeTime;

    @SerializedName("content")
    String content;

    /**
     * An integer amount; PayerAdapter divides it by 100 for display.
     */
    @SerializedName("fee")
    int fee;

    /**
     * Keeps 0 when the JSON has no rank key, and 0 means no medal in PayerAdapter.
     */
    @SerializedName("rank")
    int rank = 0;

}
