/*
 * Static helpers that turn PaymentRecord fields into the display strings used by
 * BillingDetailsAdapter and WithdrawDetailsAdapter. The context parameter is not read by any
 * method here.
 */
package com.dordara.settings.pay;

import android.content.Context;

import com.dordara.entity.PaymentRecord;

import java.util.Locale;

public class PayTextFormatter {

    public static String formatTitle(PaymentRecord record, Context context) {
        String title = "";
        // Direction 2 returns early with only its own label. Directions 0 and 1 add a prefix and
        // then fall through to the pay-type label and the " - title" suffix. Other values add no
        // prefix, so direction 5 with pay type 3 gives " - " followed by the title.
        switch (record.getDirection()) {
            case 2:
                title += "提现";
                return title;
            case 0:
                title += "支付";
            break;
            case 1:
                title += "收到";
            break;
        }
        switch (record.getPayType()) {
            case 0:
                title += "赞赏";
                break;
            case 1:
                title += "催更";
                break;
        }
        title += " - " + truncateTitle(record.getTitle());

        return title;
    }

    public static String truncateTitle(String title) {
        // Longer than 12 chars keeps the first 12 and adds "...", so a 15-char title becomes 12
        // chars plus "...". A null title throws.
        if (title.length() > 12) {
            return title.substring(0, 12) + "...";
        } else {
            return title;
        }
    }

    public static String formatContent(PaymentRecord record, Context context) {
        if (record.getDirection() == 2) {
            return "";
        } else {
            // The nickname, a full-width colon and the content are joined, and the result is cut
            // to 20 chars plus "..." when longer.
            return truncateContent(record.getNickname() + "：" + record.getContent());
        }
    }

    public static String truncateContent(String content) {
        if (content.length() > 20) {
            return content.substring(0, 20) + "...";
        } else {
            return content;
        }
    }

    /**
     * Formats the fee, which is stored in cents, as yuan with the "￥ " symbol.
     * Outgoing payments get a "- " sign and incoming ones a "+ " sign.
     */
    public static String formatAmount(PaymentRecord record, Context context) {
        // The fee string is in cents: "1234" becomes 12.34 and then "￥ 12.34". Non-numeric text
        // throws NumberFormatException. Direction 2 and any other value get no sign.
        String amount = formatYuan(Double.parseDouble(record.getFee()) / 100);
        String withWhichSign = "";
        switch (record.getDirection()) {
            case 0:
                withWhichSign = "- ";
                break;
            case 1:
                withWhichSign = "+ ";
                break;
        }

        return withWhichSign + amount;
    }

    public static String formatYuan(double amount) {
        return "￥ " + formatDecimal(amount);
    }

    public static String formatDecimal(double amount) {
        // Always two decimals, rounded by Formatter. For example 0.5 becomes "0.50".
        return String.format(Locale.CHINA, "%.2f", amount);
    }

    public static String formatDate(PaymentRecord record, Context context) {
        String date;
        String fee_time_string = record.getFeeTime();
        // The fee time is read as yyyyMMdd in its first eight characters. Fewer characters throw
        // StringIndexOutOfBoundsException.
        date = new StringBuilder(fee_time_string.substring(0, 4)).append("-")
                .append(fee_time_string.substring(4, 6)).append("-")
                .append(fee_time_string.substring(6, 8)).toString();
        return date;
    }

    public static String formatDateTime(PaymentRecord record, Context context) {
        String dateTime;
        String fee_time_str = record.getFeeTime();
        // Needs at least 14 characters in yyyyMMddHHmmss order to produce the date, a space, and
        // the time split by colons.
        dateTime = new StringBuilder(fee_time_str.substring(0, 4)).append("-")
                .append(fee_time_str.substring(4, 6)).append("-")
                .append(fee_time_str.substring(6, 8)).append(" ")
                .append(fee_time_str.substring(8, 10)).append(":")
                .append(fee_time_str.substring(10, 12)).append(":")
                .append(fee_time_str.substring(12, 14)).toString();
        return dateTime;
    }
}
