/*
 * Shows today's customer transaction records from the local SQLite database as a list, one row per
 * record, each row with a button that opens a longer text in a dialog. When the view is created
 * and holds the list, loadTodayRecords queries rows whose date falls in today's range, turns each
 * row into a JSON object keyed by column name, and passes the array to showRecords. showRecords
 * builds two parallel string arrays from each object's 备注 value: short row text handed to
 * showItemList, and detail text kept in itemDetails. RecordAdapter reads itemDetails by list
 * position when a row's button is clicked, so both arrays must stay in the same order. Destroying
 * the fragment resets two static fields on MainActivity.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyRecordFragment extends Fragment {
    /**
     * Receives the record rows; when the layout lacks this view, nothing is loaded and
     * showItemList skips setting an adapter.
     */
    private ListView listView;
    /**
     * Set in onCreateView before loading, and used for the error toast and the adapter.
     */
    private Context context;
    /**
     * Detail text per record, at the same index as its list row; null when today has no records,
     * which the row button reports as no record.
     */
    private String[] itemDetails = null;

    /**
     * Shared positive-button handler for the detail dialogs; cancelling just closes the dialog.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Reads today's rows newest first, copies every column into a JSON object keyed by column
     * name, and hands the array to showRecords; any failure shows a toast and closes whatever was
     * opened.
     */
    private void loadTodayRecords() {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);

            // java.text's SimpleDateFormat exists on every Android version, so today's date is
            // known below Android N too.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 ");
            // Formatted in the device's default time zone, so "today" follows the phone's clock.
            Date date = new Date(System.currentTimeMillis());
            String currDate = dateFormat.format(date);

            // Bounds are compared as text, so stored dates must use the same "yyyy年MM月dd日
            // HH:mm:ss" layout. currDate ends in a space, so the lower bound reads like "…日
            // 00:00:00". "24:00:00" sorts after every real "HH:mm:ss", which keeps the whole day
            // inside the range.
            String sql = "select * from 客户消费记录表1 where 客户消费日期>= '" + currDate + "00:00:00' and 客户消费日期< '" + currDate + "24:00:00' order by 客户消费日期 desc";
            // The bounds are concatenated into the SQL text, so no selection arguments are passed.
            cursor = db.rawQuery(sql, null);
            JSONArray array=new JSONArray();
            int n = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                for (int i = 0; i < n; i++) {
                    // Every value is read as a string whatever its column type; an SQL NULL gives
                    // null, and Android's JSONObject.put removes the key for a null value, so a
                    // later getString for that column throws in showRecords.
                    json.put(cursor.getColumnName(i), cursor.getString(i));
                }
                array.put(json);
            }


