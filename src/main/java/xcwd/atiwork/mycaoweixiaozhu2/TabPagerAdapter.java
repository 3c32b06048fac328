/*
 * Pager adapter that serves a list of fragments and titles by position. setData stores both by
 * reference and must be called before the adapter is attached, because getCount reads
 * fragments.size() and would fail on null. titles needs an entry for every fragment, since
 * getPageTitle indexes it directly.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

//视图导航适配，这种继承的方法，行为相同部分，可将这些已知行为单独实现
public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments ;
    private String[] titles;

    public TabPagerAdapter( FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    public void setData(ArrayList<Fragment> fragments, String[] titles){
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    //tab的标题取自这里
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
