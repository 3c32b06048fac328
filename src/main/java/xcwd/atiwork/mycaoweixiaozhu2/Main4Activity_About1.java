/*
 * Serves as an about screen with three buttons. Usage notes and password setup each open another
 * activity, and data backup asks for confirmation before copying the database file. A backup
 * copies MainActivity.dbPath to MainActivity.backupDbPath and keeps the previous copy aside as a
 * .old file until the new one is written. The confirmation dialog also reports how many whole days
 * have passed since the last backup, based on the backup file's modification time.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;

public class Main4Activity_About1 extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private Button passwordButton,usageButton,backupButton;
    private TextView descriptionTextView,versionTextView,footerTextView;
    private  String statusText = "";


    private void backupData()
    {
        boolean  storageAllowed = true;
        // Runtime checks happen only on API 23 and above. Below that, storageAllowed stays true
        // without any check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
               storageAllowed = true;
            } else {
                storageAllowed = false;
            }
        }
        // If either storage permission is missing, the method stops here, before any existing
        // backup is renamed.
        if(storageAllowed==false)
        {
            Toast.makeText(getApplicationContext(),"备份数据出错!",Toast.LENGTH_LONG).show();
            return;
        }

        // Any earlier backup is set aside first; it is dropped once the new copy is complete and
        // put back if the copy fails, so only the newest good copy is kept.
        if(new File(MainActivity.backupDbPath).exists())
        {
            new File(MainActivity.backupDbPath).renameTo(new File(MainActivity.backupDbPath + ".old"));
        }

        File backupDir = new File(MainActivity.backupDir);
        if (!backupDir.exists()) {
            // mkdir creates only the last directory level, so the backup folder's parent must
            // already exist.
            backupDir.mkdir();

        }


        try {
            InputStream is = new FileInputStream(MainActivity.dbPath);
            OutputStream os = new FileOutputStream(MainActivity.backupDbPath);
            // The file is copied in 1024-byte chunks, and read returns -1 at end of file, which
            // ends the loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();

            is.close();
            // Both streams are closed before the old copy is deleted, so the .old file goes only
            // after a full copy.
            new File(MainActivity.backupDbPath + ".old").delete();

            Toast.makeText(getApplicationContext(),"备份数据文件完成!",Toast.LENGTH_LONG).show();
        }
        catch (Exception ex)
        {
            // A failure at any point of the copy lands here, including a missing source database,
            // and the set-aside copy is renamed back to the backup path.
            new File(MainActivity.backupDbPath + ".old").renameTo(new File(MainActivity.backupDbPath));
            Toast.makeText(getApplicationContext(),"备份数据文件出错!",Toast.LENGTH_LONG).show();
        }






    }


    private void showBackupDialog() {

        String backupTime = "";

        // With no backup file yet, backupTime stays empty and the dialog shows just the directory.
        if (new File(MainActivity.backupDbPath).exists()) {



            // 通过文件信息，获取修改时间lastModified
            File file = new File(MainActivity.backupDbPath);
            Date date = new Date(file.lastModified());
            Date date2 = new Date(System.currentTimeMillis());

            GregorianCalendar cal1 = new GregorianCalendar();
            GregorianCalendar cal2 = new GregorianCalendar();

            cal1.setTime(date);
            cal2.setTime(date2);

            // Integer division truncates to whole days. A backup 36 hours old gives 129,600,000 ms
            // / 86,400,000 = 1, while anything under 24 hours gives 0 and adds no line to the
            // message.
            long daysDiff = (cal2.getTimeInMillis() - cal1.getTimeInMillis())/(1000*60*60*24);

            if (daysDiff > 0) {
                   backupTime=" \n 已有 "+daysDiff+"  天没有备份了";


            }


        }



      new  AlertDialog.Builder(this)
                .setTitle("数据备份")
                .setMessage("备份数据的目录是：\n /内部存储器/myBackupSd/"+backupTime)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The backup runs only when the positive button is pressed, and the
                        // negative button just dismisses the dialog.
                        backupData();



                    }
                })
                .setNegativeButton("取消", null)
                .show();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4__about1);

        StatusBarHelper.setStatusBarStyle(this);

        descriptionTextView=findViewById(R.id.textView28);
        descriptionTextView.setText("\n       小微会员系统v1.0是一款免费APP,供广大用户学习交流使用. 请大家多提建议,作者将不懈努力地完善，为广大用户提供更好地使用体验");

        versionTextView=findViewById(R.id.textView31);
        versionTextView.setText("        版本：1.0 ");


        passwordButton=findViewById(R.id.button_关于_密码设置2121);
        passwordButton.setOnClickListener(this);
        usageButton=findViewById(R.id.button_关于_使用事项);
        usageButton.setOnClickListener(this);
        backupButton=findViewById(R.id.button_关于_数据备份);
        backupButton.setOnClickListener(this);



        footerTextView=findViewById(R.id.textView38);
        footerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_关于_使用事项:
                Intent gotoActivity=new Intent(this,Main3Activity_YouHuiShuoMin.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the notice screen is already in the task, the
                // activities above it are cleared rather than a second copy being stacked on top.
                gotoActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoActivity);
                break;
            case R.id.button_关于_密码设置2121:
                Intent  gotoActivity1=new Intent(this,Main4Activity_SetPassWord.class);
                gotoActivity1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoActivity1);

                break;
            // Backup goes through the confirmation dialog rather than copying straight away.
            case R.id.button_关于_数据备份:
                  showBackupDialog();
                break;
            default:
                break;
        }
    }




}
