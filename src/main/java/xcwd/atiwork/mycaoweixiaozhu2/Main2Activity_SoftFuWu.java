/*
 * Shows a fixed privacy agreement in a read-only text field and offers two choices. Agree writes a
 * fixed consent sentence into the app's external files directory, under the name held in
 * MainActivity.agreementFileName, and then closes the screen. Cancel closes it without writing
 * anything. writeTextToFile does the file work and reports a failure with a toast instead of
 * throwing.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaoweihuiyuan.R;

import java.io.File;
import java.io.RandomAccessFile;

public class Main2Activity_SoftFuWu extends android.support.v7.app.AppCompatActivity
{

    /**
     * Agree and cancel act as buttons, and each click listener ends by closing the activity.
     */
    private  TextView           agreeTextView,cancelTextView;
    private EditText            agreementEditText;

    /**
     * Writes text into the app's external files directory. A failure is shown in a toast, and
     * with no file the next start opens this screen again.
     */
    public void    writeTextToFile(String text, String fileName) {
        //存储文本文件
        File file = new File(this.getApplicationContext().getExternalFilesDir("") + "/" + fileName);
        RandomAccessFile randomFile = null;
        try {
            // The directory and an empty file are created on first use, so RandomAccessFile opens
            // a path that already exists.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // 打开一个随机访问文件流，按读写方式
            randomFile = new RandomAccessFile(file, "rwd");

            // Writing starts at offset 0, so each save overwrites existing bytes from the start of
            // the file.
            randomFile.seek(0);
            // getBytes encodes the text with the platform default charset.
            randomFile.write(text.getBytes());



            randomFile.close();

        } catch (Exception e) {
            // Any exception from creating, opening or writing the file is caught here, so the
            // caller sees nothing beyond the toast.
            Toast.makeText(getApplicationContext(), "保存协议文件出错!", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2__soft_fu_wu);


        agreementEditText=findViewById(R.id.editText14);
        // A null key listener stops keyboard input, so the field only displays the agreement.
        agreementEditText.setKeyListener(null);

        String   message = "                              用户隐私协议\n\n\n";
        message = message + "     小微会员尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。\n"+
                "但本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。\n"+
                "本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。\n"+
                "\n"+
                "1. 我们如何搜集您的信息？\n"+
                "本软件仅在于局域网内部使用，需要配合硬件设备一起使用。我们在提供服务时，无需注册账号，所以不需要用户提供任何个人信息。\n"+
                "为了您使用的便利性，本软件需要提供权限和使用信息包括:\n"+
                "\n"+
                "1.1 您需要提供的权限\n"+
                "   (1) 读写外部存储权限。\n"+
                "主要用于记录您的录入的顾客信息，方便再次使用。\n"+
                "   (2)本软件也不会收集您的个人信息，也完全不会将这些通过互联网向外传递。\n"+
                " 2.信息存储和交换\n"+
                " 本软件收集的有关您的信息和资料将保存在您自己本手机。这些信息和资料不会传送至任何互联网服务上，不会在互联网上被访问、存储和展示。\n"+
                " 3. 我们承诺\n"+
                "   (1)除了在您的自己本手机外，我们不会在任何地方复制和存储您的任何形式的信息；\n"+
                "   (2)在任何时候、任何情况下都不会向任何第三方出售您的个人信息，我们只会在法律允许的范围内使用根据本协议获得的信息。\n"+
                "我们会制定严格的政策保护您的个人信息，不会将您的这些信息对外公开或向第三方提供。\n"+
                " 4.本隐私政策的更改\n"+
                "    如果决定更改隐私政策，我们会在本政策中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集项目信息。\n"+
                "感谢您花时间了解我们的隐私政策！我们将尽全力保护您的个人信息和合法权益，再次感谢您的信任！\n"+
                "\n"+
                "                                             小 微 会 员";



        agreementEditText.setText(message);

        agreeTextView = findViewById(R.id.textView3711);
        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contents = "我已阅读并同意此用户服务协议";
                // A failed save is reported only by a toast, and the screen still closes on the
                // next line.
                writeTextToFile(contents,MainActivity.agreementFileName);

                finish();
            }
        });


        cancelTextView = findViewById(R.id.textView3722);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Cancelling writes no file, so nothing on this screen records a refusal.
                finish();

            }
        });

    }
}
