/*
 * Exercises the checkout screen. After homeWithDatabase copies the database, two members with
 * balances 100 and 30 are added. charge types a phone number and an amount and presses the button.
 * The tests then check the balance line, the toast, the stored member balance and the row written
 * to 客户消费记录表1.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertEquals;

import com.xiaoweihuiyuan.R;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** J6: 消费结账. */
public class CheckoutTest extends AppTestBase {

    /**
     * Columns in order: phone, previous balance, amount spent, new balance, note; rows joins them
     * with "|".
     */
    private static final String ROWS = "select 客户手机号, 客户上次预存余额, 客户消费金额, 客户预存余额, 备注 from 客户消费记录表1";

    private Main6Activit_RenGon_XiaoFenJieZhan2 checkout;

    @Before
    public void openCheckout() {
        homeWithDatabase();
        addMember("13800000001", 100);
        addMember("13900000002", 30);
        checkout = open(Main6Activit_RenGon_XiaoFenJieZhan2.class);
    }

    private void charge(String phone, String amount) {
        type(checkout, R.id.editText_Rengong111, phone);
        type(checkout, R.id.editText_Rengong222, amount);
        click(checkout, R.id.button_rengong111);
    }

    /**
     * Returns the list's toString: "[70]" for one member and "[]" when the number has no member.
     */
    private static String balance(String phone) {
        return rows("select 客户预存金额的余额 from 客户信息表1 where 客户手机号 = ?", phone).toString();
    }

    @Test
    public void anAmountWithinTheBalanceLowersIt() {
        // Typing the phone alone already fills in the balance line, before any charge.
        type(checkout, R.id.editText_Rengong111, "13800000001");
        assertEquals("余额还有 100元", text(checkout, R.id.editText_Rengong333));
        charge("13800000001", "30");
        assertEquals("余额还有 70.0元", text(checkout, R.id.editText_Rengong333));
        assertEquals("顾客余额还有：70.0", toast());
        assertEquals("[70]", balance("13800000001"));
        // The other member's balance must be left alone.
        assertEquals("[30]", balance("13900000002"));
        assertEquals(List.of("13800000001|100|30|70|一般消费"), rows(ROWS));
    }

    @Test
    public void anAmountOverTheBalanceEmptiesItAndKeepsThePreviousBalanceInTheRow() {
        charge("13900000002", "50");
        // A charge of 50 against 30 sets the balance to 0 and shows the remaining 20 to pay. The
        // row keeps 30 as its previous balance.
        assertEquals("余额还有 0.00元, 还需支付 20.0 元", text(checkout, R.id.editText_Rengong333));
        assertEquals("顾客余额已用完, 只保存流水信息", toast());
        assertEquals("[0]", balance("13900000002"));
        assertEquals(List.of("13900000002|30|50|0|一般消费"), rows(ROWS));
    }

    @Test
    public void centsStayExactOnLargeBalances() {
        // 200000.03 minus 0.02 must give exactly 200000.01. Appending '' in SQL reads the stored
        // text, so a binary rounding error would show in the result.
        addMember("13700000003", 200000.03);
        type(checkout, R.id.editText_Rengong111, "13700000003");
        assertEquals("余额还有 200000.03元", text(checkout, R.id.editText_Rengong333));
        charge("13700000003", "0.02");
        assertEquals("余额还有 200000.01元", text(checkout, R.id.editText_Rengong333));
        assertEquals(List.of("200000.01"), rows("select 客户预存金额的余额 || '' from 客户信息表1 where 客户手机号 = ?", "13700000003"));
        assertEquals(List.of("200000.03|0.02|200000.01"), rows("select 客户上次预存余额 || '', 客户消费金额 || '', 客户预存余额 || '' from 客户消费记录表1"));
    }

    @Test
    public void anUnknownNumberOnlyGetsItsRow() {
        charge("13700000003", "10");
        assertEquals("没有顾客余额信息, 只保存流水信息", toast());
        // An unknown number gets no member row, but its record is still written with zero as both
        // the previous and the new balance.
        assertEquals("[]", balance("13700000003"));
        assertEquals(List.of("13700000003|0|10|0|一般消费"), rows(ROWS));
    }

    @Test
    public void incompleteInputIsRefused() {
        // An empty phone, a short phone and an empty amount are each refused with their own toast,
        // and none of them writes a row.
        charge("", "10");
        assertEquals("输入不完整，请重新输入。", toast());
        charge("1380000", "10");
        assertEquals("输入的电话号码不完整，请重新输入。", toast());
        charge("13800000001", "");
        assertEquals("客户没有消费吗?", toast());
        assertEquals(List.of(), rows(ROWS));
    }
}
