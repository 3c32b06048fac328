/*
 * Covers the agreement screen, the home screen's buttons and the recharge-password prompt. started
 * clicks a home button and returns the class name of the screen it launched, or null, consuming
 * that intent. answerPassword presses the top-up button, types into the prompt shown in place of a
 * screen, confirms, and reports what started. Whether the agreement file exists decides whether a
 * new home screen launches the agreement screen. Storage permission decides whether a button
 * copies the database before opening its screen.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.xiaoweihuiyuan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J2 agreement, J3 home buttons, J4 recharge password. */
public class HomeTest extends AppTestBase {

    private static String started(Main6Activity home, int button) {
        click(home, button);
        Intent next = nextStarted(home);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void agreeingWritesTheFileSoTheNextStartStaysHome() throws Exception {
        Main2Activity_SoftFuWu agreement = open(Main2Activity_SoftFuWu.class);
        EditText text = agreement.findViewById(R.id.editText14);
        // A null key listener keeps the agreement text read-only.
        assertNull(text.getKeyListener());
        assertTrue(text.getText().toString().contains("用户隐私协议"));

        // Agreeing finishes the screen and writes a fixed text to the agreement file in the app's
        // external files folder. The next home screen then starts nothing.
        click(agreement, R.id.textView3711);
        assertTrue(agreement.isFinishing());
        File file = new File(agreement.getExternalFilesDir(""), MainActivity.agreementFileName);
        assertEquals("我已阅读并同意此用户服务协议", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertNull(nextStarted(open(Main6Activity.class)));
    }

    @Test
    public void disagreeingClosesAndWritesNothing() {
        Main2Activity_SoftFuWu agreement = open(Main2Activity_SoftFuWu.class);
        // Disagreeing also finishes the screen but writes no file, so a new home screen starts the
        // agreement screen again.
        click(agreement, R.id.textView3722);
        assertTrue(agreement.isFinishing());
        assertFalse(new File(agreement.getExternalFilesDir(""), MainActivity.agreementFileName).exists());
        assertEquals(Main2Activity_SoftFuWu.class.getName(), nextStarted(open(Main6Activity.class)).getComponent().getClassName());
    }

    @Test
    public void homeButtonsCopyTheDatabaseAndOpenTheirScreens() {
        Main6Activity home = open(Main6Activity.class);
        // Discards the agreement intent started on opening.
        nextStarted(home);
        click(home, R.id.textView_清单查询);
        // Without permission, the tap requests storage access with request code 1024, which
        // Robolectric records as a permission-request intent. No screen opens and no database is
        // copied.
        assertEquals(1024, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(home).getAction());
        assertNull(nextStarted(home));
        assertFalse(new File(MainActivity.dbPath).exists());

        grantStorage();
        // Once access is granted, 会员管理 copies the database but opens nothing. The buttons after it
        // each open their own screen.
        assertNull(started(home, R.id.imageButton_会员管理));
        assertTrue(new File(MainActivity.dbPath).exists());
        assertEquals(Main6Activity_QinDanCaXu2.class.getName(), started(home, R.id.textView_清单查询));
        assertEquals(Main4Activity_About1.class.getName(), started(home, R.id.textView_关于));
        assertEquals(Main6Activit_RenGon_XiaoFenJieZhan2.class.getName(), started(home, R.id.button_消费结账));
        assertEquals(Main6Activit_RenGon_YuCuConZi.class.getName(), started(home, R.id.button_预存充值));
        // These buttons start no screen, even with the database in place.
        for (int other : new int[]{R.id.imageButton_预约服务, R.id.imageButton_优惠设置, R.id.imageButton_经营统计, R.id.textView_系统}) {
            assertNull(started(home, other));
        }
    }

    @Test
    public void aDatabaseThatCannotBeCopiedIsReported() {
        grantStorage();
        // Points the database folder at a directory that does not exist. The copy fails, and
        // checkout is replaced by an error toast.
        MainActivity.dbDir = sdcard.getRoot() + "/missing/xiaowei/";
        MainActivity.dbPath = MainActivity.dbDir + "myuser.ddte";
        Main6Activity home = open(Main6Activity.class);
        nextStarted(home);
        assertNull(started(home, R.id.button_消费结账));
        assertEquals("没有数据库文件! 请重新安装或者恢复备份数据", toast());
    }

    @Test
    public void rechargePasswordGuardsTheTopUp() {
        Main6Activity home = homeWithDatabase();
        insertPassword("8888");

        // With a password stored, a wrong answer toasts and opens nothing; the right answer opens
        // the top-up screen.
        assertNull(answerPassword(home, "1234"));
        assertEquals("密码不正确", toast());
        assertEquals(Main6Activit_RenGon_YuCuConZi.class.getName(), answerPassword(home, "8888"));
    }

    @Test
    public void aNullRechargePasswordCountsAsNone() {
        Main6Activity home = homeWithDatabase();
        // A NULL password counts as none: the button opens top-up directly, and the setting screen
        // accepts an empty old password.
        insertPassword(null);
        assertEquals(Main6Activit_RenGon_YuCuConZi.class.getName(), started(home, R.id.button_预存充值));

        Main4Activity_SetPassWord screen = open(Main4Activity_SetPassWord.class);
        type(screen, R.id.editText_password3, "1234");
        click(screen, R.id.button5);
        assertEquals("更新充值密码成功,新密码为 1234", dialogMessage());
    }

    private static void insertPassword(String password) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        // Updates every row of the table; binding null stores SQL NULL.
        db.execSQL("update 本店优惠政策1 set 店主的充值密码 = ?", new Object[]{password});
        db.close();
    }

    private static String answerPassword(Main6Activity home, String typed) {
        // The button itself must start nothing, because it shows the prompt instead.
        assertNull(started(home, R.id.button_预存充值));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(typed);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = nextStarted(home);
        return next == null ? null : next.getComponent().getClassName();
    }
}
