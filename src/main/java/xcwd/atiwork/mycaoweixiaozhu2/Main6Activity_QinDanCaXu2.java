/*
 * Shows the list-query screen as two pages switched by tabs: a daily-record fragment and a
 * consumption-query fragment. onCreate sets the layout and status bar style, then calls initTabs.
 * initTabs reads the tab titles declared in the layout, hands them with the fragments to a
 * TabPagerAdapter on the ViewPager, and links the TabLayout to that pager.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.xiaoweihuiyuan.R;

import java.util.ArrayList;
import java.util.List;

public class Main6Activity_QinDanCaXu2 extends AppCompatActivity {

    private String[] tabTitles;
    List<String> tabTitleList =new ArrayList<String>();    //存放tab标题
    private TabLayout tabLayout = null;
    private TextView  的底部标题TextView = null;
    private ViewPager viewPager  = null;

    //每个tab页面对应的fragment集;关联一个tab的标题数组
    private ArrayList<Fragment> fragments = new ArrayList<>();

    //为TabLayout添加tab名称
    public  void initTabs() {

        //通过findViewById从布局文件中获取相应的组件
        tabLayout = findViewById(R.id.tab_layout_container_人工输入清单查询);

        //取出布局中每个tab的标题
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The titles must be copied before setupWithViewPager, which removes the layout's tabs
            // and rebuilds them from the adapter's getPageTitle. The layout needs at least as many
            // tabs as there are fragments, or getPageTitle reads past the end of tabTitles.
            tabTitleList.add(tabLayout.getTabAt(i).getText().toString());
        }

        // tab标签文字数组
        tabTitles = new String[tabTitleList.size()];

        //转换为数组存放
        tabTitleList.toArray(tabTitles);

        //设置TabLayout选中tab监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //从布局文件中获取vp
        viewPager = findViewById(R.id.vp_清单查询);

        //开始两个fragment的数据
        fragments.add(new DailyRecordFragment()); //新增加第一个fragment
        // The fragment order sets the page order, and each page is matched to its title by index,
        // so DailyRecordFragment is page 0 and ConsumeQueryFragment is page 1.
        fragments.add(new ConsumeQueryFragment());  //新增加第二个fragment

        //把fragments和标签传递给ViewPager
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        //为viewPager设置数据
        adapter.setData(fragments, tabTitles);
        viewPager.setAdapter(adapter);
        //将ViewPager与TabLayout关联起来
        tabLayout.setupWithViewPager(viewPager);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main6__qin_dan_ca_xu2);
        StatusBarHelper.setStatusBarStyle(this);

        initTabs();

    }
}
