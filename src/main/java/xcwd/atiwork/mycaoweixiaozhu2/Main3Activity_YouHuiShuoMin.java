/*
 * Shows a fixed usage notice in a read-only text field, after applying the shared status bar
 * style. The notice says where member data and backups are kept on the phone.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaoweihuiyuan.R;

public class Main3Activity_YouHuiShuoMin extends android.support.v7.app.AppCompatActivity    {

    private TextView     noticeTextView;
    private EditText     noticeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3_you_hui_shuo_min);

        // The status bar style is applied right after the layout is set and before any views are
        // looked up.
        StatusBarHelper.setStatusBarStyle(this);


        noticeEditText = findViewById(R.id.editText15);
        // Removing the key listener stops keyboard editing and leaves the field for display.
        noticeEditText.setKeyListener(null);
        noticeTextView=findViewById(R.id.textView39);

        String noticeMessage="特别提示：\n"+
                "\n"+
                "1.  小微会员系统v1.0是一款免费的手机App,会员的数据信息都保存在使用者本人的手机上，使用者请妥善保管好手机，防止数据丢失\n"+
                "\n"+
                " 2.  小微会员系统v1.0无需联网即可使用，不上传任何会员信息。使用者需妥善保管自己的密码（如果设置过密码）\n"+
                "\n"+
                "  3.  使用者在清理的手机垃圾时，请不要清理 /内部存储设备/xiaowei/ 和备份数据目录 /内部存储设备/myBackupSd/ 文件夹中的数据，防止数据文件丢失\n"+
                "\n"+
                "   4.  如果要使用备份数据文件，请复制 /内部存储设备/myBackupSd/中的文件 到 /内部存储设备/xiaowei/ 中即可。\n"+
                "\n"+
                "  ";
        noticeEditText.setText(noticeMessage);






    }
}
