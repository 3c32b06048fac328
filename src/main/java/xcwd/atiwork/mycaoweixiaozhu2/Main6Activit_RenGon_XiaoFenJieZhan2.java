/*
 * Manual checkout screen. As the cashier types a customer's phone number it is reformatted as "xxx
 * xxxx xxxx"; at 13 characters the prepaid balance is looked up in 客户信息表1 and shown. The button
 * charges the entered amount against that balance, clamps it at 0.00 and shows any shortfall,
 * writes the new balance back by phone number, and appends a row to the ledger table 客户消费记录表1.
 * DecimalInputFilter and a text watcher restrict the amount box's text. The views and context are
 * static so the static filter class can reach the amount box.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Main6Activit_RenGon_XiaoFenJieZhan2 extends android.support.v7.app.AppCompatActivity {
    private static EditText phoneEditText;
    private static EditText amountEditText;
    private static EditText balanceEditText;
    private static Button buttonXiaoFeiJieZhang;
    private static Context context;

    private String remainingCount = "";
    /**
     * Decimal text of the current balance, set by the phone lookup and then replaced by the
     * post-charge value; queDingJieZhang parses it with BigDecimal.
     */
    private String balance = "";
    /**
     * Balance before the latest charge, written to the ledger's previous-balance column.
     */
    private String previousBalance = "";

    private String phoneNumber = "";

    private CheckBox checkbox;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarStyle(this);

        setContentView(R.layout.activity_main6_activit__ren_gon__xiao_fen_jie_zhan2);
        phoneEditText = findViewById(R.id.editText_Rengong111);
        amountEditText = findViewById(R.id.editText_Rengong222);
        balanceEditText = findViewById(R.id.editText_Rengong333);
        // The balance box is display only and never takes focus.
        balanceEditText.setFocusable(false);
        balanceEditText.setFocusableInTouchMode(false);
        amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter()}); //设置限制小数点后的位数

        buttonXiaoFeiJieZhang=findViewById(R.id.button_rengong111);
        checkbox=findViewById(R.id.checkBox_是否无优惠结账);

        context=this;
        buttonXiaoFeiJieZhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from checkout, including a BigDecimal parse failure, ends as
                    // one toast; the keyboard is hidden either way.
                    queDingJieZhang();
                } catch (Exception e) {
                    Toast.makeText(context,"保存数据出现错误!",Toast.LENGTH_SHORT).show();
                }
                //隐藏软键盘
                android.view.View focusView=getCurrentFocus();
                if (focusView!=null){ android.view.inputmethod.InputMethodManager imm=(android.view.inputmethod.InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(),0);
                }

            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Clearing the phone box clears the shown balance text, but the balance field
                // keeps its value.
                if (sequence == null || sequence.length() == 0){
                    balanceEditText.setText("");
                    return;
                }
                // 把手机号格式化为 "xxx xxxx xxxx" 的形式
                StringBuilder inputBuilder = new StringBuilder();
                // Spaces are kept only at indexes 3 and 8, and a space is inserted before the last
                // character whenever the builder reaches length 4 or 9. Example: "13812345678"
                // builds "138 1", then "138 1234 5", and ends as "138 1234 5678", 13 characters.
                for (int m=0; m< sequence.length(); m++){
                    if (m != 3 && m != 8 && sequence.charAt(m) == ' ') {
                        continue;
                    }else {
                        inputBuilder.append(sequence.charAt(m));
                        if ((inputBuilder.length() == 4 || inputBuilder.length() == 9) && inputBuilder.charAt(inputBuilder.length()-1) != ' ' ){
                            inputBuilder.insert(inputBuilder.length()-1, ' ');
                        }
                    }
                }
                // Only differing text is written back; setText calls this listener again with
                // formatted text, which then matches and stops the loop.
                if (!inputBuilder.toString().equals(sequence.toString())){
                    // The cursor goes after the edited character; typing onto a space position
                    // (before == 0) skips past the space, deleting there steps back over it, and
                    // deleting a digit steps back one.
                    int index = start + 1;
                    if (start < inputBuilder.length() && inputBuilder.charAt(start) == ' '){
                        if (before == 0){
                            index ++;
                        }else {
                            index --;
                        }
                    }else {
                        if (before == 1){
                            index --;
                        }
                    }
                    phoneEditText.setText(inputBuilder.toString());
                    // A dropped space leaves the text shorter, so the cursor stops at its end.
                    phoneEditText.setSelection(Math.min(index, inputBuilder.length()));
                }

                // Thirteen characters is an 11-digit number with its two spaces; focus moves to
                // the amount box and the balance is fetched.
                if (sequence.length()== 13){
                    amountEditText.setFocusable(true);
                    amountEditText.setFocusableInTouchMode(true);
                    amountEditText.requestFocus();
                    amountEditText.findFocus();
                    phoneNumber = phoneEditText.getText().toString().replace(" ","");

                    try {
                        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);
                        // The query is parameterized with the digits only, spaces removed, and
                        // only the first matching row is read.
                        Cursor cursor = db.rawQuery("select 客户预存金额的余额,客户消费的剩余次数 from 客户信息表1  where 客户手机号=?", new String[]{phoneNumber});
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // getDouble keeps every digit; getString gives a REAL with six significant digits.
                            balance = BigDecimal.valueOf(cursor.getDouble(0)).stripTrailingZeros().toPlainString();
                            balanceEditText.setText("余额还有 "+ balance+"元");
                            remainingCount = cursor.getString(1);
                        } else {
                            // An unknown number keeps a zero balance, so any positive charge takes
                            // the shortfall branch at checkout.
                            balanceEditText.setText("余额还有 0.00"+"元");
                            balance = "0.00";
                        }
                        cursor.close();
                        db.close();
                    } catch (Exception e) {
                        Toast.makeText(context, "访问数据库错误", Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "05" becomes "5", while "0.5" and a lone "0" stay; the delete calls
                // this listener again, and it rechecks the shorter text.
                if (s.toString().length() > 1) {
                    if (String.valueOf(s.toString().charAt(0)).equals("0") && !String.valueOf(s.toString().charAt(1)).equals(".")) {
                        s.delete(0, 1);
                    }
                }

            }
        });
    }

    /**
     * Returning "" rejects the typed text and returning null accepts it unchanged, as InputFilter
     * defines.
     */
    public static class DecimalInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A point typed into an empty box is rewritten as "0." followed by the old text, with
            // the cursor placed after the point.
            if (source.toString().equals(".") && dstart == 0 && dend == 0){
                amountEditText.setText("0"+source+dest);
                amountEditText.setSelection(2);
            }
            // Example: for dest "12.34" the point is at index 2, and 5 - 2 = 3 is above 2, so
            // input at dstart 3, 4 or 5 gives 5 - dstart below 3 and is rejected, while input at
            // dstart 2 or less is allowed.
            if (dest.toString().indexOf(".") != -1 && (dest.length() - dest.toString().indexOf(".")) > 2 && (dest.length() - dstart) < 3){
                return "";
            }else {
                // Counts points in the box's current text, before this edit is applied.
                if (countOccurrences(amountEditText.getText().toString(), ".") > 1){
                    return "";
                }
            }
            return null;
        }
    }

    /**
     * Counts the positions whose one-character substring equals c, so a c longer than one
     * character never matches.
     */
    public static int countOccurrences(String input, String c){
        int count =0;
        for (int k=0; k<input.length(); k++){
            if (input.substring(k , k+1).equals(c)){
                count ++;
            }
        }
        return count;
    }


    private void queDingJieZhang(){
        if (phoneEditText.getText().toString().equals("")){  //两个输入框只要有一个没有输入(输入后按的确定按钮),就禁止本次结账
            Toast.makeText(context,"输入不完整，请重新输入。",Toast.LENGTH_SHORT).show();
        }else if (phoneEditText.getText().length() != 13){
            Toast.makeText(context,"输入的电话号码不完整，请重新输入。",Toast.LENGTH_SHORT).show();
        } else if (amountEditText.getText().toString().equals("")){
            Toast.makeText(context,"客户没有消费吗?",Toast.LENGTH_SHORT).show();
        }else {
            // balance is set by the 13-character lookup; an empty or non-numeric value makes
            // BigDecimal throw, which the button handler turns into a toast. Money is worked out in
            // decimal, so no float rounding reaches the balance.
            if (new BigDecimal(amountEditText.getText().toString()).compareTo(new BigDecimal(balance)) <= 0){
                previousBalance = balance;
                // This is a double's text, not two-decimal text: 100 - 30 gives "70.0", and 50 - 50
                // gives "0.0".
                balance = String.valueOf(new BigDecimal(balance).subtract(new BigDecimal(amountEditText.getText().toString())).doubleValue());
                balanceEditText.setText("余额还有 "+ balance +"元");
            }else { //消费金额超出余额时, 进行消费, 改变消费后的余额, 并给出提示
                // The shortfall is shown and the balance becomes 0.00; the balance before this
                // charge still goes into the ledger's previous-balance column.
                String buZhuChongZhi = String.valueOf(new BigDecimal(amountEditText.getText().toString()).subtract(new BigDecimal(balance)).doubleValue());
                previousBalance = balance;
                balance="0.00";
                balanceEditText.setText("余额还有 "+ balance +"元, 还需支付 "+ buZhuChongZhi + " 元");
            }
            phoneNumber = phoneEditText.getText().toString().replace(" ",""); //去除掉空格键
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);
            ContentValues balanceValues = new  ContentValues();
            balanceValues.put("客户预存金额的余额", balance);
            int n = 0;
            try {
                // Updates every row with this phone number; when n is 0 there is no customer row,
                // yet the ledger row below is still written.
                n = db.update("客户信息表1", balanceValues, "客户手机号=?", new String[]{phoneNumber});
                if (n == 0) {
                    Toast.makeText(context,"没有顾客余额信息, 只保存流水信息",Toast.LENGTH_SHORT).show();
                    db.close();
                }
                if (n == 1) {
                    // Matches "0.00" from the shortfall branch and "0.0" from the exact-balance
                    // branch.
                    if (balance.equals("0.00") || balance.equals("0") || balance.equals("0.0")){
                        Toast.makeText(context,"顾客余额已用完, 只保存流水信息",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context,"顾客余额还有："+ balance,Toast.LENGTH_SHORT).show();
                    }
                    db.close();
                }
            } catch (Exception e) {
                // When the update fails, no ledger row is written and the amount box is cleared.
                Toast.makeText(context, "访问数据库错误!", Toast.LENGTH_SHORT).show();
                db.close();
                amountEditText.setText("");
                return;
            }
            // A fresh handle is opened for the ledger insert.
            SQLiteDatabase ledgerDb= SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);
            // java.text's SimpleDateFormat exists on every Android version, so every ledger row
            // gets its date.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date time = new Date(System.currentTimeMillis());
            String timeString = timeFormat.format(time);
            //保存消费流水到客户消费流水表中
            ContentValues  recordValues= new ContentValues();
            // Only the phone number identifies the customer in this row; the id, card and name
            // columns stay NULL.
            recordValues.put("客户编号", (String) null);
            recordValues.put("客户卡号", (String) null);
            recordValues.put("客户手机号", phoneNumber);
            recordValues.put("客户姓名", (String) null);
            recordValues.put("客户上次预存余额", previousBalance);
            // No recharge happens in a checkout, so this column is NULL.
            recordValues.put("客户充值金额", (Float) null);
            // The amount text is parsed again here, as a double.
            recordValues.put("客户消费金额", Double.parseDouble(amountEditText.getText().toString()));
            recordValues.put("客户预存余额", balance);
            // A plain checkout records no count use and no discount, so these columns are 0.
            recordValues.put("客户本次消费次数", 0);
            recordValues.put("客户剩余次数", 0);
            recordValues.put("客户消费日期", timeString);
            recordValues.put("本次优惠金额", 0);
            recordValues.put("备注", "一般消费");

            try {
                // insertOrThrow throws on failure instead of returning -1, so the catch reports
                // it; the amount box is cleared on both paths.
                ledgerDb.insertOrThrow("客户消费记录表1", null, recordValues);
                ledgerDb.close();
                amountEditText.setText("");
            } catch (Exception e){
                Toast.makeText(context,"保存消费流水错误",Toast.LENGTH_SHORT).show();
                amountEditText.setText("");
                ledgerDb.close();
            }
        }
    }



}
