/*
 * Types into the phone and amount fields of several screens one character at a time, idling after
 * each, so their watchers and filters see input as a keyboard would produce it. Phone fields must
 * group digits 3-4-4 as they are typed and keep the cursor in place. Amount fields must allow at
 * most two decimals and drop leading zeros.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.xiaoweihuiyuan.R;

import org.junit.Test;

/** The 3-4-4 phone formatter (three copies), DecimalInputFilter and the leading-zero watcher (two copies). */
public class InputRulesTest extends AppTestBase {

    private static EditText keyIn(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // append fires the watchers once per character, like single key presses.
            field.append(String.valueOf(key));
            idle();
        }
        return field;
    }

    @Test
    public void phoneNumbersAreGroupedThreeFourFourAsTheyAreTyped() {
        homeWithDatabase();
        Activity records = open(Main6Activity_QinDanCaXu2.class);
        EditText[] phones = {
                open(Main6Activit_RenGon_YuCuConZi.class).findViewById(R.id.editText333),
                open(Main6Activit_RenGon_XiaoFenJieZhan2.class).findViewById(R.id.editText_Rengong111),
                records.findViewById(R.id.editText_lisi)};
        for (EditText phone : phones) {
            keyIn(phone, "13812345678");
            assertEquals("138 1234 5678", phone.getText().toString());
            // After the last digit the cursor sits at the end, position 13.
            assertEquals(13, phone.getSelectionEnd());
            // Removes the digit right after the first space. The rest regroup to 138 2345 678, and
            // the cursor stays at 4.
            phone.getText().delete(4, 5);
            idle();
            assertEquals("138 2345 678", phone.getText().toString());
            assertEquals(4, phone.getSelectionEnd());
            // A typed space is dropped, and the cursor is at the end, 12.
            keyIn(phone, " ");
            assertEquals("138 2345 678", phone.getText().toString());
            assertEquals(12, phone.getSelectionEnd());
        }
    }

    @Test
    public void amountsTakeTwoDecimalsAndLoseLeadingZeros() {
        EditText[] amounts = {
                open(Main6Activit_RenGon_YuCuConZi.class).findViewById(R.id.editText444),
                open(Main6Activit_RenGon_XiaoFenJieZhan2.class).findViewById(R.id.editText_Rengong222)};
        for (EditText amount : amounts) {
            // A leading "." becomes "0.", and a third decimal digit is refused.
            assertEquals("0.50", keyIn(amount, ".501").getText().toString());
            // Inserting in front of an existing two-decimal value still passes: 1 before 0.50
            // gives 10.50.
            amount.getText().insert(0, "1");
            assertEquals("10.50", amount.getText().toString());
            amount.setText("");
            // "007" loses its leading zeros, but "0.5" keeps the zero before the point.
            assertEquals("7", keyIn(amount, "007").getText().toString());
            amount.setText("");
            assertEquals("0.5", keyIn(amount, "0.5").getText().toString());
        }
    }
}
