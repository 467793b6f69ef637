/*
 * Hosts a two-tab screen of cached videos: a ViewPager whose page 0 is DownloadingFragment and
 * page 1 is DownloadedFragment2, with tab buttons, dividers and a bottom toolbar for select-all
 * and delete. Every view id, string, color and layout is looked up by name through
 * ResourceIdResolver, so onCreate sets the content view before init() and initViewPager() call
 * findViewById. TabClickListener routes each click to the adapter of the current page through the
 * MultipleChoiceDelegate methods edit, selectAll and delete, and the toolbar is shown only while
 * that adapter reports edit mode. Page changes go through PageChangeListener to changeFragmentUI,
 * which restyles the tabs and calls edit() on the page being left if it was editing.
 */
package galmevel.ishipinsdk.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import galmevel.model.util.ResourceIdResolver;
import galmevel.bean.DownloadEntity;
import galmevel.ui.CustomDialog;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：视频缓存Activity
 *           :共2个选项卡分别DownloadingFragment,DownloadedFragment2
 */
public class DownloadActivity extends FragmentActivity implements ItemCheckedChangeListener {
    //Resource id retrival
    private ResourceIdResolver mRetriever;
    //UI widgets
    private Context mContext;
    private ImageView mIvBack, mIvEdit;
    private Button mBtnSelectAll, mBtnDelete, mBtnDownloading, mBtnDownloaded;
    private LinearLayout mLinearLayout;
    private View mDownloadingDivider;
    private View mDownloadedDivider;
    private ViewPager mViewPager;
    private TabClickListener mTabOnClickListener;
    //Fragments
    private DownloadingFragment mDownloadingFragment;
    private DownloadedFragment2 mDownloadedFragment;
    //Adapter
    TabPagerAdapter mDownloadViewPagerAdapter;
    /**
     * Created when the activity is constructed, so posted runnables run on the main thread's
     * looper; it is used to defer the toolbar reset after a delete.
     */
    private Handler mDownloadHandler = new Handler();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mRetriever = ResourceIdResolver.getInstance(this);
        setContentView(mRetriever.execute("layout", "galmevel_activity_download"));

