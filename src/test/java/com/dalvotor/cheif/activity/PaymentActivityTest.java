/*
 * Covers the purchase path opened from Home's buy dialog once an account's trial is over. setUp
 * creates the account and moves its register date twenty days back. buy() logs in, builds Home and
 * follows the dialog to PaymentActivity. One test orders sub-accounts for a company; settlement
 * then reports that online payment is unavailable, and the account stays locked. The other test
 * has no company and is sent to create or join one.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import java.net.URLEncoder;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void setUp() throws Exception {
        Older.reset();
        Older.account();
        backend.StubServer.setRegisterDate(Older.MOBILE, LocalDate.now().minusDays(20));
    }

    /** After the trial, Home's buy dialog opens the purchase form. */
    private PaymentActivity buy() throws Exception {
        Older.login();
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_to_buy_go).performClick();
        return Screens.next(PaymentActivity.class);
    }

    /**
     * Each call returns the most recently shown dialog, so a call made after a click sees the
     * dialog that click opened.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void orderIsSettledButNothingUnlocksTheTrial() throws Exception {
        // A server-side token with an empty imei lets the company be created directly, before the
        // app itself logs in.
        String token = new JSONObject(Older.get("user/login?user=" + Older.MOBILE + "&passwd=" + Older.PASSWD + "&imei="))
                .getString("token");
        Older.get("loginuser/create_company?token=" + token + "&imei=&name=" + URLEncoder.encode("临江新材料有限公司", "UTF-8")
                + "&industry_id=2&city_id=110101&street=1");
        PaymentActivity payment = buy();
        payment.findViewById(R.id.buy_type_layout).performClick();
        dialog().findViewById(R.id.dialog_payment_type3).performClick();
        payment.findViewById(R.id.buy_count_layout).performClick();
        // The count dialog is kept in a variable because all three taps go to the same dialog.
        Dialog counts = dialog();
        // Two taps on the right arrow give a count of 3. At the asserted 3600 yuan, that is 1200
        // per unit.
        counts.findViewById(R.id.buy_count_text_right).performClick();
        counts.findViewById(R.id.buy_count_text_right).performClick();
        counts.findViewById(R.id.buy_count_text_ok).performClick();
        assertEquals("3600 元", Older.text(payment, R.id.buy_price));
        payment.findViewById(R.id.buy_to_post).performClick();
        SettlementActivity settle = Screens.next(SettlementActivity.class);
        assertEquals("产品：副账号一年", Older.text(settle, R.id.settle_product));
        assertEquals("数量：3", Older.text(settle, R.id.settle_counts));
        assertEquals("金额：3600 元", Older.text(settle, R.id.settle_prices));
        settle.findViewById(R.id.settle_pay).performClick();
        assertEquals("暂不支持在线支付，请联系客服开通", Older.toast());
        JSONObject profile = new JSONObject(Older.get("loginuser/profile?token=" + Tools.getPre(Older.app(), "SessionId") + "&imei="));
        // Role 0, zero days left and OverTime "1" show that the order changed nothing about the
        // trial limits.
        assertEquals(0, profile.getInt("role"));
        assertEquals(0, profile.getInt("left_days"));
        assertEquals("1", Tools.getPre(Older.app(), "OverTime"));
    }

    @Test
    public void orderWithoutACompanyAsksToCreateOrJoinOne() throws Exception {
        PaymentActivity payment = buy();
        payment.findViewById(R.id.buy_to_post).performClick();
        // The latest dialog must be the company chooser, which holds the create-or-join button.
        assertNotNull(dialog().findViewById(R.id.company_dialog_add));
        dialog().findViewById(R.id.company_dialog_add).performClick();
        Screens.next(AddCompanyActivity.class);
    }
}
