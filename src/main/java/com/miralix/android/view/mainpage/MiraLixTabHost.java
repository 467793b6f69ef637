package com.miralix.android.view.mainpage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments (android.app). Each tab's fragment is created on first
 * selection under the tab's tag and detached while another tab is shown. The tab strip can be
 * hidden; the shells switch tabs from their own buttons.
 */
public class MiraLixTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private static final class TabEntry {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabEntry(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabEntry> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabEntry lastTab;
    private OnTabChangeListener onTabChangeListener;

    public MiraLixTabHost(Context context) {
        super(context, null);
    }

    public MiraLixTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares the host: fragments go into the view with id containerId and are managed by manager.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context);
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        tabs.clear();
        lastTab = null;
        super.setOnTabChangedListener(this);
    }

    /** Same as {@link #setup(Context, FragmentManager, int)}. */
    public void setupFragments(Context context, FragmentManager manager, int containerId) {
        setup(context, manager, containerId);
    }

    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) != null) {
            return;
        }
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll, new FrameLayout.LayoutParams(0, 0));
        TabWidget tw = new TabWidget(context);
        tw.setId(android.R.id.tabs);
        tw.setOrientation(TabWidget.HORIZONTAL);
        ll.addView(tw, new LinearLayout.LayoutParams(0, 0));
        FrameLayout fl = new FrameLayout(context);
        fl.setId(android.R.id.tabcontent);
        ll.addView(fl, new LinearLayout.LayoutParams(0, 0));
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    /**
     * Adds a tab whose content is a fragment of class clss, created with args.
     */
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        String tag = tabSpec.getTag();
        TabEntry entry = new TabEntry(tag, clss, args);
        // A fragment left from a former state is found again under its tag.
        entry.fragment = fragmentManager.findFragmentByTag(tag);
        tabs.add(entry);
        addTab(tabSpec);
    }

    /** Same as {@link #addTab(TabSpec, Class, Bundle)}. */
    public void addFragmentTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        addTab(tabSpec, clss, args);
    }

    /**
     * Brings the fragments in line with the current tab: every other tab's fragment that is
     * still attached is detached and the current one is shown.
     */
    public void refreshTabs() {
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabEntry tab : tabs) {
            Fragment found = fragmentManager.findFragmentByTag(tab.tag);
            if (found != null) {
                tab.fragment = found;
            }
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    lastTab = tab;
                } else {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        ft = switchTo(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
    }

    /** Same as {@link #refreshTabs()}. */
    public void initTabs() {
        refreshTabs();
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction ft = switchTo(tabId, null);
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction switchTo(String tabId, FragmentTransaction ft) {
        TabEntry newTab = null;
        for (TabEntry tab : tabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
                break;
            }
        }
        if (newTab == null || lastTab == newTab) {
            return ft;
        }
        if (ft == null) {
            ft = fragmentManager.beginTransaction();
        }
        if (lastTab != null && lastTab.fragment != null) {
            ft.detach(lastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
            ft.add(containerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        lastTab = newTab;
        return ft;
    }
}
