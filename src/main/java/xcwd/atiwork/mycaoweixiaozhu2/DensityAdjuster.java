/*
 * Rescales the app's density so that a layout 360 dp wide spans the full screen width in pixels,
 * reading that width from the default display through getScreenSize.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityAdjuster {

    private static int baseWidth = 360;

    public static void adaptDensity(Context ctx) {
        //获取屏幕宽度
        int width = getScreenSize(ctx)[0];
        //获取dpi
        int densityDpi = (int) (width * 1.0f / baseWidth * 160);
        Resources res = ctx.getResources();

        Configuration configuration = res.getConfiguration();
        // densityDpi is width / 360 * 160, so a 1080-pixel-wide screen gets 480 dpi, which is 3
        // pixels per dp and 360 dp across; the int cast truncates the float result.
        configuration.densityDpi = densityDpi;
        configuration.fontScale = 1;//这里设置了字体大小,使得其不受系统设置字体大小的影响
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }


    /**
     * Returns {width, height} in pixels of the default display, as filled in by getMetrics.
     */
    public static int[] getScreenSize(Context ctx) {
        int[] size = new int[2];

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;

        return size;
    }
}