//显示今日消费记录
            showRecords(array);
            // Closed only after showRecords returns; showRecords catches its own errors, so these
            // closes still run when building the text fails.
            cursor.close();

            db.close();
        } catch (Exception e) {
            Toast.makeText(context, "使用中出现错误,退出运行", Toast.LENGTH_LONG).show();
            // Either may still be null if opening the database or running the query failed, hence
            // the checks.
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
    }

    /**
     * Modal dialog with a single button that dismisses it through cancelListener.
     */
    private void showDetailDialog(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());

        builder.setMessage(message);
        builder.setPositiveButton("确   定", cancelListener);
        android.support.v7.app.AlertDialog b = builder.create();
        b.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jingri_viewpager, container, false);
        listView = view.findViewById(R.id.ListView1);

        // Stored before loading because loadTodayRecords and showItemList read this field.
        context = getContext();
        // Records load only when the layout holds ListView1.
        if (listView != null) {
            loadTodayRecords();
        }
        return view;
    }

    /**
     * Binds the "text" value through SimpleAdapter and gives each row a details button that looks
     * up itemDetails by the row's position.
     */
    public class RecordAdapter extends SimpleAdapter {

        List<? extends Map<String, ?>> items;

        public RecordAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.items = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflating mylist1 here and passing it to super.getView lets SimpleAdapter reuse this
            // view rather than inflate its own, so the button found below sits in the row that is
            // returned.
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(DailyRecordFragment.this.getContext());
                convertView = li.inflate(R.layout.mylist1, null);
            }


            final Button btn = convertView.findViewById(R.id.but_人工输入清单列表_详情);


            // The listener is replaced on every bind, so a recycled row opens the details for its
            // current position, not the one it was first built for.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDetails == null) {
                        showDetailDialog("没有记录。");
                    } else {
                        showDetailDialog(itemDetails[position]);
                    }
                }
            });
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * Turns each JSON record into a list line and a detail text, then shows the list and a count
     * toast; an empty array shows one placeholder row and clears itemDetails.
     */
    public void showRecords(JSONArray ja) {
        JSONObject jsonObject;
        try {
            if (ja.length() != 0) {
                String[] records = new String[ja.length()];
                itemDetails = new String[ja.length()];
                String spaceString = "            ";
                // Numbering starts at 1 while i starts at 0: the first record reads "No1.", the
                // third "No3.".
                int number = 1;
                for (int i = 0; i < ja.length(); i++) {
                    jsonObject = ja.getJSONObject(i);
                    String record = "No" + number++ + ".";
                    record += "    " + "手 机 号: " + jsonObject.getString("客户手机号") + "\n";

                    // 备注 selects the layout; a value matching none of the four cases leaves only
                    // the number and phone line.
                    if (jsonObject.getString("备注").equals("顾客预存")) {
                        record += spaceString + "消费类型: " + "会员预存现金" + "\n";
                        record += spaceString + "本次充值: " + jsonObject.getString("客户消费金额") + "\n";
                        record += spaceString + "优        惠: " + jsonObject.getString("优惠的金额或物品") + "\n";
                        record += spaceString + "实际充值: " + jsonObject.getString("实付金额") + "\n";
                    }
                    // Same fields as the 顾客预存 case; only the type label differs.
                    if (jsonObject.getString("备注").equals("顾客预存记次")) {
                        record += spaceString + "消费类型: " + "会员记次充值" + "\n";
                        record += spaceString + "本次充值: " + jsonObject.getString("客户消费金额") + "\n";
                        record += spaceString + "优        惠: " + jsonObject.getString("优惠的金额或物品") + "\n";
                        record += spaceString + "实际充值: " + jsonObject.getString("实付金额") + "\n";
                    }
                    // Only the consumption and top-up cases show the previous balance and the date
                    // in the list line.
                    if (jsonObject.getString("备注").equals("一般消费")) {
                        record += spaceString + "类    型: " + "消  费" + "\n";
                        record += spaceString + "上次余额: " + jsonObject.getString("客户上次预存余额") + " 元" + "\n";
                        record += spaceString + "本次消费: " + jsonObject.getString("客户消费金额") + " 元" + "\n";
                        record += spaceString + "预存余额: " + jsonObject.getString("客户预存余额") + " 元" + "\n";

                        record += spaceString + "消费日期: " + jsonObject.getString("客户消费日期") + "\n";
                    }
                    if (jsonObject.getString("备注").equals("充值记录")) {
                        record += spaceString + "类    型: " + "***<充  值>***" + "\n";
                        record += spaceString + "上次余额: " + jsonObject.getString("客户上次预存余额") + " 元" + "\n";
                        record += spaceString + "本日充值: " + jsonObject.getString("客户充值金额") + " 元" + "\n";
                        record += spaceString + "预存余额: " + jsonObject.getString("客户预存余额") + " 元" + "\n";
                        record += spaceString + "充值日期: " + jsonObject.getString("客户消费日期") + "\n";
                    }
                    records[i] = record;

                    //加详情
                    String details = "流 水 号: " + jsonObject.getString("消费流水号") + "\n";
                    details += "手 机 号: " + jsonObject.getString("客户手机号") + "\n";
                    details += "-------------------------------------\n";


                    if (jsonObject.getString("备注").equals("顾客预存")) {
                        details += "消费类型: " + "会员预存现金" + "\n";

                        details += "-------------------------------------\n";
                        details += "订单编号: " + jsonObject.getString("消费流水号") + "\n";
                        details += "本次充值: " + jsonObject.getString("客户消费金额") + "\n";
                        details += "优    惠: " + jsonObject.getString("优惠的金额或物品") + "\n";
                        details += "实际充值: " + jsonObject.getString("实付金额") + "\n";
                        details += "消费日期: " + jsonObject.getString("客户消费日期") + "\n";
                    }
                    if (jsonObject.getString("备注").equals("顾客预存记次")) {
                        details += "消费类型: " + "会员记次充值" + "\n";

                        details += "-------------------------------------\n";
                        details += "订单编号: " + jsonObject.getString("消费流水号") + "\n";
                        details += "本次充值: " + jsonObject.getString("客户消费金额") + "\n";
                        details += "优    惠: " + jsonObject.getString("优惠的金额或物品") + "\n";
                        details += "实际充值: " + jsonObject.getString("实付金额") + "\n";
                        details += "消费日期: " + jsonObject.getString("客户消费日期") + "\n";
                    }
                    if (jsonObject.getString("备注").equals("一般消费")) {
                        details += "消费类型: " + "一般消费" + "\n";
                        details += "-------------------------------------\n";
                        details += "本次消费: " + jsonObject.getString("客户消费金额") + " 元" + "\n";
                        details += "预存余额: " + jsonObject.getString("客户预存余额") + " 元" + "\n";
                        details += "消费日期: " + jsonObject.getString("客户消费日期") + "\n";
                    }
                    // Stored at index i so the button in list row i finds this text.
                    itemDetails[i] = details;
                }


                // records and itemDetails have the same length and order here, which RecordAdapter
                // relies on.
                showItemList(records);
                Toast.makeText(getContext(), "已查到 " + ja.length() + " 条记录", Toast.LENGTH_SHORT).show();
            } else {
                // One placeholder row keeps the list non-empty; with itemDetails null its button
                // shows the no-record message.
                String[] records = new String[1];
                records[0] = "没 有 记 录。";
                itemDetails = null;
                showItemList(records);
                Toast.makeText(getContext(), "没有查询到记录", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "查询数据出现错误!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "查询数据出现错误!", Toast.LENGTH_SHORT).show();
        }

    }

    public void showItemList(final String[] strings) {
        // Each string becomes a one-entry map under "text", the key the adapter binds to the row's
        // text view.
        List<Map<String, String>> items = new ArrayList<>();
        if (strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("text", strings[i]);
                items.add(map);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("text", strings[0]);
            items.add(map);
        }
        if (listView != null) {
            RecordAdapter adapter = new RecordAdapter(context, items, R.layout.mylist1, new String[]{"text"}, new int[]{R.id.txtView_人工输入清单列表_txtView_JinReQinDan});
            listView.setAdapter(adapter);
            // Tapping the row itself, outside its button, shows a toast with the row's map and its
            // id.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String tip = "选择6544了" + parent.getItemAtPosition(position).toString() + "/ " + id;
                    Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears two static fields on MainActivity when this fragment is destroyed.
        MainActivity.running = false;
        MainActivity.lastText = "";
    }
}
