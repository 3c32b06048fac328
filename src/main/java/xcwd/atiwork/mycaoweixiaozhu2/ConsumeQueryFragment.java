/*
 * Lets the user pick a query type from a spinner and type a phone number, which is shown as "xxx
 * xxxx xxxx" while typing, then reads a local SQLite database and lists the result as text rows.
 * onCreateView finds the views and fills the spinner, whose selection sets queryType.
 * onActivityCreated wires the activity's button and the text watcher, so it relies on phoneInput
 * already being set. The button strips the spaces into phoneNumber and calls queryRecords or
 * queryTotalBalance. Each turns the rows into string-valued JSON objects and passes them to
 * showRecords or showBalances, which build the text and bind it through showItems.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeQueryFragment extends Fragment {
    /**
     * Set by the spinner to one of its three labels. Until a selection is reported it stays empty,
     * which sends the button to queryRecords with the unfiltered SQL.
     */
    public String queryType = "";
    /**
     * Holds the input with every space removed, so "138 1234 5678" is stored as "13812345678" and
     * bound as the SQL parameter.
     */
    public String phoneNumber = "";
    private Spinner typeSpinner;
    private List<String> typeOptions;
    private EditText phoneInput;
    private ListView resultList;
    private Context context;
    /**
     * Filled with a second, longer text per row, at the same index as the line shown in the list.
     * Set to null when a query finds nothing.
     */
    private String[] resultLines = null;
    public View rootView;

    /**
     * Wraps each string in a one-entry map under the key "text", the key the adapter maps onto the
     * row's text view. Both shown callers always pass at least one string.
     */
    private void showItems(String[] itemStrings) {
        List<Map<String, Object>> itemList = new ArrayList<>();
        if (itemStrings.length > 0) {
            for (int i = 0; i < itemStrings.length; i++) {
                Map<String, Object> iconMap = new HashMap<>();
                iconMap.put("text", itemStrings[i]);
                itemList.add(iconMap);
            }
        } else {
            Map<String, Object> iconMap = new HashMap<>();
            iconMap.put("text", itemStrings[0]);
            itemList.add(iconMap);
        }

        if (resultList != null) {
            // A new adapter is set on each call, so every query replaces the previous list rather
            // than appending to it.
            resultList.setAdapter(new RecordAdapter(context,
                    itemList, R.layout.mylist2_lisi,
                    new String[]{"text"}, new int[]{R.id.txtView_人工输入清单列表_txtView_list}));

            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
    }


    /**
     * The three labels added here are the exact strings that queryRecords and the button handler
     * compare queryType against, so renaming one changes which query runs.
     */
    private void initTypeSpinner(View rootView) {
        typeSpinner = rootView.findViewById(R.id.spinner);
        typeOptions = new ArrayList<String>();
        typeOptions.add("消费充值记录");
        typeOptions.add("充值记录");
        typeOptions.add("全部会员充值余额");
        //ArrayAdapter,通过arrayList装配到Adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, typeOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //为Spinner设置Adapter  绑定数据源和显示布局
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label comes from typeOptions by position, which matches the adapter's order
                // because both use the same list.
                queryType = typeOptions.get(position);
                if (queryType.equals("消费日期")) {
                    phoneInput.setHint("日期格式: xxxx.xx.xx");
                } else {
                    phoneInput.setHint("顾客手机号");
                }
                // Caps the raw text at 13 characters: 11 digits plus the two spaces the formatter
                // inserts, as in "138 1234 5678".
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11 + 2)});
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    /**
     * The database is opened on every call and closed in finally. The spinner label picks the SQL,
     * and phoneNumber is the only bound argument.
     */
    public void queryRecords() {

        Cursor cursor = null;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);

        // The default query returns every record type for the phone number, newest date first.
        // Only the "充值记录" label narrows it to rows whose 备注 is that same text.
        String selectSql = "select * from 客户消费记录表1 where  客户手机号= ? order by 客户消费日期 desc";
        if (queryType.equals("充值记录"))
            selectSql = "select * from 客户消费记录表1 where 客户手机号= ? and 备注= '充值记录' order by 客户消费日期 desc";

        try {
            cursor = db.rawQuery(selectSql, new String[]{phoneNumber});
            JSONArray resultJSONArray = new JSONArray();
            int cursorSize = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                JSONObject recordObject = new JSONObject();
                // Each column becomes a key named after the column, with the value read as a
                // string, so showRecords can look fields up by column name.
                for (int i = 0; i < cursorSize; i++) {
                    recordObject.put(cursor.getColumnName(i), cursor.getString(i));
                }
                resultJSONArray.put(recordObject);
            }
            // Called inside the try, so an exception thrown while formatting that showRecords does
            // not catch itself also reaches the catch below.
            showRecords(resultJSONArray);
        } catch (Exception e) {
            // Errors end the query with the same message the caller shows for its own errors.
            Toast.makeText(context, "查询数据出现错误!", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs after the catch's return too, so the cursor and database are released on both
            // the success and the error path.
            cursor.close();
            db.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument false leaves attaching the view to the fragment machinery, which adds
        // the returned view to container itself.
        View view = inflater.inflate(R.layout.lisi_viewpager, container, false);
        //注意下面的findViewById是转换后view中的
        resultList = view.findViewById(R.id.ListView2);
        phoneInput = view.findViewById(R.id.editText_lisi);
        // setInputType installs plain-text handling, then setRawInputType changes only the
        // reported type so the keyboard offers its number layout while text handling stays.
        phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Captured here and used later by the toasts, the dialog and the input-method lookup, so
        // those calls need onCreateView to have run.
        context = getContext();
        initTypeSpinner(view);
        // Kept so the show methods can take its window token to hide the soft keyboard.
        this.rootView = view;
        return view;
    }

    /**
     * Builds two texts per record: a short line for the list and a longer one in resultLines. The
     * block chosen for each depends on the 备注 column.
     */
    public void showRecords(JSONArray jsonArray) {
        try {
            // An empty result still passes showItems one placeholder line, so the list is cleared
            // and never left showing an older query.
            if (jsonArray.length() == 0) {
                String[] records = new String[]{"没 有 记 录。"};
                resultLines = null;
                showItems(records);
                Toast.makeText(getContext(), "没有查询到记录", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] records = new String[jsonArray.length()];
            resultLines = new String[jsonArray.length()];
            // index numbers the rows from 1 for display, while row indexes the arrays from 0. For
            // three records the lines start No1., No2. and No3.
            int index = 1;
            int row = 0;
            while (row < jsonArray.length()) {

                JSONObject record = jsonArray.getJSONObject(row);
                String str = "No" + index++ + ".";
                str += "    手 机 号: " + record.getString("客户手机号") + "\n";
                // The 备注 checks are separate ifs on exact text. A value matching none of the four
                // leaves only the number and phone line. A missing key makes getString throw,
                // which lands in the catches below.
                if (record.getString("备注").equals("顾客预存"))
                {
                    str += "            消费类型: 会员预存现金\n" ;
                    str +="            本次充值: "+ record.getString("客户消费金额") + "\n";
                    str +="            优        惠: "+ record.getString("优惠的金额或物品") + "\n";
                    str +="            实际充值: "+ record.getString("实付金额") + "\n";
                }
                if (record.getString("备注").equals("顾客预存记次"))
                {
                    str += "            消费类型: 会员记次充值\n" ;
                    str +="            本次充值: "+ record.getString("客户消费金额") + "\n";
                    str +="            优        惠: "+ record.getString("优惠的金额或物品") + "\n";
                    str +="            实际充值: "+ record.getString("实付金额") + "\n";
                }
                if (record.getString("备注").equals("一般消费")) {
                    str += "            类    型: 消  费\n";
                    str += "            上次余额: " + record.getString("客户上次预存余额") + " 元\n";
                    str += "            本次消费: " + record.getString("客户消费金额") + " 元\n";
                    str += "            预存余额: " + record.getString("客户预存余额") + " 元\n";
                    str += "            消费日期: " + record.getString("客户消费日期") + "\n";

                }
                if (record.getString("备注").equals("充值记录")) {
                    str += "            类    型: ***<充  值>***\n";
                    str += "            上次余额: " + record.getString("客户上次预存余额") + " 元\n";
                    str += "            本日充值: " + record.getString("客户充值金额") + " 元\n";
                    str += "            预存余额: " + record.getString("客户预存余额") + " 元\n";
                    str += "            充值日期: " + record.getString("客户消费日期") + "\n";

                }
                // The short text is stored before str is reused for the detail text at the same
                // row index.
                records[row] = str;
                // The detail text adds the serial number. A "充值记录" row has no block here, so its
                // detail holds only the serial number and phone.
                str = "流 水 号: " + record.getString("消费流水号") + "\n";
                str += "手 机 号: " + record.getString("客户手机号") + "\n";
                str += "-----------------------\n";
                if (record.getString("备注").equals("顾客预存"))
                {
                    str += "消费类型: 会员预存现金\n" ;
                    str += "-------------------------------------\n";

                    str += "订单编号: "+ record.getString("消费流水号") + "\n" ;
                    str +="本次充值: "+ record.getString("客户消费金额") + "\n";
                    str +="优    惠: "+ record.getString("优惠的金额或物品") + "\n";
                    str +="实际充值: "+ record.getString("实付金额") + "\n";
                    str += "消费日期: "+ record.getString("客户消费日期") + "\n";
                }

                if (record.getString("备注").equals("顾客预存记次"))
                {
                    str += "消费类型: 会员记次充值\n" ;
                    str += "-------------------------------------\n";

                    str += "订单编号: "+ record.getString("消费流水号") + "\n" ;
                    str +="本次充值: "+ record.getString("客户消费金额") + "\n";
                    str +="优    惠: "+ record.getString("优惠的金额或物品") + "\n";
                    str +="实际充值: "+ record.getString("实付金额") + "\n";
                    str += "消费日期: "+ record.getString("客户消费日期") + "\n";
                }

                if (record.getString("备注").equals("一般消费")) {
                    str += "消费类型: 一般消费\n";
                    str += "-----------------------\n";
                    str += "上次余额: " + record.getString("客户上次预存余额") + " 元\n";
                    str += "本次消费: " + record.getString("客户消费金额") + " 元\n";
                    str += "预存余额: " + record.getString("客户预存余额") + " 元\n";
                    str += "消费日期: " + record.getString("客户消费日期") + "\n";
                }
                resultLines[row] = str;

                row++;
            }
            // The list is bound only after every record has been formatted, so one bad record
            // shows the error toast and leaves the previous list in place.
            showItems(records);
            Toast.makeText(getContext(), "已查到 " + jsonArray.length() + " 条记录", Toast.LENGTH_SHORT).show();
            //hide inputMethod
            if (rootView != null) {
                // Hiding the keyboard after a successful query lets the results show without the
                // on-screen keyboard covering them.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "查询数据出现错误!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "查询数据出现错误!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the grand total of all customer balances in a dialog, then lists each customer whose
     * balance is not '0'. The two queries share one cursor variable and one open database.
     */
    public void queryTotalBalance() {
        Cursor cursor = null;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);

        String selectSql = "", selectMembersSql = "";
        // Both SQL strings are only set for the "全部会员充值余额" label, the only case in which the
        // button calls this method.
        if (queryType.equals("全部会员充值余额")) {
            selectSql = "select sum(客户预存金额的余额) from 客户信息表1 ";
            selectMembersSql = "select * from 客户信息表1 where 客户预存金额的余额 <> '0'";
        }

        try {
            cursor = db.rawQuery(selectSql, null);
            String value = "0";
            // The sum query yields one column, so only its first row is read. getDouble keeps every
            // digit, where getString gives a REAL with six significant digits, and it reads the NULL
            // that SUM gives over no rows as 0.
            if (cursor.getColumnCount() == 1) {
                cursor.moveToNext();
                // valueOf goes through the double's decimal text and toPlainString avoids exponent
                // form. A sum of 100.50 and 20 gives "120.5", and 1000.0 strips to 1E+3 but prints
                // as "1000".
                value = BigDecimal.valueOf(cursor.getDouble(0)).stripTrailingZeros().toPlainString();
            }
            // The dialog appears before the per-customer list is read, so the total is shown even
            // if the second query fails.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("全部客户充值余额");
            builder.setMessage("全部客户预存余额的共计: " + value + " 元");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                }
            });
            android.app.AlertDialog alert = builder.create();
            alert.show();

            // The sum cursor is closed before the cursor is reassigned for the per-customer query.
            cursor.close();
            // The comparison is against the text '0', so only balances stored exactly as that text
            // are left out.
            cursor = db.rawQuery(selectMembersSql, null);
            JSONArray resultJSONArray = new JSONArray();
            int cursorSize = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                JSONObject recordObject = new JSONObject();
                for (int i = 0; i < cursorSize; i++) {
                    recordObject.put(cursor.getColumnName(i), cursor.getString(i));
                }
                resultJSONArray.put(recordObject);
            }
            // Each row has every 客户信息表1 column as a string, and showBalances reads the phone,
            // balance and creation date from them.
            showBalances(resultJSONArray);
        } catch (Exception e) {
            Toast.makeText(context, "汇总余额出现错误", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Same structure as showRecords, but each row is a customer with a balance and creation date,
     * and the detail text labels every row as "充值记录".
     */
    public void showBalances(JSONArray jsonArray) {
        try {
            if (jsonArray.length() == 0) {
                String[] records = new String[]{"没 有 记 录。"};
                resultLines = null;
                showItems(records);
                Toast.makeText(getContext(), "没有查询到记录", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] records = new String[jsonArray.length()];
            resultLines = new String[jsonArray.length()];
            int index = 1;
            int row = 0;
            while (row < jsonArray.length()) {

                JSONObject record = jsonArray.getJSONObject(row);
                // The short line combines the phone, a separator, the balance with its unit and
                // the creation date, in that order.
                String str = "No" + index++ + ".";
                str += "    手 机 号: " + record.getString("客户手机号") + "\n";
                str += "-------------------------------\n";
                str += "            预存余额: " + record.getString("客户预存金额的余额") + " 元\n";
                str += "            创建日期: " + record.getString("客户创建日期") + "\n";

                records[row] = str;
                // The detail text holds the phone, a fixed type label and the balance, stored at
                // the same index as the short line.
                str = "手 机 号: " + record.getString("客户手机号") + "\n";
                str += "消费类型: 充值记录\n";
                str += "-------------------------------------\n";
                str += "预存余额: " + record.getString("客户预存金额的余额") + " 元\n";
                resultLines[row] = str;

                row++;
            }
            showItems(records);
            Toast.makeText(getContext(), "已查到 " + jsonArray.length() + " 条记录", Toast.LENGTH_SHORT).show();
            //hide inputMethod
            if (rootView != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "查询数据出现错误!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "查询数据出现错误!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The confirm button is looked up through getActivity(), not through this fragment's inflated view.
        Button confirmButton = getActivity().findViewById(R.id.button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces come from the formatter, so they are removed before the length check and
                // the SQL parameter.
                phoneNumber = phoneInput.getText().toString().replace(" ", "");
                // The all-balance query needs no phone number, so it runs before any input check.
                if (queryType.equals("全部会员充值余额")) {
                    try {
                        queryTotalBalance();
                    } catch (Exception e) {
                        Toast.makeText(context, "查询数据出现错误!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // After stripping, fewer than 11 characters is refused, so "138 1234" (7
                    // digits) shows the incomplete-number toast and runs no query.
                    if (phoneNumber.equals("")) {
                        Toast.makeText(context, "不能输入为空！", Toast.LENGTH_SHORT).show();
                    } else if (phoneNumber.length() < 11) {
                        Toast.makeText(context, "手机号输入不全", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            queryRecords();
                        } catch (Exception e) {
                            Toast.makeText(context, "查询数据出现错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 格式化手机号为 xxx xxxx xxxx
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text needs no spacing, and returning here also covers the case where all
                // text was deleted.
                if (s == null || s.length() == 0) return;

                StringBuilder inputString = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Positions 3 and 8 are kept as they are because they hold the inserted
                    // spaces. A space anywhere else is dropped, so pasted "13812 345" becomes "138
                    // 1234 5".
                    if (i == 3 || i == 8 || s.charAt(i) != ' ')
                        inputString.append(s.charAt(i));
                    else {
                        continue;
                    }

                    // When a fourth or ninth character lands without a space before it, a space is
                    // inserted ahead of it. Typing "1381" gives "138 1".
                    if (inputString.length() == 4 || inputString.length() == 9) {
                        if (inputString.charAt(inputString.length() - 1) != ' ')
                            inputString.insert(inputString.length() - 1, ' ');
                    }
                }
                // setText below calls this watcher again. On that pass the text is already
                // formatted, so this comparison fails and stops the recursion.
                if (!inputString.toString().equals(s.toString())) {
                    int index = start + 1;
                    // The cursor moves one past the edit. If a space now sits at the edit point it
                    // moves one further on insertion and one back on deletion. Typing the fourth
                    // digit (start 3, before 0) puts it at 5, after "138 1".
                    if (start < inputString.length() && inputString.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        // A one-character deletion that does not land on a space moves the cursor
                        // back to the edit point.
                        if (before == 1) {
                            index--;
                        }
                    }

                    // Replacing the whole text moves the cursor, which is why the computed
                    // position is set straight afterwards.
                    phoneInput.setText(inputString.toString());
                    // A dropped space leaves the text shorter, so the cursor stops at its end.
                    phoneInput.setSelection(Math.min(index, inputString.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * A SimpleAdapter subclass that also keeps the row maps it was built with. Binding is left to
     * SimpleAdapter, using the from keys and to view ids.
     */
    public class RecordAdapter extends SimpleAdapter {
        List<? extends Map<String, ?>> items;

        public RecordAdapter(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Holds the same list passed to the superclass, so it reflects the rows the adapter
            // shows.
            this.items = data;
        }
    }
}
