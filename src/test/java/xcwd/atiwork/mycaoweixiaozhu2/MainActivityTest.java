/*
 * Starts MainActivity with an explicit intent and checks that its static view fields hold the
 * views from its own layout. It also checks that the activity builds an options menu.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xiaoweihuiyuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** J12: nothing in the app starts MainActivity, so an intent does. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void opensItsLayoutAndOptionsMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // assertSame requires the static field to hold this very view instance, not just an equal
        // one.
        assertSame(main.findViewById(R.id.tv_time), MainActivity.timeText);
        assertSame(main.findViewById(R.id.textView2), MainActivity.infoText);
        assertSame(main.findViewById(R.id.ListView1), MainActivity.listView);
        // onCreateOptionsMenu must return true, meaning the menu is shown.
        assertTrue(main.onCreateOptionsMenu(new RoboMenu(main)));
    }
}