        // init() finds the widgets and registers the click listener, and initViewPager() then sets
        // mViewPager, which that listener reads; both must finish before any user input.
        init();
        initViewPager();
    }

    /**
     * 功能描述：初始化工具
     */
    private void init() {
        // One listener instance serves all six clickable views and tells them apart by view id.
        mTabOnClickListener = new TabClickListener();
        mContext = this;

        //Initialize widgets
        mIvBack = (ImageView) findViewById(mRetriever.execute("id", "galmevel_button_back"));
        mIvEdit = (ImageView) findViewById(mRetriever.execute("id", "galmevel_button_right"));

        mBtnSelectAll = (Button) findViewById(mRetriever.execute("id", "galmevel_btn_selectall"));
        mBtnDelete = (Button) findViewById(mRetriever.execute("id", "galmevel_btn_delete"));
        mLinearLayout = (LinearLayout) findViewById(mRetriever.execute("id", "galmevel_ll_btn"));

        mBtnDownloading = (Button) findViewById(mRetriever.execute("id", "galmevel_btn_downloading"));
        mBtnDownloaded = (Button) findViewById(mRetriever.execute("id", "galmevel_btn_downloaded"));
        mDownloadedDivider =  findViewById(mRetriever.execute("id", "galmevel_downloaded_divider"));
        mDownloadingDivider = findViewById(mRetriever.execute("id", "galmevel_downloading_divider"));

        //Register listener
        mIvBack.setOnClickListener(mTabOnClickListener);
        mIvEdit.setOnClickListener(mTabOnClickListener);
        mBtnSelectAll.setOnClickListener(mTabOnClickListener);
        mBtnDelete.setOnClickListener(mTabOnClickListener);
        mBtnDownloading.setOnClickListener(mTabOnClickListener);
        mBtnDownloaded.setOnClickListener(mTabOnClickListener);
    }

    /**
     * 功能描述：初始化ViewPager
     */
    private void initViewPager() {
        //Initliaze ViewPager and register Listener
        mViewPager = (ViewPager) findViewById(ResourceIdResolver.getInstance(getApplicationContext()).execute("id", "galmevel_viewPager"));

        //Initiliaze Fragments and Adapter
        List<Fragment> fragmentsList = new ArrayList<Fragment>();
        // List order fixes the page index: 0 is downloading and 1 is downloaded, matching the case
        // labels in TabClickListener and changeFragmentUI.
        mDownloadingFragment = new DownloadingFragment();
        mDownloadedFragment = new DownloadedFragment2();

        fragmentsList.add(mDownloadingFragment);
        fragmentsList.add(mDownloadedFragment);
        mDownloadViewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentsList);
        mViewPager.setAdapter(mDownloadViewPagerAdapter);
        // The page listener is attached only after this call, so this initial selection does not
        // trigger changeFragmentUI.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 功能描述：下载页ViewPager的Adapter
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // A null list is rejected here, so the null checks in getCount and getItem never see
            // null once construction succeeds.
            if (fragments == null) {
                throw new IllegalArgumentException("List<Fragment> is null");
            }
            mFragments = fragments;

        }

        @Override
        public int getCount() {
            return null == mFragments ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment stored for the
            // position; a position other than 0 or 1 makes get() throw.
            return null == mFragments ? null : mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The manager may hand back a restored fragment, so the fields follow the one shown.
            if (position == 0) {
                mDownloadingFragment = (DownloadingFragment) fragment;
            } else if (position == 1) {
                mDownloadedFragment = (DownloadedFragment2) fragment;
            }
            return fragment;
        }

    }

    /**
     * 功能描述：TabClickListener(标签切换监听)
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Both adapters are fetched on every click, before the id is checked, because several
            // branches need the one for the current page.
            DownloadingAdapter downloadingAdapter = mDownloadingFragment.getDownloadingAdapter();
            DownloadedAdapter downloadedAdapter = mDownloadedFragment.getDownloadedAdapter();

            int id = v.getId();
            if (id == mRetriever.execute("id", "galmevel_button_back")) {
                // NomalBack & Editing back
                DownloadActivity.this.onBackPressed();

            } else if (id == mRetriever.execute("id", "galmevel_button_right")) {
                //Default state "selectAll" ui update
                if (mBtnSelectAll != null)
                    mBtnSelectAll.setText(getString(mRetriever.execute("string", "galmevel_string_select_all")));

                // The select-all label was reset just above; edit() then sets the toolbar
                // visibility from the current page adapter's isEdit().
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        edit(downloadingAdapter);
                        break;
                    case 1:
                        edit(downloadedAdapter);
                        break;
                    default:
                        break;
                }

            } else if (id == mRetriever.execute("id", "galmevel_btn_selectall")) {
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        // After selectAll, the label shows the unselect string when isSelectAll()
                        // is true and the select string otherwise.
                        selectAll(downloadingAdapter);
                        mBtnSelectAll.setText((downloadingAdapter.isSelectAll())
                                ? mRetriever.execute("string", "galmevel_string_unselect_all")
                                : ResourceIdResolver.getInstance(mContext).execute("string", "galmevel_string_select_all"));
                        break;
                    case 1:
                        selectAll(downloadedAdapter);
                        mBtnSelectAll.setText((downloadedAdapter.isSelectAll())
                                ? mRetriever.execute("string", "galmevel_string_unselect_all")
                                : ResourceIdResolver.getInstance(mContext).execute("string", "galmevel_string_select_all"));
                        break;
                    default:
                        break;
                }

            } else if (id == mRetriever.execute("id", "galmevel_btn_delete")) {
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        // There are three outcomes: selected rows open the confirm dialog, an
                        // empty list does nothing, and a non-empty list with nothing selected
                        // shows the galmevel_nodatachoice toast.
                        if (downloadingAdapter.haveDeleteItem()) {
                            showDeleteHintDialog(downloadingAdapter, mDownloadingFragment);
                        } else if (downloadingAdapter.dataIsNull()) {
                            //没有下载项
                        } else {
                            Toast.makeText(DownloadActivity.this, getString(mRetriever.execute("string", "galmevel_nodatachoice")), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (downloadedAdapter.haveDeleteItem()) {
                            showDeleteHintDialog(downloadedAdapter, mDownloadedFragment);
                        } else if (downloadedAdapter.dataIsNull()) {
                            //没有下载项
                        } else {
                            Toast.makeText(DownloadActivity.this, getString(mRetriever.execute("string", "galmevel_nodatachoice")), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }

            } else if (id == mRetriever.execute("id", "galmevel_btn_downloading")) {
                // Tapping a tab sets the page and restyles directly; setCurrentItem also fires
                // onPageSelected when the page actually changes, so changeFragmentUI restyles
                // again and sets the toolbar.
                mViewPager.setCurrentItem(0);
                setDividerMode1();
                setTextColorMode1();
            } else if (id == mRetriever.execute("id", "galmevel_btn_downloaded")) {
                mViewPager.setCurrentItem(1);
                setDividerMode2();
                setTextColorMode2();
            }
        }
    }

    /**
     * 功能描述：PageChangeListener(分类切换监听)
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes and setCurrentItem calls both land here, so tab styling and toolbar state are
            // refreshed on every page change.
            changeFragmentUI(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 功能描述：执行[删除]动作
     */
    private void delete(MultipleChoiceDelegate<DownloadEntity> adapter) {
        // A null adapter is ignored, so calling this before a fragment has built its adapter does
        // nothing.
        if (adapter == null) {
            return;
        }
        adapter.delete();
    }

    /**
     * 功能描述：执行[全选]动作
     */
    private void selectAll(MultipleChoiceDelegate<DownloadEntity> adapter) {
        if (adapter == null) {
            return;
        }
        adapter.selectAll();
    }

    /**
     * 功能描述：选择按钮监听
     *
     * @see ItemCheckedChangeListener#onItemCheckedChangeListener(boolean)
     */
    @Override
    public void onItemCheckedChangeListener(boolean isSelectAll) {
        // Receives the select-all state through ItemCheckedChangeListener and sets the label to
        // the unselect string when true and the select string when false.
        if (isSelectAll) {
            mBtnSelectAll.setText(getResources().getString(mRetriever.execute("string", "galmevel_string_unselect_all")));
        } else {
            mBtnSelectAll.setText(getResources().getString(mRetriever.execute("string", "galmevel_string_select_all")));
        }
    }

    /**
     * 功能描述：根据对不同的视频切换标签监听
     *
     * @param position 代表不同的Fragment
     */
    private void changeFragmentUI(int position) {
        DownloadedAdapter downloadedAdapter =
                mDownloadedFragment.getDownloadedAdapter();
        DownloadingAdapter downloadingAdapter =
                mDownloadingFragment.getDownloadingAdapter();

        // If either fragment has not built its adapter yet, no styling is done for this page
        // change.
        if (downloadedAdapter == null || downloadingAdapter == null) {
            return;
        }

        boolean isDownloadedEditMode = downloadedAdapter.isEdit();
        boolean isDownloadingEditMode = downloadingAdapter.isEdit();

        switch (position) {
            case 0:
                setTextColorMode1();
                setDividerMode1();
                // The toolbar follows the edit state of the page now shown, and if the page being
                // left was editing, its adapter also receives edit(). For example, swiping to page
                // 0 while page 1 is editing shows the toolbar only if page 0 is editing too.
                layoutVisibility(isDownloadingEditMode);
                if (isDownloadedEditMode)
                    downloadedAdapter.edit();
                break;
            case 1:
                setTextColorMode2();
                setDividerMode2();
                layoutVisibility(isDownloadedEditMode);
                if (isDownloadingEditMode)
                    downloadingAdapter.edit();
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：编辑时底部工具栏的显示与隐藏
     *
     * @param flag 是否编辑
     */
    private void layoutVisibility(boolean flag) {
        // The toolbar is VISIBLE while editing and GONE otherwise, so when hidden it takes no
        // layout space.
        mLinearLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 功能描述：点击[编辑]按钮后的逻辑处理
     */
    private void edit(MultipleChoiceDelegate<DownloadEntity> adapter) {
        if (adapter == null) {
            return;
        }
        // Visibility is read back from isEdit() after edit(), so the toolbar matches whatever
        // state edit() produced.
        adapter.edit();
        layoutVisibility(adapter.isEdit());
    }

    /**
     * 功能描述：显示删除提示对话框
     */
    private void showDeleteHintDialog(final MultipleChoiceAdapter<DownloadEntity> multipleChoiceAdapter, final ListFragment fragment) {
        // The dialog layout and its message, title, style and button ids are all resolved by name,
        // so those names must exist in the resources.
        new CustomDialog(this, mRetriever.execute("layout", "galmevel_alert_dialog"),
                mRetriever.execute("id", "message"),
                mRetriever.execute("id", "alertTitle"),
                mRetriever.execute("style", "customDialog"))
                .setTitleText(getString(mRetriever.execute("string", "galmevel_downloading_alert")))
                .setMessage(getString(mRetriever.execute("string", "galmevel_delete_a_item")))
                .setCancelableFlag(true)
                .setPositiveButton(mRetriever.execute("id", "btn_positive"), getString(mRetriever.execute("string", "galmevel_confirm")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter is set on the list view again after delete, so the list is
                        // rebuilt from the adapter after the removal.
                        delete(multipleChoiceAdapter);
                        fragment.getListView().setAdapter(multipleChoiceAdapter);
                        // Hiding the toolbar and calling edit() are posted to the handler, so they
                        // run after this click callback returns; edit() then sets the toolbar
                        // visibility again from isEdit().
                        mDownloadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLinearLayout != null) {
                                    mLinearLayout.setVisibility(View.GONE);
                                }
                                edit(multipleChoiceAdapter);

                            }
                        });
                        dialog.dismiss();
                    }
                }).setNegativeButton(mRetriever.execute("id", "btn_negative"), getString(mRetriever.execute("string", "galmevel_cancel")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 功能描述：设置Tab 1 样式  - 下载中
     */
    private void setTextColorMode1() {
        // Mode 1 marks the downloading tab as selected and mode 2 the downloaded tab; the divider
        // methods below use the same numbering.
        mBtnDownloading.setTextColor(getResources().getColor(mRetriever.execute("color", "galmevel_download_text_selected")));
        mBtnDownloaded.setTextColor(getResources().getColor(mRetriever.execute("color", "galmevel_download_text_normal")));
    }

    /**
     * 功能描述：设置Tab 2 样式  - 已下载
     */
    private void setTextColorMode2() {
        mBtnDownloading.setTextColor(getResources().getColor(mRetriever.execute("color", "galmevel_download_text_normal")));
        mBtnDownloaded.setTextColor(getResources().getColor(mRetriever.execute("color", "galmevel_download_text_selected")));
    }

    /**
     * 功能描述：设置Divider 样式 - mode 1
     */
    private void setDividerMode1() {
        // INVISIBLE rather than GONE keeps the hidden divider's space, so the tab row does not
        // shift when switching.
        mDownloadingDivider.setVisibility(View.VISIBLE);
        mDownloadedDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * 功能描述：设置Divider 样式 - mode 2
     */
    private void setDividerMode2() {
        mDownloadingDivider.setVisibility(View.INVISIBLE);
        mDownloadedDivider.setVisibility(View.VISIBLE);
    }
}
