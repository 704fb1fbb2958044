/*
 * Supplies a ViewPager with three fixed fragment instances, passed in at construction and kept in
 * the order given. The owning activity can fetch any of them back by position.
 */
package kr.co.calleno.selfconveniencestorecheck.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * This array has exactly three slots, and getCount returns its length, so pager positions run
     * from 0 to 2.
     */
    private Fragment[] mFragments = new Fragment[3];

    public FragmentAdapter(FragmentManager fm, GoodsSalesCheckFragment first, ReceiptCheckFragment second, DaySalesCheckFragment third) {
        super(fm);
        mFragments[0] = first;
        mFragments[1] = second;
        mFragments[2] = third;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return mFragments[0];
            case 1:
                return mFragments[1];
            case 2:
                return mFragments[2];
        }
        return null;
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    public Fragment getFragment(int index) {
        return mFragments[index];
    }
}
