/*
 * Lets the shop owner change the recharge password kept in the 本店优惠政策1 table. onCreate reads the
 * stored password once into a field. Each button press compares the old-password box with that
 * field, rejects a wrong entry or an unchanged value, and otherwise writes the new value to the
 * table and to Main6Activity.rechargePassword. The fourth wrong old-password entry disables the
 * button and both boxes, so no further attempt can be made from this screen instance.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

public class Main4Activity_SetPassWord extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Counts wrong old-password presses; it is set back to 0 only when the lock triggers, not
     * after a correct entry.
     */
    private int errorCount=0;
    private String oldPassword = "";
    /**
     * Filled by loadPassFromDataBase in onCreate and compared in startChangePassword; it is not
     * reloaded after a save.
     */
    private String storedPassword= "";
    private String newPassword = "";
    private Button changeButton;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4__set_pass_word);
        changeButton=findViewById(R.id.button5);
        changeButton.setOnClickListener(this);
        oldPasswordEditText = findViewById(R.id.editText_password);
        newPasswordEditText = findViewById(R.id.editText_password3);
        StatusBarHelper.setStatusBarStyle(this);

        // Must run before any button press; if it fails, storedPassword stays "" and an empty
        // old-password entry matches.
        loadPassFromDataBase();

    }





    /**
     * Only the first row of 本店优惠政策1 is read; an empty table or a NULL password leaves the stored
     * password "", so an empty old-password entry then matches.
     */
    public  void loadPassFromDataBase(){
        try {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);
            Cursor cursor = db.rawQuery("select 店主的充值密码 from 本店优惠政策1 ", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                storedPassword = cursor.isNull(0) ? "" : cursor.getString(0);
            } else {
                storedPassword = "";
            }
            cursor.close();
            db.close();

        }catch (Exception e){
            // On failure storedPassword keeps its previous value, which is "" when the screen has
            // just opened.
            Toast.makeText(Main4Activity_SetPassWord.this,"访问数据库错误!",Toast.LENGTH_SHORT).show();
        }
    }



    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    private void showMessage(String message){
        android.support.v7.app.AlertDialog.Builder messageDialog=new android.support.v7.app.AlertDialog.Builder(this);
        messageDialog.setMessage(message);
        messageDialog.setPositiveButton("确定",cancelListener);
        messageDialog.create().show();
    }

    public void saveChanges(String outPutPassword){
        try {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);
            ContentValues values = new  ContentValues();
            values.put("店主的充值密码", outPutPassword);
            // The empty where clause with no arguments targets every row of the table; n is the
            // count of changed rows, and only 0 and 1 get a message below.
            int n = db.update("本店优惠政策1", values, "", new String[]{});
            if (n == 0) {
                db.close();
                showMessage("更新充值密码出错");
            } else if (n == 1) {
                db.close();
                if (outPutPassword.equals("")){
                    showMessage("新密码为空值, 等于您取消了充值密码");
                }else {
                    showMessage("更新充值密码成功,新密码为 " + outPutPassword);
                }
                // Passes the new password to Main6Activity's static field so that screen has it
                // without rereading the table; disabling the button stops a second change, because
                // storedPassword here still holds the old value.
                Main6Activity.rechargePassword=outPutPassword;
                changeButton.setEnabled(false);
            }

        }
        catch (Exception e){
            Toast.makeText(Main4Activity_SetPassWord.this,"访问数据库错误",Toast.LENGTH_SHORT).show();
        }

    }

    public void startChangePassword(){
        oldPassword = oldPasswordEditText.getText().toString();
        // Example: with stored "1234", entering "123" counts one error; on the fourth such press
        // errorCount reaches 4, passes the >3 test, resets to 0 and disables the inputs, and the
        // retry message is still shown after the lock dialog.
        if (!oldPassword.equals(storedPassword)){
            errorCount++;
            if (errorCount>3){
                errorCount=0;
                changeButton.setEnabled(false);
                oldPasswordEditText.setEnabled(false);
                newPasswordEditText.setEnabled(false);
                android.support.v7.app.AlertDialog.Builder lockDialog=new android.support.v7.app.AlertDialog.Builder(this);
                lockDialog.setMessage("密码错误次数已超出设定值, 退出验证");
                lockDialog.setPositiveButton("确定",cancelListener);
                lockDialog.create().show();
            }
            showMessage("输入的旧密码不对,请重新输入。");
        }else if (newPasswordEditText.getText().toString().equals(oldPasswordEditText.getText().toString())){
            showMessage("新旧密码不能一样,请重新输入。");
        }else {
            // An empty new value is accepted and saved, and saveChanges reports it as removing the
            // password.
            newPassword= newPasswordEditText.getText().toString();
            saveChanges(newPassword);

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button5:
                startChangePassword();
                break;
        }
    }
}
