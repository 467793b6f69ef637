/*
 * Pager adapter over a caller's fragment list with optional tab titles, kept in step with the
 * fragments the manager actually shows.
 */
package com.miralix.android.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentAdapter extends FragmentStatePagerAdapter {

  private List<String> titles = new ArrayList<>();

  private List<Fragment> fragments = new ArrayList<>();

  public TitledFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
    super(fm);
    // Both lists are kept by reference, not copied. instantiateItem writes into fragments, so that
    // list must support set.
    this.titles = titles;
    this.fragments = fragments;
  }

  @Override public int getCount() {
    // A null fragment list gives zero pages.
    return fragments != null ? fragments.size() : 0;
  }

  @Override public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    // The manager may hand back a restored fragment, so the caller's list follows the one shown.
    fragments.set(position, fragment);
    return fragment;
  }

  @Nullable @Override public CharSequence getPageTitle(int position) {
    // Non-empty titles need one entry per page or get throws; null or empty titles fall back to
    // the default title.
    if (titles != null && titles.size() > 0) {
      return titles.get(position);
    }
    return super.getPageTitle(position);
  }
}
