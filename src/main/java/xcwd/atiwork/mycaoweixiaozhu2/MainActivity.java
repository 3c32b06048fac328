/*
 * Entry screen that also holds static state and file paths shared by the other activities. These
 * include the database location and copy source, the agreement and authorization file names, and
 * the authorized flag. onCreate applies the density adjustment, inflates the layout, keeps static
 * references to its views and the application context, and reads the agreement file.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaoweihuiyuan.R;

import java.io.File;
import java.io.RandomAccessFile;

public class MainActivity extends AppCompatActivity {

	public static TextView timeText;     //显示当前时间

	public static TextView infoText;
	public static ListView listView;
	public static Context appContext;
	public static volatile boolean running=true;
	public static String statusText ="";
	public static String lastText="";
	public static String adminPrefix = "";
	/**
	 * This is evaluated once at class load, so changing adminPrefix later does not change
	 * adminLabel.
	 */
	public static String adminLabel = adminPrefix + "商户管理员";
	public static String agreementFileName = "fuwuinfo.txt";	//协议存放的文件
	public static String dbFileName = "myuser.db";   //assets中的数据库文件名字
	/**
	 * This path lies inside dbDir, and ensureDatabaseCopied creates dbDir before writing this
	 * file.
	 */
	public static String dbPath = "/sdcard/xiaowei/myuser.ddte";    //数据库路径

	public static String zddjmInfoPath =   "/sdcard/myZddjmInfo.ddte";//授权文件的路径

	public static boolean authorized = false;	//是否已授权

	public static boolean unusedFlag=false;
	public static String dbDir = "/sdcard/xiaowei/";
	public static String backupDbPath = "/sdcard/myBackupSd/myuser.ddte";    //数据库备份路径
	public static String backupDir =    "/sdcard/myBackupSd/";

	private void loadAgreement() {

		final File externalFilesDir = getApplicationContext().getExternalFilesDir("");
		String agreementReadFlag = readFileText(externalFilesDir, agreementFileName);
		if (agreementReadFlag.equals("")) {
			return;
		}
	}

	//读协议存放的文件
	public String readFileText(File directory, String nomFile) {

		// Unlike Main6Activity.readFileLine, this reads the whole file and decodes it as GBK; a
		// missing file or a read error returns an empty string.
		String fileContent = "";
		String fileName2 = directory+"/"+nomFile;
		try {
			File file2 = new File(fileName2);
			if (file2.exists()){
				RandomAccessFile r_file = new RandomAccessFile(file2, "r");
				r_file.seek(0);
				int fileLenth = (int) r_file.length();
				byte[] buffer = new byte[fileLenth];
				r_file.read(buffer);
				fileContent = new String(buffer,"gbk");
				r_file.close();
			}
		} catch (Exception ex) {
			// 读取失败时返回空串
		}
		return fileContent;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, so that the inflated views are measured with the
		// adjusted density.
		DensityAdjuster.adaptDensity(this);
		setContentView(R.layout.activity_main);
		getWindow ().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		//当前时间
		timeText = findViewById(R.id.tv_time);
		infoText= findViewById(R.id.textView2);
		listView= findViewById(R.id.ListView1);



		appContext=getApplicationContext();


		loadAgreement();

	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bai_menu2, menu);
		return true;
	}


	protected void onDestroy() {
		super.onDestroy();
		// Because running is volatile, other threads reading it see this write.
		running = false;
	}


}
