/*
 * Tests the records screen. ListView1 lists today's rows as soon as the screen starts. ListView2
 * shows the results of a query picked with the spinner: 0 gives every row for a phone, 1 only
 * top-ups, and 2 every member's balance. prepare copies the database; each test then seeds it
 * through the base helpers before opening the screen. items reads the "text" entry of each adapter
 * map. details builds one row, presses its details button and returns the dialog's message.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.xiaoweihuiyuan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J7 today's records and J8 the history query, the two tabs of 清单查询. */
public class RecordsTest extends AppTestBase {

    @Before
    public void prepare() {
        homeWithDatabase();
    }

    private static List<String> items(Activity screen, int list) {
        ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a map whose "text" entry holds the row's displayed text.
            items.add(((Map<?, ?>) adapter.getItem(i)).get("text").toString());
        }
        return items;
    }

    private static String details(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.ListView1);
        // Passing no recycled view makes the adapter build a fresh row, so the click reaches that
        // row's own details listener.
        list.getAdapter().getView(position, null, list).findViewById(R.id.but_人工输入清单列表_详情).performClick();
        idle();
        return dialogMessage();
    }

    @Test
    public void todaysRowsShowNewestFirstWithTheirDetails() {
        // Three rows, the last from yesterday. Only today's two must be listed, newest first and
        // numbered from No1.
        addRecord("13800000001", "充值记录", 0, 100, 100, day(0) + " 08:00:00");
        addRecord("13800000001", "一般消费", 100, 30, 70, day(0) + " 09:30:00");
        addRecord("13900000002", "充值记录", 0, 50, 50, day(-1) + " 23:59:59");
        Activity records = open(Main6Activity_QinDanCaXu2.class);

        List<String> items = items(records, R.id.ListView1);
        assertEquals(2, items.size());
        assertTrue(items.get(0), items.get(0).startsWith("No1.    手 机 号: 13800000001\n            类    型: 消  费\n            上次余额: 100 元"));
        assertTrue(items.get(1), items.get(1).startsWith("No2.    手 机 号: 13800000001\n            类    型: ***<充  值>***"));
        // The screen toasts the number of rows it loaded.
        assertEquals("已查到 2 条记录", toast());
        // The first item's details show serial 2, the later-inserted row, which confirms the
        // newest-first order.
        assertTrue(details(records, 0).startsWith("流 水 号: 2\n手 机 号: 13800000001\n"));
    }

    @Test
    public void theDayRunsFromMidnightToMidnight() {
        // Four boundary times: only today's 00:00:00 and 23:59:59 rows are listed, the later one
        // first.
        addRecord("13800000001", "充值记录", 0, 10, 10, day(-1) + " 23:59:59");
        addRecord("13800000002", "充值记录", 0, 10, 10, day(0) + " 00:00:00");
        addRecord("13800000003", "充值记录", 0, 10, 10, day(0) + " 23:59:59");
        addRecord("13800000004", "充值记录", 0, 10, 10, day(1) + " 00:00:00");
        List<String> items = items(open(Main6Activity_QinDanCaXu2.class), R.id.ListView1);
        assertEquals(2, items.size());
        assertTrue(items.get(0).contains("13800000003"));
        assertTrue(items.get(1).contains("13800000002"));
    }

    @Test
    public void belowAndroidNEveryRowIsDatedAndTodayHoldsOnlyToday() {
        addRecord("13900000002", "充值记录", 0, 50, 50, day(-1) + " 23:59:59");
        addMember("13800000001", 100);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared across the JVM, so the original value is saved here and
        // restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            Activity topUp = open(Main6Activit_RenGon_YuCuConZi.class);
            type(topUp, R.id.editText333, "13800000001");
            type(topUp, R.id.editText444, "50");
            click(topUp, R.id.button_rengong222);
            // An unknown number asks for confirmation. Accepting it tops up and creates a member,
            // whose date is checked at the end.
            type(topUp, R.id.editText333, "13700000003");
            type(topUp, R.id.editText444, "20");
            click(topUp, R.id.button_rengong222);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity checkout = open(Main6Activit_RenGon_XiaoFenJieZhan2.class);
            type(checkout, R.id.editText_Rengong111, "13800000001");
            type(checkout, R.id.editText_Rengong222, "30");
            click(checkout, R.id.button_rengong111);

            List<String> items = items(open(Main6Activity_QinDanCaXu2.class), R.id.ListView1);
            // Two top-ups and one checkout, all dated today. Yesterday's row must stay out.
            assertEquals(3, items.size());
            for (String item : items) {
                assertTrue(item, item.contains(day(0)) && !item.contains("13900000002"));
            }
            // substr keeps the first 11 characters, which is the date part that day writes.
            assertEquals(List.of(day(0)), rows("select substr(客户创建日期, 1, 11) from 客户信息表1 where 客户手机号 = ?", "13700000003"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void depositRowsShowInBothTabs() {
        // Rows with the two deposit notes show amount, discount and paid sum in today's list and
        // in details. Both also match the phone query.
        deposit("顾客预存", day(0) + " 08:00:00");
        deposit("顾客预存记次", day(0) + " 09:00:00");
        Activity records = open(Main6Activity_QinDanCaXu2.class);

        List<String> items = items(records, R.id.ListView1);
        assertEquals(2, items.size());
        // The later row, 顾客预存记次, is listed first.
        assertTrue(items.get(0), items.get(0).contains("消费类型: 会员记次充值\n            本次充值: 100\n            优        惠: 10\n            实际充值: 90"));
        assertTrue(items.get(1), items.get(1).contains("消费类型: 会员预存现金"));
        assertTrue(details(records, 0).endsWith("本次充值: 100\n优    惠: 10\n实际充值: 90\n消费日期: " + day(0) + " 09:00:00\n"));
        assertTrue(details(records, 1).contains("本次充值: 100\n"));

        query(records, 0, "13800000001");
        assertEquals(2, items(records, R.id.ListView2).size());
    }

    /**
     * Fills the discount and paid columns, which addRecord leaves empty.
     */
    private static void deposit(String kind, String date) {
        ContentValues values = new ContentValues();
        values.put("客户手机号", "13800000001");
        values.put("客户消费金额", 100);
        values.put("优惠的金额或物品", "10");
        values.put("实付金额", 90);
        values.put("客户消费日期", date);
        values.put("备注", kind);
        insert("客户消费记录表1", values);
    }

    @Test
    public void noRowsToday() {
        Activity records = open(Main6Activity_QinDanCaXu2.class);
        // With no rows the list holds one placeholder item, whose details button shows a
        // no-records message.
        assertEquals(List.of("没 有 记 录。"), items(records, R.id.ListView1));
        assertEquals("没有记录。", details(records, 0));
    }

    private static void query(Activity records, int type, String phone) {
        ((Spinner) records.findViewById(R.id.spinner)).setSelection(type);
        idle();
        type(records, R.id.editText_lisi, phone);
        click(records, R.id.button);
    }

    @Test
    public void historyByPhoneAndAllBalances() {
        addMember("13800000001", 70);
        addMember("13900000002", 50);
        addMember("13700000003", 0);
        addRecord("13800000001", "充值记录", 0, 100, 100, day(-3) + " 08:00:00");
        addRecord("13800000001", "一般消费", 100, 30, 70, day(-2) + " 08:00:00");
        addRecord("13900000002", "充值记录", 0, 50, 50, day(0) + " 08:00:00");
        Activity records = open(Main6Activity_QinDanCaXu2.class);

        // Every row for the phone, newest first. Running the query also regroups the typed phone
        // into 3-4-4.
        query(records, 0, "13800000001");
        List<String> all = items(records, R.id.ListView2);
        assertEquals(2, all.size());
        assertTrue(all.get(0), all.get(0).startsWith("No1.    手 机 号: 13800000001\n            类    型: 消  费"));
        assertTrue(all.get(1).contains("***<充  值>***"));
        assertEquals("138 0000 0001", text(records, R.id.editText_lisi));

        // Type 1 keeps only the top-up row.
        query(records, 1, "13800000001");
        List<String> topUps = items(records, R.id.ListView2);
        assertEquals(1, topUps.size());
        assertTrue(topUps.get(0).contains("本日充值: 100 元"));

        // Type 2 ignores the phone. Its dialog gives the total 70 + 50 + 0 = 120, and the list
        // holds only the two members with a balance.
        query(records, 2, "");
        List<String> balances = items(records, R.id.ListView2);
        assertEquals("全部客户预存余额的共计: 120 元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, balances.size());
        assertTrue(balances.get(0).contains("13800000001") && balances.get(0).contains("预存余额: 70 元"));
        assertTrue(balances.get(1).contains("13900000002"));
    }

    @Test
    public void allBalancesAddUpToTheCent() {
        addMember("13800000001", 123456.78);
        addMember("13900000002", 0.01);
        query(open(Main6Activity_QinDanCaXu2.class), 2, "");
        // 123456.78 plus 0.01 must total exactly 123456.79, with no floating-point drift.
        assertEquals("全部客户预存余额的共计: 123456.79 元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aMissingOrShortPhoneIsRefused() {
        Activity records = open(Main6Activity_QinDanCaXu2.class);
        // An empty phone and a short phone are refused with different toasts.
        query(records, 0, "");
        assertEquals("不能输入为空！", toast());
        query(records, 0, "1380000");
        assertEquals("手机号输入不全", toast());
    }
}
