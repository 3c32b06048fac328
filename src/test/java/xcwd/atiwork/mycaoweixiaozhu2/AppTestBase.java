/*
 * Base class for every test here, run by Robolectric. It redirects MainActivity's static storage
 * paths into a fresh temporary folder for each test. It also resets the static authorisation flag
 * and recharge password, so no state carries over between tests in the same JVM. Its static
 * helpers open screens, click, type and read toasts, dialogs and texts, and each one idles the
 * main looper so posted work runs before assertions. The database helpers open the file at
 * MainActivity.dbPath directly, so they only work once a tap such as the one in homeWithDatabase
 * has copied the database there.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaoweihuiyuan.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Does the device's part for the tests: Robolectric has no /sdcard, so MainActivity's path
 * fields point at a fresh folder under target/ before the first screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * JUnit creates this folder before each test and deletes it afterwards. It sits under target,
     * relative to the working directory.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder(new File("target"));

    @Before
    public void pointStorageAtTarget() {
        // This must run before any screen opens, because screens read these static fields. JUnit
        // runs it before any subclass @Before method.
        String root = sdcard.getRoot().getAbsolutePath();
        MainActivity.dbDir = root + "/xiaowei/";
        MainActivity.dbPath = MainActivity.dbDir + "myuser.ddte";
        MainActivity.backupDir = root + "/myBackupSd/";
        MainActivity.backupDbPath = MainActivity.backupDir + "myuser.ddte";
        MainActivity.zddjmInfoPath = root + "/myZddjmInfo.ddte";
        // Static fields outlive a test, so they are reset here to the unauthorised, no-password
        // state.
        MainActivity.authorized = false;
        Main6Activity.rechargePassword = "";
    }

    /** Stands in for the user's tap on "allow". */
    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start and resume. Idling afterwards runs
        // anything posted during startup.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** Home with storage allowed, after a tap that copies the database. */
    static Main6Activity homeWithDatabase() {
        // Permissions must be granted before opening the screen; without them the tap below only
        // requests access and copies nothing.
        grantStorage();
        Main6Activity home = open(Main6Activity.class);
        // Throws away the intent the home screen starts on opening, which is the agreement screen
        // when no agreement file exists. Later nextStarted calls then see only what taps start.
        shadowOf(home).getNextStartedActivity();
        // With storage granted, this tap copies the database to MainActivity.dbPath and starts no
        // screen.
        home.findViewById(R.id.textView_系统).performClick();
        return home;
    }

    static void idle() {
        // Runs every task queued on the main looper, so a click's posted work finishes before it
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity activity) {
        // Removes and returns the oldest unread started intent, or null when none is left, so each
        // call consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogMessage() {
        // Reads the standard message view of the latest dialog; this fails with an exception if no
        // dialog has been shown.
        TextView message = dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text on a screen, in layout order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // TextView is tested first, so buttons and edit fields count as text rather than groups.
        // Groups are walked depth-first, giving layout order.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** A date as the app writes it, days from today, e.g. day(-1) + " 23:59:59". */
    static String day(int offsetDays) {
        // 86,400,000 ms is one day, so day(-1) gives yesterday's date in the device's time zone.
        // The long literal keeps the product from overflowing int.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + offsetDays * 86_400_000L));
    }

    static void addMember(String phone, double balance) {
        ContentValues values = new ContentValues();
        values.put("客户手机号", phone);
        values.put("客户预存金额的余额", balance);
        // Every member added here is dated today at 08:00.
        values.put("客户创建日期", day(0) + " 08:00:00");
        insert("客户信息表1", values);
    }

    static void addRecord(String phone, String kind, double before, double amount, double after, String date) {
        ContentValues values = new ContentValues();
        values.put("客户手机号", phone);
        values.put("客户上次预存余额", before);
        // A 充值记录 row stores the amount in the recharge column, and any other kind in the spending
        // column. The kind itself always goes into 备注.
        values.put(kind.equals("充值记录") ? "客户充值金额" : "客户消费金额", amount);
        values.put("客户预存余额", after);
        values.put("客户消费日期", date);
        values.put("备注", kind);
        insert("客户消费记录表1", values);
    }

    static void insert(String table, ContentValues values) {
        // Opens and closes the file on each call, so no connection is held between test steps.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        db.insert(table, null, values);
        db.close();
    }

    /** The rows a query gives, each as its columns' text joined by "|". */
    static List<String> rows(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, args);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Columns are joined with "|" and nothing before the first, e.g.
                // "13800000001|100". A NULL column comes out as "null".
                row.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        db.close();
        return rows;
    }
}
