/*
 * Hosts a scrollable tab strip over a pager with four pages, each an AndroidClassFragment in a
 * different view mode. The pager adapter records each fragment it creates in mClassFragment by
 * position. Selecting a page points the shared SlideMenuClickListener at that page's fragment and
 * refreshes it, and Refresh refreshes the fragment of the selected tab. The tab layout and pager
 * are static, so they hold the views of the most recently created instance.
 */
package com.melvevik.reference.androidkotlin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabFragment extends Fragment
{
    /**
     * The number of tabs, one per case of MyAdapter; mClassFragment is made this long.
     */
    public static int int_items = 4 ;
    public static TabLayout tabLayout;
    public static ViewPager  viewPager;
    private AndroidClassFragment mClassFragment[];
    private boolean mIsPremium = false;

    public TabFragment()
    {
        if(getArguments()!= null)
            mIsPremium= getArguments().getBoolean("Premium");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.tab_layout,null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Entries stay null until getItem builds the fragment for that position, which is why
        // onPageSelected and Refresh check each slot before use.
        mClassFragment = new AndroidClassFragment[int_items];
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                    @Override
                    public void onPageSelected(int position) {
                        // The listener is pointed at the slot even when it is null, so menu clicks
                        // are ignored until that page's fragment exists.
                        SlideMenuClickListener.getInstance().setTabFragment(mClassFragment[position]);
                        if(mClassFragment[position] != null)
                            mClassFragment[position].Refresh();
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        // Posting runs this second link on a later pass of the main thread, after the work already
        // queued for the tab layout.
        tabLayout.post(new Runnable(){
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return rootView;

    }
    public void Refresh() {
        // Relies on onCreateView having run and on a tab being selected, since
        // getSelectedTabPosition returns -1 when no tab is selected.
        int pos = tabLayout.getSelectedTabPosition();
        if(mClassFragment[pos] != null) {
            mClassFragment[pos].Refresh();
        }
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 3 map to the four titles; any other position has no title.
            switch (position){
                case 0 : return "Class View";
                case 1 : return "Package View";
                case 2 : return "BookMarks";
                case 3 : return "History";
            }
            return null;
        }
        @Override
        public Fragment getItem(int position) {
            // The pager adapter calls this only for a position whose fragment the fragment manager
            // does not already hold, and each case also stores the new fragment in mClassFragment
            // so page selection and Refresh can reach it.
            switch (position){
                case 0 :
                    mClassFragment[position] = AndroidClassFragment.newInstance(AndroidClassFragment.CLASS_VIEW, mIsPremium);
                    return mClassFragment[position] ;
                case 1 :
                    mClassFragment[position] = AndroidClassFragment.newInstance(AndroidClassFragment.PACKAGE_VIEW, mIsPremium);
                    return mClassFragment[position];
                case 2 :
                    mClassFragment[position] = AndroidClassFragment.newInstance(AndroidClassFragment.BOOKMARK_VIEW, mIsPremium);
                    return mClassFragment[position];
                case 3 :
                    mClassFragment[position] = AndroidClassFragment.newInstance(AndroidClassFragment.HISTORY_VIEW, mIsPremium);
                    return mClassFragment[position];
            }
            return null;
        }

        @Override
        public int getCount() {

            return int_items;
        }

    }

}
