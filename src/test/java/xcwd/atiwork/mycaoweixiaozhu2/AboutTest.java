/*
 * Drives the about screen, its data backup, the password-setting screen and the usage notice under
 * Robolectric. Before each test, homeWithDatabase grants storage and copies the database into the
 * temporary folder that AppTestBase points MainActivity's static paths at. backupDialog opens the
 * about screen and returns the confirmation dialog that the backup button raises; tests then press
 * its positive button and idle the looper before reading the toast. The password tests type
 * through change and read the outcome from the latest dialog, the static
 * Main6Activity.rechargePassword and the 本店优惠政策1 table.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaoweihuiyuan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** J9 about and backup, J10 set password, J11 usage notice. */
public class AboutTest extends AppTestBase {

    @Before
    public void prepare() {
        homeWithDatabase();
    }

    /**
     * Returns whichever AlertDialog was shown last, so call it before any other dialog appears.
     */
    private static AlertDialog backupDialog() {
        Main4Activity_About1 about = open(Main4Activity_About1.class);
        click(about, R.id.button_关于_数据备份);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aboutOpensItsScreensAndBacksUpOnConfirm() throws Exception {
        Main4Activity_About1 about = open(Main4Activity_About1.class);
        assertTrue(text(about, R.id.textView31).contains("版本：1.0"));
        click(about, R.id.button_关于_密码设置2121);
        assertEquals(Main4Activity_SetPassWord.class.getName(), nextStarted(about).getComponent().getClassName());
        click(about, R.id.button_关于_使用事项);
        assertEquals(Main3Activity_YouHuiShuoMin.class.getName(), nextStarted(about).getComponent().getClassName());

        // Writes a one-byte placeholder as an earlier backup, so the test can check that the
        // confirmed backup replaces it.
        File backup = new File(MainActivity.backupDbPath);
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), new byte[]{1});
        // Ages the placeholder by 84 hours, which is 3.5 days. The expected message says 3, so a
        // partial day is dropped.
        backup.setLastModified(System.currentTimeMillis() - 84 * 3_600_000L);
        AlertDialog dialog = backupDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("已有 3  天没有备份了"));
        // Confirming runs the copy; idle lets it finish before the toast is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("备份数据文件完成!", toast());
        // The backup must end up as a byte-for-byte copy of the live database, replacing the
        // one-byte placeholder.
        assertArrayEquals(Files.readAllBytes(new File(MainActivity.dbPath).toPath()), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void aFailedBackupKeepsTheEarlierOne() throws Exception {
        File backup = new File(MainActivity.backupDbPath);
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), new byte[]{1});
        // With the live database gone, the copy fails. The one-byte backup written just before
        // must come through unchanged.
        new File(MainActivity.dbPath).delete();
        backupDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("备份数据文件出错!", toast());
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void backupNeedsTheStoragePermission() {
        // This overrides the write grant made in prepare, for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog dialog = backupDialog();
        // The dialog names the backup folder even without permission. Confirming then toasts an
        // error, and no backup file is created.
        assertEquals("备份数据的目录是：\n /内部存储器/myBackupSd/", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("备份数据出错!", toast());
        assertFalse(new File(MainActivity.backupDbPath).exists());
    }

    /**
     * Fills the old-password field, then the new-password field, then presses confirm. Each helper
     * idles after its step.
     */
    private static void change(Main4Activity_SetPassWord screen, String oldPassword, String newPassword) {
        type(screen, R.id.editText_password, oldPassword);
        type(screen, R.id.editText_password3, newPassword);
        click(screen, R.id.button5);
    }

    @Test
    public void theOldPasswordMustMatchAndTheNewOneDiffer() {
        Main4Activity_SetPassWord screen = open(Main4Activity_SetPassWord.class);
        // The stored password starts empty, so an empty old password matches. The new one equals
        // it, though, and is refused before anything is saved.
        change(screen, "", "");
        assertEquals("新旧密码不能一样,请重新输入。", dialogMessage());
        change(screen, "", "1234");
        assertEquals("更新充值密码成功,新密码为 1234", dialogMessage());
        assertEquals(List.of("1234"), rows("select 店主的充值密码 from 本店优惠政策1"));
        // A successful change also updates the static copy that the home screen checks.
        assertEquals("1234", Main6Activity.rechargePassword);
        // After a success the confirm button is disabled, so a second change needs a freshly
        // opened screen.
        assertFalse(screen.findViewById(R.id.button5).isEnabled());

        screen = open(Main4Activity_SetPassWord.class);
        // A wrong old password is refused, and the stored value stays 1234.
        change(screen, "0000", "5678");
        assertEquals("输入的旧密码不对,请重新输入。", dialogMessage());
        assertEquals(List.of("1234"), rows("select 店主的充值密码 from 本店优惠政策1"));
    }

    @Test
    public void theFourthWrongTryLocksTheInputs() {
        Main4Activity_SetPassWord screen = open(Main4Activity_SetPassWord.class);
        // The old-password field must still be enabled before each of the four wrong attempts.
        // Only after the fourth are both fields and the button disabled.
        for (int i = 1; i <= 4; i++) {
            assertTrue(screen.findViewById(R.id.editText_password).isEnabled());
            change(screen, "x", "1234");
        }
        assertFalse(screen.findViewById(R.id.editText_password).isEnabled());
        assertFalse(screen.findViewById(R.id.editText_password3).isEnabled());
        assertFalse(screen.findViewById(R.id.button5).isEnabled());
        // No attempt got through, so the stored password is still the empty string.
        assertEquals(List.of(""), rows("select 店主的充值密码 from 本店优惠政策1"));
    }

    @Test
    public void theUsageNoticeIsReadOnly() {
        EditText notice = open(Main3Activity_YouHuiShuoMin.class).findViewById(R.id.editText15);
        // A null key listener means the text cannot be edited from the keyboard.
        assertNull(notice.getKeyListener());
        assertTrue(notice.getText().toString().startsWith("特别提示："));
    }
}
