/*
 * Drives the tipping and urging screens in Robolectric against the backend from BackendTestBase,
 * seeding payments through PayActions and signing in before each screen is built. Each test builds
 * an activity, uses await to poll until its asynchronous load shows up in a view, then clicks
 * through to the next activity by reading the intent the previous one started. Fees are recorded
 * in hundredths and shown in whole units, so 500 plus 300 shows as 8. The later helper advances
 * the main looper by a second on each poll, for screens that act after a delay.
 */
package com.dordara.settings.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.PayActions;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.WebViewActivity;
import com.dordara.pay.PayerList;
import com.dordara.util.ResponseParser;
import com.dordara.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Tipping and urging: the tippers of a story, the author's balance, opening, settings, slogan, bills and withdrawal. */
public class PayTest extends BackendTestBase {

    /**
     * Records a payment on the server without going through the client, with a fixed message; the
     * last argument separates tips (0) from urges (1), as the balance test shows.
     */
    private static void pay(int payer, int story, int fee, int type) throws Exception {
        PayActions.recordPaymentForTest(server, payer, story, fee, type, "加油");
    }

    @Test
    public void tippersOfAStoryAreRankedBySum() throws Exception {
        // Payer 1 gives 500 plus 300 = 800, shown as 8; payer 2 gives 200, shown as 2. The rows
        // must be ordered by these sums, not by payment count or recency.
        pay(1, 102, 500, 0);
        pay(2, 102, 200, 0);
        pay(1, 102, 300, 1);
        login("zhou@example.com", "zhou123");
        // The total comes from the paymentAmount extra, not from the seeded payments: 1099 is
        // expected to read 10, so the screen drops the remainder rather than rounding to 11.
        Intent intent = new Intent(app, PayerList.class).putExtra("storyId", "102").putExtra("paymentAmount", 1099);
        PayerList activity = Robolectric.buildActivity(PayerList.class, intent).setup().get();
        assertEquals("10 元", ((TextView) activity.findViewById(R.id.totalPayment)).getText().toString());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.payerRecyclerView);
        // The list fills after a backend call, so the rows are read only once both payers are
        // present.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("小编 8 元 V", row(list, 0));
        assertEquals("林小雨 2 元 V", row(list, 1));
    }

    /**
     * Builds and binds a fresh view holder for one position instead of reading laid-out children,
     * so rows that are off screen can still be checked. It joins nickname, amount and a V or dash
     * for the medal, which lets each row be compared as one string.
     */
    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        View v = holder.itemView;
        return ((TextView) v.findViewById(R.id.tvPayerNickname)).getText() + " "
                + ((TextView) v.findViewById(R.id.amountOfPayment)).getText() + " "
                + (v.findViewById(R.id.payRankMedal).getVisibility() == View.VISIBLE ? "V" : "-");
    }

    /**
     * The 700 tip lands in the balance as 7.00 and the 300 urge in the urging balance as 3.00.
     * This author lacks a qualification, so the withdraw button reads as the opening button, not
     * as withdraw.
     */
    @Test
    public void unqualifiedAuthorSeesBalanceReasonsAndBills() throws Exception {
        pay(3, 101, 700, 0);
        pay(1, 101, 300, 1);
        login("lin@example.com", "lin123");
        final PayBalance balance = Robolectric.buildActivity(PayBalance.class, new Intent(app, PayBalance.class)).setup().get();
        final TextView withdraw = (TextView) balance.findViewById(R.id.withdrawBtn);
        await(() -> "开通赞赏&催更".equals(withdraw.getText().toString()));
        assertEquals("7.00", ((TextView) balance.findViewById(R.id.balanceAmount)).getText().toString());
        assertEquals("3.00", ((TextView) balance.findViewById(R.id.urgingBalanceAmount)).getText().toString());
        withdraw.performClick();
        // The opening button first shows an agreement dialog; the checkbox must be ticked before
        // agreeing, and the main looper is idled so the start of the check screen is posted.
        android.app.Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.agree_checkbox).performClick();
        agreement.findViewById(R.id.agreeBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PayCheckQualification.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());

        final PayCheckQualification check = Robolectric.buildActivity(PayCheckQualification.class).setup().get();
        // The check screen shows its result after a delay, so each poll first advances the looper
        // a second through later.
        await(() -> later() && check.findViewById(R.id.unqualifiedZone).getVisibility() == View.VISIBLE);
        assertEquals("有 1 项条件未满足", ((TextView) check.findViewById(R.id.resultSummary)).getText().toString());
        ListView reasons = (ListView) check.findViewById(R.id.reasons);
        assertEquals("至少拥有 2 位读者", ((TextView) reasons.getAdapter().getView(0, null, reasons)
                .findViewById(R.id.unqualifiedReason)).getText().toString());

        BillingDetails bills = Robolectric.buildActivity(BillingDetails.class, new Intent(app, BillingDetails.class)).setup().get();
        final ListView list = (ListView) bills.findViewById(R.id.listViewOfBillList);
        // The footer counts as an adapter item, so at least two bill rows means a count of two
        // plus the footers.
        await(() -> list.getAdapter().getCount() >= 2 + list.getFooterViewsCount());
        View first = list.getAdapter().getView(0, null, list);
        // The urge was recorded after the tip and is expected on top, so bills run newest first.
        assertEquals("收到催更 - 雨季", ((TextView) first.findViewById(R.id.payTitle)).getText().toString());
        assertEquals("+ ￥ 3.00", ((TextView) first.findViewById(R.id.amount)).getText().toString());
        // Clicking a bill starts BillPage with that bill in the intent, and it shows the amount
        // without the space that the list row uses.
        list.performItemClick(first, 0, 0);
        Intent page = shadowOf(bills).getNextStartedActivity();
        BillPage bill = Robolectric.buildActivity(BillPage.class, page).setup().get();
        assertEquals("￥3.00", ((TextView) bill.findViewById(R.id.amount)).getText().toString());
        assertEquals("小编", ((TextView) bill.findViewById(R.id.payer)).getText().toString());
        assertEquals("林小雨", ((TextView) bill.findViewById(R.id.author)).getText().toString());
    }

    /** Lets a second of the screens' delays pass. */
    private static boolean later() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return true;
    }

    @Test
    public void qualifiedAuthorOpensSettingsAndWithdrawsToWeChat() throws Exception {
        // A 400 tip gives this account 4.00 to withdraw.
        pay(3, 103, 400, 0);
        login("editor@example.com", "editor123");
        final PayCheckQualification check = Robolectric.buildActivity(PayCheckQualification.class).setup().get();
        await(() -> check.findViewById(R.id.qualifiedZone).getVisibility() == View.VISIBLE);
        check.findViewById(R.id.pay_setting_btn).performClick();
        Intent settings = shadowOf(check).getNextStartedActivity();
        assertEquals(PaySettings.class.getName(), settings.getComponent().getClassName());

        // bound through the settings' WeChat authorisation; a later sign-in brings the bound account
        call(4, "action", "setwxopenid", "openid", "o1", "unionid", "u1", "realname", "小编微信");
        login("editor@example.com", "editor123");
        PaySettings bound = Robolectric.buildActivity(PaySettings.class, settings).setup().get();
        assertEquals("已绑定微信：小编微信", ((TextView) bound.findViewById(R.id.bindWeChatState)).getText().toString());
        final PayBalance balance = Robolectric.buildActivity(PayBalance.class, new Intent(app, PayBalance.class)).setup().get();
        final TextView withdraw = (TextView) balance.findViewById(R.id.withdrawBtn);
        // With the account qualified and bound, the button reads withdraw, and the application's
        // bind state is "1".
        await(() -> "提现".equals(withdraw.getText().toString()));
        assertEquals("1", app.getWeixinBindState());
        withdraw.performClick();
        // Confirming the dialog withdraws the whole balance: the balance drops to 0.00 and the
        // popup that follows shows the 4.00 taken out.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        final TextView amount = (TextView) balance.findViewById(R.id.balanceAmount);
        await(() -> "0.00".equals(amount.getText().toString()));
        assertEquals("￥ 4.00", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.amount)).getText().toString());

        // Started with 0, the bill list is expected to hold just the one withdrawal row, carrying
        // a number that begins with W.
        BillingDetails.start(balance, 0);
        BillingDetails cash = Robolectric.buildActivity(BillingDetails.class, shadowOf(balance).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) cash.findViewById(R.id.listViewOfBillList);
        await(() -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.withdrawTradeNo)).getText().toString().startsWith("提现单号：W"));
    }

    @Test
    public void fixedAmountsAreKeptInRangeDistinctAndSaved() throws Exception {
        // The third amount starts at 10. The focus listener checks an amount when its field loses
        // focus: 0300 is above the top of 200 and becomes 200, and 0 is below 1 and becomes 1.
        login("zhou@example.com", "zhou123");
        PayChangeFixedAmount activity = Robolectric.buildActivity(PayChangeFixedAmount.class).setup().get();
        EditText one = (EditText) activity.findViewById(R.id.editTextAmount1);
        EditText two = (EditText) activity.findViewById(R.id.editTextAmount2);
        EditText three = (EditText) activity.findViewById(R.id.editTextAmount3);
        assertEquals("￥10", three.getText().toString());
        View.OnFocusChangeListener focus = three.getOnFocusChangeListener();
        three.setText("0300");
        focus.onFocusChange(three, false);
        assertEquals("￥200", three.getText().toString());
        one.setText("0");
        focus.onFocusChange(one, false);
        assertEquals("￥1", one.getText().toString());
        // A second amount of 1 equals the first, so the save button keeps no listener; changing it
        // to 8 makes all three distinct and enables it.
        two.setText("1");
        focus.onFocusChange(two, false);
        View modify = activity.findViewById(R.id.modifyAmountBtn);
        assertFalse(modify.hasOnClickListeners());
        two.setText("8");
        focus.onFocusChange(two, false);
        assertTrue(modify.hasOnClickListeners());
        modify.performClick();
        // Saved amounts are held in hundredths: 8 becomes "800" and 200 becomes "20000".
        await(() -> "800".equals(app.getFee2()));
        assertEquals("20000", app.getFee3());
    }

    @Test
    public void sloganOfMoreThan16CharactersIsRefusedElseSaved() throws Exception {
        login("zhou@example.com", "zhou123");
        PaySloganModify activity = Robolectric.buildActivity(PaySloganModify.class).setup().get();
        EditText slogan = (EditText) activity.findViewById(R.id.etModifyPaySlogan);
        // Seventeen characters against a limit of 16 give a remaining count of -1, and saving is
        // refused with a toast.
        slogan.setText("一二三四五六七八九十一二三四五六七");
        assertEquals("-1", ((TextView) activity.findViewById(R.id.tvLengthAvailableHint)).getText().toString());
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals("不能多于16个字", ShadowToast.getTextOfLatestToast());
        slogan.setText("喜欢就赞赏一下");
        activity.findViewById(R.id.saveBtn).performClick();
        await(() -> "喜欢就赞赏一下".equals(app.getPaySlogan()));
        // The slogan is checked in the account that the server returns, not only in the
        // application's copy.
        assertTrue(ResponseParser.parse(call(0, "action", "getaccount", "uid", "3")).getValue().contains("\"slogan\":\"喜欢就赞赏一下\""));
    }

    @Test
    public void settingsBindCancelHidesLoadingAndAboutOpensTheWebPage() throws Exception {
        login("zhou@example.com", "zhou123");
        PaySettings activity = Robolectric.buildActivity(PaySettings.class).setup().get();
        // Ticking the bind box shows a progress dialog while authorisation is tried; when no
        // answer comes it must be dismissed again within the delayed steps that later moves
        // through.
        activity.findViewById(R.id.bind_WeChat_checkbox).performClick();
        assertTrue(activity.progressDialog.isShowing());
        await(() -> later() && !activity.progressDialog.isShowing());
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerViewForPaySettings);
        RecyclerView.ViewHolder about = rows.getAdapter().onCreateViewHolder(rows, 0);
        // The about entry is the settings list's last row, so it is bound at itemCount - 1 and
        // clicked to start the web page.
        rows.getAdapter().onBindViewHolder(about, rows.getAdapter().getItemCount() - 1);
        about.itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("关于赞赏", ((TextView) page.findViewById(R.id.tvWebViewTitle)).getText().toString());
    }

    @Test
    public void weChatAnswerReachesTheReaderAsBroadcast() throws Exception {
        // With no answer set, the payment is expected to come back cancelled. The entry activity
        // is built from the intent the request started, and it sends the result as a broadcast.
        WXAPIFactory.createWXAPI(app, null).sendReq(new PayReq());
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Sets the next answer to 0, which the assertions below expect to be reported as a
        // success.
        WXAPIFactory.answerNextPayForTest(0);
        WXAPIFactory.createWXAPI(app, null).sendReq(new PayReq());
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The two answers arrive as the last two broadcasts in the order sent: cancel first, then
        // success.
        assertEquals("payed_cancel", sent.get(sent.size() - 2).getAction());
        assertEquals("payed_successfully", sent.get(sent.size() - 1).getAction());
    }
}
