/*
 * Runs a manual top-up screen for a member's prepaid balance, stored in the SQLite database at
 * MainActivity.dbPath. As a phone number is typed it is regrouped 3-4-4 with spaces. At 13
 * characters the stored balance is shown and focus moves to the amount field, which a filter and a
 * watcher hold to a decimal with at most two places and no leading zero. The button checks both
 * fields and calls 充值: an existing member's balance is raised and logged, and an unknown number
 * gets a dialog that can create the member through addMember. Views and context are static fields
 * set in onCreate and shared by the static filter and every listener.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
人工充值的界面
 */
public class Main6Activit_RenGon_YuCuConZi extends AppCompatActivity {

        /**
         * Static so the static nested DecimalInputFilter can reach the amount field. All five are
         * assigned in onCreate, and each new instance of this screen overwrites them.
         */
        private static EditText phoneEditText;//输入手机号码
        private static EditText amountEditText;//输入数字
        private static EditText balanceEditText;
        private static Button topUpButton;
        private static Context context;
        /**
         * Holds the 11 digits with spaces removed. It is set both by the phone watcher at 13
         * characters and by the button just before 充值 runs, and the dialog reads it when
         * confirmed.
         */
        private  String 客户手机号="";
        private  String 状态="";
        /**
         * Balance as text. The lookup fills it for display, and 充值 replaces it with the new total
         * after copying the old value into 过去余额 for the history row.
         */
        private  String 余额="";
        private  String 过去余额="";
        private  String 客户消费的剩余次数="";
        /**
         * Set true when 充值 finds the member and false when the add-member dialog is cancelled.
         */
        boolean 是否是会员 = false;

