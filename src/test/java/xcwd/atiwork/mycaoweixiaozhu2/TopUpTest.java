/*
 * Drives the top-up screen against a database seeded with two members holding 100 and 20. Each
 * test types a phone and an amount and presses the top-up button. It then checks the toast, the
 * balance line and the rows in the member table 客户信息表1 and the record table 客户消费记录表1. The cases
 * are an existing member, an unknown number that is confirmed or declined, cents on a large
 * balance, a malformed amount and incomplete input. answer handles the confirmation dialog for the
 * unknown number 13700000003.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaoweihuiyuan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J5: 预存充值. */
public class TopUpTest extends AppTestBase {

    private Main6Activit_RenGon_YuCuConZi topUp;

    /**
     * Order matters here. The database is prepared, then the members are added, then the screen is
     * opened, so the screen starts with both members present.
     */
    @Before
    public void openTopUp() {
        homeWithDatabase();
        addMember("13800000001", 100);
        addMember("13900000002", 20);
        topUp = open(Main6Activit_RenGon_YuCuConZi.class);
    }

    private void topUp(String phone, String amount) {
        type(topUp, R.id.editText333, phone);
        type(topUp, R.id.editText444, amount);
        click(topUp, R.id.button_rengong222);
    }

    @Test
    public void aMembersBalanceGrowsByTheAmountAndARowIsWritten() {
        type(topUp, R.id.editText333, "13800000001");
        // Typing the phone alone regroups it as 3-4-4 digits and shows the balance before any
        // button is pressed.
        assertEquals("138 0000 0001", text(topUp, R.id.editText333));
        assertEquals("余额还有 100元", text(topUp, R.id.editText_Rengong333));

        topUp("13800000001", "50");
        assertEquals("充值成功!", toast());
        // 100 + 50 is shown as "150.0", while the stored balance reads 150. The record row keeps
        // the previous balance 100, the amount 50 and the new balance 150.
        assertEquals("余额还有 150.0元", text(topUp, R.id.editText_Rengong333));
        assertEquals(List.of("13800000001|150", "13900000002|20"), rows("select 客户手机号, 客户预存金额的余额 from 客户信息表1"));
        assertEquals(List.of("13800000001|100|50|150|充值记录"),
                rows("select 客户手机号, 客户上次预存余额, 客户充值金额, 客户预存余额, 备注 from 客户消费记录表1"));
    }

    @Test
    public void anUnknownNumberBecomesAMemberOnlyWhenConfirmed() {
        topUp("13700000003", "30");
        assertEquals("没有会员信息!", text(topUp, R.id.editText_Rengong333));
        // Declining the dialog must leave no member row for the number.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(), rows("select * from 客户信息表1 where 客户手机号 = ?", "13700000003"));

        topUp("13700000003", "30");
        // Confirming creates the member with the amount as the opening balance. Its record row has
        // 0 as the previous balance, giving 0 + 30 = 30.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("添加会员成功!", toast());
        assertEquals("余额还有 30元", text(topUp, R.id.editText_Rengong333));
        assertEquals(List.of("30"), rows("select 客户预存金额的余额 from 客户信息表1 where 客户手机号 = ?", "13700000003"));
        assertEquals(List.of("13700000003|0|30|30|充值记录"),
                rows("select 客户手机号, 客户上次预存余额, 客户充值金额, 客户预存余额, 备注 from 客户消费记录表1"));
    }

    @Test
    public void centsStayExactOnLargeBalances() {
        addMember("13700000003", 200000.01);
        type(topUp, R.id.editText333, "13700000003");
        assertEquals("余额还有 200000.01元", text(topUp, R.id.editText_Rengong333));
        topUp("13700000003", "0.01");
        assertEquals("余额还有 200000.02元", text(topUp, R.id.editText_Rengong333));
        // The || '' turns each stored value into text, so 200000.01 + 0.01 is checked as exactly
        // 200000.02 in the database, not only on screen.
        assertEquals(List.of("200000.02"), rows("select 客户预存金额的余额 || '' from 客户信息表1 where 客户手机号 = ?", "13700000003"));
        assertEquals(List.of("200000.01|0.01|200000.02"), rows("select 客户上次预存余额 || '', 客户充值金额 || '', 客户预存余额 || '' from 客户消费记录表1"));
    }

    @Test
    public void aMalformedAmountForANewMemberIsRefused() {
        type(topUp, R.id.editText333, "13700000003");
        EditText amount = topUp.findViewById(R.id.editText444);
        // Appending "0" and "." and then deleting the leading "0" leaves a field that holds only
        // ".".
        amount.append("0");
        amount.append(".");
        amount.getText().delete(0, 1);
        assertEquals(".", amount.getText().toString());
        click(topUp, R.id.button_rengong222);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming a new member with "." as the amount gives the save-failure toast and writes
        // no member row.
        assertEquals("保存数据失败!", toast());
        assertEquals(List.of(), rows("select * from 客户信息表1 where 客户手机号 = ?", "13700000003"));
    }

    private static void answer(int button) {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must begin with the regrouped number 13700000003, so this helper
        // fits only that number.
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("137 0000 0003 还不是会员"));
        confirm.getButton(button).performClick();
        // idle() lets the click's effects land before the caller asserts on them.
        idle();
    }

    @Test
    public void incompleteInputIsRefused() {
        // The three refusals are checked in order: an empty phone, a seven-digit phone and an
        // empty amount. Each gives its own toast, and none of them writes a record row.
        topUp("", "50");
        assertEquals("输入不完整，请重新输入。", toast());
        topUp("1380000", "50");
        assertEquals("输入的电话号码不完整，请重新输入。", toast());
        topUp("13800000001", "");
        assertEquals("客户没有充值吗?", toast());
        assertEquals(List.of(), rows("select * from 客户消费记录表1"));
    }
}
