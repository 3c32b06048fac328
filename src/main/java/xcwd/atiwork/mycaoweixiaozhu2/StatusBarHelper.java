/*
 * Switches the status bar to dark icons and text and reports which way worked. It tries a MIUI
 * window flag first, then a Flyme layout flag, then the standard API 23 light-status-bar flag.
 * Both vendor paths reach hidden fields and methods by reflection, so on other systems the lookups
 * throw, the helper returns false, and the next option runs.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class StatusBarHelper {
	/**
	 * @param activity 需要修改状态栏文字颜色的 Activity
	 * @return 状态栏修改结果
	 * 1 代表 MIUI
	 * 2 代表 Flyme
	 * 3 代表 android6.0
	 * 0 代表 设置失败
	 */
	public static int setStatusBarStyle(Activity activity) {

		// Below API 19 nothing is tried and 0 is returned; on API 19 to 22 without a vendor flag
		// the result is also 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			if (setMiuiDarkStatusBar(activity, true)) {
				return 1;
			}

			else if (setMeizuDarkStatusBar(activity.getWindow(), true)) {
				return 2;
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				return 3;
			}else{
				return 0;
			}

		}
        else return 0;
	}

	/**
	 * 设置Miui系统状态栏为字体为黑色和灰色两种
	 * @param activity 需要设置的activity
	 * @param dark ture 为黑色
	 * @return boolean 成功执行返回true
	 */
	public static boolean setMiuiDarkStatusBar(Activity activity, boolean dark)
    {
		boolean result = false;
		Window window = activity.getWindow();
		if (window != null)
        {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				// The flag is a static field, so getInt ignores its argument.
				darkModeFlag = field.getInt(layoutParams);
				Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
				// setExtraFlags takes a value and a mask: passing the flag as both sets that bit,
				// and passing 0 with the flag as mask clears it.
				if(dark)
                {
					//状态栏透明且黑色字体
					setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
				}
                else
                {
					//清除黑色字体
					setExtraFlags.invoke(window, 0, darkModeFlag);
				}
                result=true;
			} catch (Exception e) {
                // A missing class, field or method returns false here, before the API 23 flags
                // below are touched.
                return false;
			}

			//6.0及以上同时设置系统的状态栏标志，失败时忽略
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
					if(dark)
                    {
						activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    else
                    {
						activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 设置Flyme系统状态栏为字体为黑色和灰色两种
	 * @param window 需要设置的window
	 * @param dark ture 为黑色
	 * @return boolean 成功执行返回true
	 */
	public static boolean setMeizuDarkStatusBar(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// Reads the static bit and the current private flag word, then sets or clears that
				// bit. For example, with value 0b0100 and bit 0b0010, dark gives 0b0110 and light
				// gives 0b0100.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
                // The edited LayoutParams take effect only once they are written back with
                // setAttributes.
                window.setAttributes(lp);
                result = true;
			} catch (Exception e) {
                result=false;
			}
		}
		return result;
	}
}