     //限制最多两位小数，并且只能有一个“.”，多余的小数点被过滤掉。
    public static class DecimalInputFilter implements InputFilter{
        /**
         * Reads the static amountEditText, so it only works after onCreate has assigned that field.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //source： 代表即将要输入的内容
            //dest： 代表以前输入的内容
            //dstart dend：代表光标位置
            //如果只能是两位小数：小数点之后已有两位数字，也就是dest.length()-dest.toString().indexOf(".")>2，
            //并且光标在小数点后面 dest.length()-dstart<3，则不能再输入
            //在开头输入“.”时把它转化为“0.”
            if (source.toString().equals(".") && dstart == 0 && dend == 0)
            {
                // A "." typed at position 0 rewrites the field as "0" + "." + the old text, so
                // with "5" present the field becomes "0.5", and the cursor is placed just after
                // the dot.
                amountEditText.setText("0" + source + dest);
                amountEditText.setSelection(2);
                }

              // Worked case: dest "12.34" has its dot at 2, and 5 - 2 = 3 > 2, so two decimals
              // exist. With the cursor at 5, 5 - 5 = 0 < 3 and the digit is rejected. With the
              // cursor at 1, before the dot, 5 - 1 = 4 and the digit is allowed, so the integer
              // part can still grow.
              if (dest.toString().indexOf(".") != -1 && dest.length()
                    - dest.toString().indexOf(".") > 2 && dest.length() - dstart < 3  ){
                         return "";}

               // Counts dots in the field's current text rather than in dest plus source.
               // Returning "" drops the new input.
               if(countOccurrences(amountEditText.getText().toString(),".")>1) {return ""; } //输入框中有多个“.”时过滤掉
               // null tells the framework to accept source unchanged.
               return null;
}
            }


    //静态方法计数器,计算字符串中子串出现的次数
    public static int countOccurrences(String str,String subStr){
        // Compares one character at a time, so only a one-character subStr can ever match. "a.b.c"
        // with "." gives 2, and an empty str gives 0.
        int occurrences = 0;
        for(int i=0;i<str.length();i++){
            if(str.substring(i,i+1).equals(subStr)){
                occurrences++;
            }
        }

        return occurrences;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main6_activit__ren_gon__yu_cu_con_zi);

        phoneEditText = findViewById(R.id.editText333);//输入手机号码
        amountEditText = findViewById(R.id.editText444);//输入数字
        balanceEditText = findViewById(R.id.editText_Rengong333);
        // Called after the three fields are found and before any listener is attached.
        StatusBarHelper.setStatusBarStyle(this);
        // The balance field is display only, filled by the phone lookup and by the top-up results.
        balanceEditText.setFocusable(false);
        balanceEditText.setFocusableInTouchMode(false);//设置编辑框不可点击TRUE可以编辑值
        // setFilters replaces the whole filter array, so any filter declared in the layout no
        // longer applies to this field.
        amountEditText.setFilters(new InputFilter[] { new DecimalInputFilter()});

        topUpButton = findViewById(R.id.button_rengong222);
        // Must be set before any listener or the filter runs, because toasts and the dialog
        // builder use it.
        context=this;

        topUpButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v)
             {
                 // Checks run in order: empty phone, then length other than 13, then empty amount.
                 // Only when all three pass does the top-up start.
                 if(phoneEditText.getText().toString().equals("")){Toast.makeText(context, "输入不完整，请重新输入。", Toast.LENGTH_SHORT).show();}
                 else
                 {
                     // 13 counts the two spaces the watcher inserts, that is, 11 digits.
                     if (phoneEditText.getText().length() != 13)
                     {
                         Toast.makeText(context, "输入的电话号码不完整，请重新输入。", Toast.LENGTH_SHORT).show();
                     }
                     else
                     {
                         //判断客户是否给我们充值了，有充值了才可能执行下面操作。
                         if (amountEditText.getText().toString().equals(""))
                         {Toast.makeText(context, "客户没有充值吗?", Toast.LENGTH_SHORT).show();
                         }
                         else {
                             // Removes the two spaces so the query key is the bare digits.
                             客户手机号 = phoneEditText.getText().toString().replace(" ", "");
                             状态 = "0";
                             try {
                                 充值();
                             } catch (Exception e) {
                                 // Reached only by exceptions that 充值 lets escape, since it
                                 // catches most failures itself.
                                 Toast.makeText(context, "查询数据出现错误!", Toast.LENGTH_SHORT).show();
                             }

                         }
                     }
                 }
                 }
         });

        // 手机号按 3-4-4 的格式自动插入空格。
        // start是输入文字在整个字符串中的起始位置，before表示被替换掉的文字长度，count表示新增的字符串的长度
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果为空就不往下判断
                if (s == null || s.length() == 0) {
                    // An empty phone field also blanks the balance display.
                    balanceEditText.setText("");
                    return;
                }
                // Rebuilds the text, keeping a space only at input indexes 3 and 8, dropping any
                // other space, and adding one where missing. "13812345678" becomes "138 1234
                // 5678".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        //当长度为4,9的时候.再判断一下,
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            // The space is placed before the character just appended, so it lands
                            // at index 3 or 8.
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText re-enters this watcher, and on that pass sb equals s, so no further
                // setText happens and the recursion stops.
                if (!sb.toString().equals(s.toString())) {
                    // Worked case: typing the fourth digit into "138" gives s "1381" with start 3
                    // and before 0. sb is "138 1", the char at 3 is a space, and index goes from 4
                    // to 5, placing the cursor after the new digit.
                    int index = start + 1;
                    //如果下一帧当前字符没有空格，那么就往后推一位。
                    //如果下一帧当前字符有空格，那么是添加字符就往后推一位，如果不是添加字符，就往前退一位。
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            // When a character is deleted next to a space, the cursor steps back
                            // past that space.
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    phoneEditText.setText(sb.toString());
                    // A dropped space leaves the text shorter, so the cursor stops at its end.
                    phoneEditText.setSelection(Math.min(index, sb.length()));
                }

              // Once the number is complete, the cursor moves to the amount field and the member's
              // balance is looked up.
              if(s.length()==13)

              {
                  amountEditText.setFocusable(true);//可以编辑
                  amountEditText.setFocusableInTouchMode(true);//
                  amountEditText.requestFocus();
                  amountEditText.findFocus();//获取焦点
                  客户手机号 = phoneEditText.getText().toString().replace(" ", "");

                  try {
                      // Opens its own connection for this lookup and closes it after reading.
                      SQLiteDatabase mydb = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);
                      Cursor c = mydb.rawQuery("select 客户预存金额的余额,客户消费的剩余次数 from 客户信息表1  where 客户手机号=?",
                              new String[] { 客户手机号 });
                      // If several rows share the number, only the first is shown.
                      if (c.getCount() > 0)
                            {
                            c.moveToFirst();
                            // getDouble keeps every digit; getString gives a REAL with six significant digits.
                            余额 = BigDecimal.valueOf(c.getDouble(0)).stripTrailingZeros().toPlainString();
                            balanceEditText.setText("余额还有 " + 余额 + "元");
                            客户消费的剩余次数 = c.getString(1);
                           }
                      else {
                          balanceEditText.setText("没有会员信息!");
                          // An unknown number shows zero. 充值 queries again anyway, so this value
                          // is for display only.
                          余额="0.00";
                          Toast.makeText(context, "没有会员信息!", Toast.LENGTH_SHORT).show();
                      }
                        c.close();
                        mydb.close();

                  } catch (Exception e) {
                      Toast.makeText(context, "访问数据库错误", Toast.LENGTH_SHORT).show();
                  }
              }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //去掉开头多余的0（“0.”除外）
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //有两个以上字符、第一个字符为0且第二个字符不为“.”时，删除第一个字符，如01变成1
                if (s.toString().length() > 1 && String.valueOf(s.toString().charAt(0)).equals("0") && !String.valueOf(s.toString().charAt(1)).equals("."))
                {
                    // Deleting re-fires afterTextChanged, so "007" becomes "07" and then "7",
                    // while "0.5" is kept.
                    s.delete(0, 1);//只删第一个字符
                }

            }
        });



}
    private void 充值()
    {
            // Stays null until the query runs.
            Cursor cursor = null;
            SQLiteDatabase mydb;
                try {
                    // Kept in its own try so a failure to open returns before any query or UI
                    // change.
                    mydb = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);
                }
                catch (Exception e){Toast.makeText(context, "使用中出现错误!", Toast.LENGTH_LONG).show();
                    return;}

            try {
                // final so the dialog's click handlers can capture the typed amount.
                final String 输入金额 = amountEditText.getText().toString();//已经输入的金额
                cursor = mydb.rawQuery(
                        "select 客户预存金额的余额 from 客户信息表1 where 客户手机号= ?",
                        new String[] { 客户手机号 });
                // A found row takes the update path. No row leads to the add-member dialog.
                if (cursor.getCount() > 0)
                 {
                    cursor.moveToFirst();
                     余额 = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("客户预存金额的余额"))).stripTrailingZeros().toPlainString();//从数据库查询出来的余额,保留全部位数
                     // Keeps the balance from before the top-up for the history column 客户上次预存余额.
                     过去余额 = 余额;
                    是否是会员 = true;
                     // Balances are summed in decimal and kept as a double's text: "10.5" plus "2.25"
                     // gives "12.75". An amount that is not a number throws here and lands in the
                     // outer catch, which clears all three fields.
                     余额 = String.valueOf(new BigDecimal(余额).add(new BigDecimal(输入金额)).doubleValue());
                    //更新客户余额
                    ContentValues values = new ContentValues();
                    // The new total is put as its String form.
                    values.put("客户预存金额的余额", 余额);
                     // Updates every row with this number. A count above 1 matches neither branch
                     // below, so no message or history row follows.
                     int updateCount = mydb.update("客户信息表1", values,
                            "客户手机号=?", new String[] { 客户手机号 });
                    // 0 means no row matched at update time even though the query found one.
                    if (updateCount == 0) {
                        Toast.makeText(context, "充值失败! 没有会员信息,可在会员管理中添加!", Toast.LENGTH_SHORT).show();
                        balanceEditText.setText("充值失败! 没有会员信息,可在会员管理中添加!");
                        cursor.close();
                        values.clear();
                        mydb.close();
                        amountEditText.setText("");
                    } else if (updateCount == 1) {
                        Toast.makeText(context, "充值成功!", Toast.LENGTH_SHORT).show();
                        // The "!" is replaced by an empty field at the end of either insert branch
                        // below.
                        amountEditText.setText("!");
                        balanceEditText.setText("余额还有 " + 余额 + "元");
                        // java.text's SimpleDateFormat exists on every Android version, so every
                        // history row gets its date.
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                 "yyyy年MM月dd日 HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        // The same formatted time goes into the history row's 客户消费日期.
                        String str消费时间 = formatter.format(curDate);
                        //插入客户消费记录表
                        values = new ContentValues();
                        //1
                        values.put("客户编号", (String) null);
                        //2
                        values.put("客户卡号", (String) null);
                        //3
                        values.put("客户手机号", 客户手机号);
                        //4
                        values.put("客户姓名", (String) null);
                        //5
                        values.put("客户上次预存余额", Double.parseDouble(过去余额));
                        //6
                        values.put("客户充值金额", Double.parseDouble(输入金额));
                        //7
                        values.put("客户消费金额", (Float) null);
                        //8
                        values.put("客户预存余额", 余额);
                        //9
                        values.put("客户本次消费次数", 0);
                        //10
                        values.put("客户剩余次数", 0);
                        //11
                        values.put("客户消费日期", str消费时间);
                        //12
                        values.put("本次优惠金额", 0);
                        //13
                        values.put("备注", "充值记录");
                        try {
                            // Written after the balance update has already been applied, so a
                            // failure here leaves the new balance in place without its history
                            // row, and the catch reports it.
                            mydb.insertOrThrow("客户消费记录表1", null, values);
                            mydb.close();
                            amountEditText.setText("");
                        } catch (Exception e) {
                            Toast.makeText(context, "保存充值记录错误", Toast.LENGTH_SHORT).show();
                            amountEditText.setText("");
                            mydb.close();
                        }
                   }
            }

                 else
                {
                    // show() does not block. This method closes its cursor and database straight
                    // away, and the confirm handler does its work later through addMember, which
                    // opens its own connection.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context );
                    // The dialog text shows the number with its spaces, as typed.
                    builder.setTitle("会员确认");
                    builder.setMessage(phoneEditText.getText()
                            .toString() + " 还不是会员, 是否添加为新会员? 充值金额为: " + 输入金额 + " 元");
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface arg0,
                                        int arg1)
                                {
                                    // Cancelling clears only the amount, and the phone and balance
                                    // fields keep their text.
                                    amountEditText.setText("");
                                    是否是会员 =false;
                                }
                            });
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface arg0,
                                        int arg1) {
                                    try {
                                        // 客户手机号 is read when the confirm button is pressed, while
                                        // the amount is the value captured when the dialog was
                                        // built.
                                        addMember(客户手机号,
                                                输入金额);
                                        // This text replaces whatever addMember wrote to the
                                        // balance field.
                                        balanceEditText.setText("余额还有 "+
                                                输入金额+"元");
                                    } catch (Exception e) {
                                        Toast.makeText(context, "保存数据失败!", Toast.LENGTH_SHORT).show();
                                    }
                                    // Clearing the amount lets another top-up start by typing,
                                    // without re-entering the phone.
                                    amountEditText.setText("");//为了能重复充值不需要重新点按钮
                                     }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    cursor.close();
                    mydb.close();
                }
            }

                catch (Exception e) {
                // Any failure in the top-up path clears all three fields, so the phone must be
                // entered again.
                Toast.makeText(context, "保存数据失败!", Toast.LENGTH_SHORT)
                        .show();
                amountEditText.setText("");
                balanceEditText.setText("");
                phoneEditText.setText("");
                    mydb.close();

            } finally {
                // finally runs on every path, so the closes done in the branches above happen
                // again here.
                cursor.close();
                mydb.close();
            }

    }

    //当客户不在我们的数据库表时1会员管理新增资料..向客户消费记录表输入充值记录2。关联到充值。
    private void addMember(String 客户手机号,String 输入字符串)
    {
        // Creates the member with the typed amount as the opening balance, then logs the same
        // amount as the first top-up. A malformed amount throws here, before the database opens.
        double 充值金额 = Double.parseDouble(输入字符串);
        // Opens its own connection, since it runs later from the dialog after 充值 has closed its
        // own.
        SQLiteDatabase mydb = SQLiteDatabase
                .openOrCreateDatabase(MainActivity.dbPath, null);
        // Holds the new member row. Opening balance is the top-up, and the counters and totals
        // start at 0.
        ContentValues values = new ContentValues();
        SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        // The same timestamp is used for the member's creation date and for the first history row.
        String createdDate = formatter.format(curDate);
                 //取得数据当前时间
        //1
        values.put("客户编号", (String) null);
        //2
        values.put("客户卡号", (String) null);
        //3
        values.put("客户手机号", 客户手机号);
        //4
        values.put("客户姓名", (String) null);
        //5
        values.put("客户上次预存的余额", 0);
        //6
        values.put("客户本次预存金额", 0);
        //7
        values.put("客户预存金额的余额", 充值金额);
        //客户上次消费的剩余次数
        values.put("客户上次消费的剩余次数", 0);
        //客户消费的总次数
        values.put("客户消费的总次数", 0);
        //客户消费的剩余次数
        values.put("客户消费的剩余次数", 0);

        values.put("客户创建日期", createdDate);//createdDate就是新创建时的日期
        //13
        values.put("客户的优惠政策", (String) null);
        //14客户累计消费金额
        values.put("客户累计消费金额", 0);


        //15
        values.put("备注", (String) null);
        // insert reports failure by returning -1 instead of throwing.
        long insertRowId = mydb.insert("客户信息表1", null, values);

        if (insertRowId == -1) {

            // On failure no history row is written.
            Toast.makeText(context, "添加会员失败", Toast.LENGTH_SHORT).show();

            balanceEditText.setText("添加会员失败");
            values.clear();
            mydb.close();
            amountEditText.setText("");
        } else if (insertRowId > 0) {
            Toast.makeText(context, "添加会员成功!", Toast.LENGTH_SHORT).show();
            // The "!" is cleared again once the history insert succeeds or fails.
            amountEditText.setText("!");
            // Shows the amount text as typed, such as "50", not the parsed double.
            balanceEditText.setText("余额还有 " + 输入字符串 + "元");
            // First history row: previous balance 0, and both top-up and new balance equal to the
            // amount.
            ContentValues recordValues = new ContentValues();
            //1
            recordValues.put("客户编号", (String) null);
            //2
            recordValues.put("客户卡号", (String) null);
            //3
            recordValues.put("客户手机号", 客户手机号);
            //4
            recordValues.put("客户姓名", (String) null);
            //5
            recordValues.put("客户上次预存余额", 0);
            //6
            recordValues.put("客户充值金额", 充值金额);
            //7
            recordValues.put("客户消费金额",(Float) null);
            //8
            recordValues.put("客户预存余额", 充值金额);
            //9
            recordValues.put("客户本次消费次数",0);
            //10
            recordValues.put("客户剩余次数", 0);
            //11
            recordValues.put("客户消费日期", createdDate);
            //12
            recordValues.put("本次优惠金额",0);
            //13
            recordValues.put("备注", "充值记录");

            try {
                // insertOrThrow throws on failure, so the catch below can report a missing history
                // row while the member row stays.
                mydb.insertOrThrow("客户消费记录表1", null,
                        recordValues);
                // The connection is closed on both the success and failure paths.
                mydb.close();
                amountEditText.setText("");
            } catch (Exception e) {
                Toast.makeText(context, "保存充值记录错误", Toast.LENGTH_SHORT)
                        .show();
                amountEditText.setText("");
                mydb.close();
            }
        }

    }
}
