package com.dordara.pay;

import com.d.a.a.c_2;

/**
 * One payer row. fee is in hundredths and PayerAdapter shows it divided by 100. PayerAdapter draws
 * a medal for rank 1 to 3.
 */
public class PayerInfo {

    @c_2(a = "accountid")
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

    @c_2(a = "head_pic_url")
    String headPicUrl;

    @c_2(a = "nickname")
    String nickname;

    @c_2(a = "fee_time")
    String feeTime;

    @c_2(a = "content")
    String content;

    @c_2(a = "fee")
    int fee;

    /**
     * rank defaults to 0, which PayerAdapter treats as no medal.
     */
    @c_2(a = "rank")
    int rank = 0;

}
