/*
 * Main menu of the shop app. onCreate makes this activity the click listener of every button and
 * text view. It then opens the agreement page if the accepted-agreement line is missing, and
 * checks the authorization file through AesDecrypt to set MainActivity.authorized. Each click
 * first settles storage permission, then makes sure the database has been copied from assets, and
 * only then opens the screen for the clicked view. The recharge button also reads a password from
 * the database and may ask for it in a dialog, with state shared through the static
 * storagePermissionGranted, rechargePassword and MainActivity.authorized.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Main6Activity extends AppCompatActivity implements View.OnClickListener{

	//读协议存放的文件的第一行
	public String readFileLine(File directory, String nomFile) {

		// Stays empty when the file is missing or reading fails, so callers treat "" as meaning no
		// agreement is on record.
		String fileContent = "";
		String fileName2 = directory+"/"+nomFile;
		try {
			File file2 = new File(fileName2);
			if (file2.exists()) {
				RandomAccessFile r_file = new RandomAccessFile(file2, "r");
				r_file.seek(0);

				String lin = r_file.readLine();
				// readLine maps each byte to one char, so encoding back with ISO-8859-1 recovers
				// the raw bytes for UTF-8 decoding. On an empty file lin is null, and the
				// resulting exception leaves fileContent empty.
				fileContent = new String(lin.getBytes("ISO-8859-1"),"utf-8");

				r_file.close();
			}
		} catch (Exception ex) {
			// 读取失败时返回空串
		}
		return fileContent;
	}




	/**
	 * Opens the agreement activity unless the first line of the agreement file exactly equals the
	 * acceptance sentence; an empty result and any other text take the same path. It only starts
	 * the activity, so its caller keeps running afterwards.
	 */
	private void  JianChaXieYi(){
		final File externalFilesDir = getApplicationContext().getExternalFilesDir("");
		String agreementReadFlag = readFileLine(externalFilesDir, MainActivity.agreementFileName);
		if (agreementReadFlag.equals("")) {
			//没找到协议文件，跳转到协议页面
			Intent intent = new Intent(this, Main2Activity_SoftFuWu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//这一行是必须的，是把你纳入到栈顶
			//intent任务栈管理, 跳转的页面存放在回退栈中，如果你已经开启了这个页面，那么会放到这个页面的顶部，在你返回时依次先退出上面堆积的页面
			startActivity(intent);
			return;
		} else {
			if (!agreementReadFlag.equals("我已阅读并同意此用户服务协议") ) {
				Intent intent = new Intent(this, Main2Activity_SoftFuWu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//这一行是必须的，是把你纳入到栈顶
				//intent任务栈管理, 跳转的页面存放在回退栈中，如果你已经开启了这个页面，那么会放到这个页面的顶部，在你返回时依次先退出上面堆积的页面
				startActivity(intent);
				return;
			}
		}

	}


	//监听事件的业务逻辑
	public static boolean storagePermissionGranted = false;

	public void onClick(View v) {

		//虽然静态注册了读写权限，但在android 6.0之后也需要动态申请权限
		//6.0之前不执行授权过程
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限

			// Both read and write must be granted for the flag to become true; if either is
			// missing, the request path runs.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				storagePermissionGranted = true;//6.0以上，拥有权限了
			}else{
				// When no rationale is due (the first request, or the user chose not to be asked
				// again), the system dialog is requested and this click is dropped, so the user
				// must click again after granting. When a rationale is due, no request is made and
				// the click carries on with the flag false.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					//写存储设备 读存储设备 权限请求
					ActivityCompat.requestPermissions(this,
							new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
							REQUEST_CODE_STORAGE_PERMISSION);

					storagePermissionGranted = false;
					return;//结果在 onRequestPermissionsResult() 中处理
				}
				storagePermissionGranted = false;
			}
		}else{
			// Below API 23, the manifest permissions are granted at install.
			storagePermissionGranted = true;
		}




		//判断数据库文件，没有则从APK复制出来
		boolean databaseReady = ensureDatabaseCopied();
		// ensureDatabaseCopied runs on every click before any screen opens; a false result means
		// the copy from assets failed, and nothing opens.
		if (!databaseReady) {
			//  如果没有数据库文件的话，提示将程序重新安装
			Toast.makeText(getApplicationContext(), "没有数据库文件! 请重新安装或者恢复备份数据", Toast.LENGTH_LONG).show();
			return;
		}


		switch(v.getId()){
			case R.id.textView_清单查询:
			{
				Intent intent = new Intent(this, Main6Activity_QinDanCaXu2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//这一行是必须的，是把你纳入到栈顶
				//intent任务栈管理, 跳转的页面存放在回退栈中，如果你已经开启了这个页面，那么会放到这个页面的顶部，在你返回时依次先退出上面堆积的页面

				startActivity(intent);
			}
			break;

			case R.id.textView_关于:
			{
				Intent intent = new Intent(this, Main4Activity_About1.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//这一行是必须的，是把你纳入到栈顶
				//intent任务栈管理, 跳转的页面存放在回退栈中，如果你已经开启了这个页面，那么会放到这个页面的顶部，在你返回时依次先退出上面堆积的页面

				startActivity(intent);
			}
			break;

			//消费结账
			case R.id.button_消费结账:
			{
				Intent intent = new Intent(this, Main6Activit_RenGon_XiaoFenJieZhan2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//这一行是必须的，是把你纳入到栈顶
				//intent任务栈管理, 跳转的页面存放在回退栈中，如果你已经开启了这个页面，那么会放到这个页面的顶部，在你返回时依次先退出上面堆积的页面

				startActivity(intent);
			}
			break;


			//预存充值
			case R.id.button_预存充值:

				// Reads the recharge password from the first row of the settings table. A NULL
				// value, an empty table or any database error all leave rechargePassword empty,
				// which the next step treats as no password.
				try{
					SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbPath, null);

					String sqlSelect = "select 店主的充值密码 from 本店优惠政策1 ";

					Cursor cursor = db.rawQuery(sqlSelect, null);
					if (cursor.getCount() > 0){
						cursor.moveToFirst();
						//NULL 表示没有设置充值密码
						rechargePassword = cursor.isNull(0) ? "" : cursor.getString(0);
					}else{
						Toast.makeText(this,"访问数据库错误",Toast.LENGTH_SHORT).show();
						rechargePassword ="";
					}
					//关闭数据表
					cursor.close();

					//关闭数据库
					db.close();

				}catch(Exception ex) {
					Toast.makeText(this, "访问数据库错误", Toast.LENGTH_SHORT).show();
					rechargePassword ="";

				}

				//如果没有设置充值密码，直接弹出充值页面
				if (rechargePassword .equals("")){
					//预存充值，跳转到充值窗口
					Intent intent = new Intent(this, Main6Activit_RenGon_YuCuConZi.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//这一行是必须的，是把你纳入到栈顶
					//intent任务栈管理, 跳转的页面存放在回退栈中，如果你已经开启了这个页面，那么会放到这个页面的顶部，在你返回时依次先退出上面堆积的页面

					startActivity(intent);
				}else {
						//弹出一个要求输入密码的窗口
						promptPassword();

				}

				break;

			default:
			break;
		}
	}



	//弹出一个要求输入密码的窗口
	private void promptPassword() {
		// Shows a text field whose OK button compares its text with rechargePassword exactly, case
		// and spaces included, and opens the recharge screen only on a match. The dialog closes
		// either way, so a wrong entry needs another click on the recharge button, and Cancel just
		// closes it.
		final EditText editText = new EditText(this);
		AlertDialog.Builder inputDialog =
				new AlertDialog.Builder(this);
		inputDialog.setTitle("请输入密码").setView(editText).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if(!rechargePassword.equals(editText.getText().toString())) {
							Toast.makeText(getApplicationContext(), "密码不正确", Toast.LENGTH_SHORT).show();
						}else{
							//密码正确,跳转到充值窗口
							Intent intent = new Intent(Main6Activity.this, Main6Activit_RenGon_YuCuConZi.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//这一行是必须的，是把你纳入到栈顶
							//intent任务栈管理, 跳转的页面存放在回退栈中，如果你已经开启了这个页面，那么会放到这个页面的顶部，在你返回时依次先退出上面堆积的页面

							startActivity(intent);
						}

					}

				}).setNegativeButton("取消", null).show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they return null and
		// setOnClickListener throws.
		setContentView(R.layout.activity_main6);
		//设置状态栏文字颜色
		StatusBarHelper.setStatusBarStyle(this);

		// 消费结账 按钮
		button_消费结账 = findViewById(R.id.button_消费结账);
		button_消费结账.setOnClickListener(this);

			// 预存充值按钮
		button_预存充值 = findViewById(R.id.button_预存充值);
		button_预存充值.setOnClickListener(this);

		// 会员管理 按钮
		imageButton_会员管理  = findViewById(R.id.imageButton_会员管理);
		imageButton_会员管理.setOnClickListener(this);

		//预约服务 按钮
		imageButton_预约服务  = findViewById(R.id.imageButton_预约服务);
		imageButton_预约服务.setOnClickListener(this);

		// 优惠设置 按钮
		imageButton_优惠设置  = findViewById(R.id.imageButton_优惠设置);
		imageButton_优惠设置.setOnClickListener(this);

		//经营统计 按钮
		imageButton_经营统计 = findViewById(R.id.imageButton_经营统计);
		imageButton_经营统计.setOnClickListener(this);

		// 清单查询
		textView_清单查询  = findViewById(R.id. textView_清单查询);
		textView_清单查询.setOnClickListener(this);

		//系统 按钮
		textView_系统    = findViewById(R.id. textView_系统);
		textView_系统.setOnClickListener(this);

		// 关于 按钮
		textView_关于    = findViewById(R.id. textView_关于);
		textView_关于.setOnClickListener(this);

		// startActivity does not stop this method, so the authorization check still runs while the
		// agreement page is being opened.
		JianChaXieYi();//检查协议，如果没有，跳到协议页面
		checkAuthorization();	//检查是否授权了

	}


	//存储权限请求码
	private static final int  REQUEST_CODE_STORAGE_PERMISSION = 1024;
	/**
	 * Handle 返回存储设备的权限
	 * */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The grants are re-read with checkSelfPermission rather than taken from grantResults, so
		// both permissions must hold. On success only the flag is set, and the click that asked
		// for permission is not replayed.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				storagePermissionGranted = true;
			}else{
				//用户拒绝授权返回
				Toast.makeText(getApplicationContext(), "您拒绝了存储权限,将无法正常使用。", Toast.LENGTH_LONG).show();
				storagePermissionGranted= false;
			}
		}
	}



	/**
	 * Returns true at once when the database file exists; otherwise it copies the file from assets
	 * into dbDir in 1 KB chunks. mkdir creates only the last directory level, so its parent must
	 * already exist.
	 */
	public boolean ensureDatabaseCopied(){
		/*    assets文件夹出来的东西都是资源,=只读的，不能修改，复制过去后进行写操作
         * Gets the path of the database
		 * Copies the database if doesn't exists.*/
		if((new File(MainActivity.dbPath)).exists())
			return true;

		File f = new File(MainActivity.dbDir);
		if (!f.exists()){
			f.mkdir();
		}

		try
		{
			 //Gets the AssetManager
			InputStream fis = getBaseContext().getAssets().open(MainActivity.dbFileName);
            // Opens the default database as output stream
			OutputStream os = new FileOutputStream(MainActivity.dbPath);
            //Transfers bytes from fis stream to os stream
			byte[] buffer = new byte[1024];
            int count;
			// read returns -1 at the end of the stream, which stops the loop.
			while((count = fis.read(buffer))>0)
				os.write(buffer,0, count);
			os.flush();
			os.close();
			fis.close();
            return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			//删除复制了一半的文件, 下次重新复制
			new File(MainActivity.dbPath).delete();
            return false;
		}
	}

	/**
	 * Reads the whole authorization file, decodes it as GBK and passes it to AesDecrypt as hex;
	 * authorized becomes true only when the plaintext exactly equals the expected text. An empty
	 * file, bad hex, a wrong key or any read error sets it false. When the file does not exist,
	 * the flag is left as it was and that value is returned.
	 */
	public boolean checkAuthorization(){//检查授权

		File data_xiaoweixiaozhu_file;
		if ((new File(MainActivity.zddjmInfoPath)).exists()){
			data_xiaoweixiaozhu_file = new File(MainActivity.zddjmInfoPath);
			try {
				RandomAccessFile r_file = new RandomAccessFile(data_xiaoweixiaozhu_file, "r");
				r_file.seek(0);
				int fileLenth = (int) r_file.length();
				byte[] buffer = new byte[fileLenth];
				r_file.read(buffer);
				String fileContent = new String(buffer,"gbk");
				r_file.close();
				if (!fileContent.isEmpty()){
					if (AesDecrypt.decrypt(fileContent).equals("指定的文件")){
						MainActivity .authorized = true;
					}else{
						MainActivity .authorized = false;
					}
				}else
					MainActivity .authorized = false;
			} catch (Exception e) {
				e.printStackTrace();
				MainActivity .authorized = false;
			}
		}

		return MainActivity .authorized;
	}

	Button button_消费结账;
	Button button_预存充值;
	Button imageButton_会员管理;
	Button imageButton_预约服务;
	Button imageButton_优惠设置;
	Button imageButton_经营统计;

	TextView textView_清单查询;
	TextView textView_系统;
	TextView textView_关于;
	/**
	 * Static, so the dialog listener and later clicks see the value loaded by the latest recharge
	 * click.
	 */
	public static String rechargePassword = "";


}
