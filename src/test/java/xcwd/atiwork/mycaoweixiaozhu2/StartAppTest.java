/*
 * Launches the app through the package manager's launch intent and checks that the home screen
 * shows the four menu labels. It then takes the activity that home starts next, checks that it is
 * Main2Activity_SoftFuWu, and shows it. After that screen is shown, MainActivity.authorized must
 * still be false.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start (README): launches the activity that the manifest names as the launcher, as a
 * device does, and prints the home screen and the screen that it opens next.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherOpensHomeThenTheAgreement() throws Exception {
        // The launcher class comes from the manifest, not from the test, so a change in which
        // activity is the launcher changes what this test opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = show(launch);
        List<String> homeTexts = texts(home.getWindow().getDecorView());
        assertTrue(homeTexts.containsAll(List.of("消费结账", "预存充值", "清单查询", "关于")));

        // nextStarted reads the intent that home started on its own, without any click from the
        // test.
        Intent next = nextStarted(home);
        assertEquals(Main2Activity_SoftFuWu.class.getName(), next.getComponent().getClassName());
        show(next);
        assertFalse(MainActivity.authorized);
    }

    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through its start-up lifecycle until it is visible, and idle()
        // then runs queued work. Both happen before the views' texts are printed.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        return activity;
    }
}
