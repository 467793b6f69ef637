/*
 * Shows the user's partner apps in a list that cannot be pulled to refresh, and keeps it current
 * as apps are installed. loadApps runs a PartnerGameListTask, and its callback fills the shared
 * appList that MyAppAdapter displays. If the result is null, the list is swapped for a no-network
 * layout whose button calls loadApps again. A PACKAGE_ADDED receiver is registered in initView and
 * unregistered in onDestroy. It redraws the list when the installed package matches an entry. The
 * static emptyView is cleared on destroy only if it belongs to this instance.
 */
package com.miralix.android.view.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.PartnerGameListTask;
import com.miralix.android.book.BookMainActivity;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.AppPaterInfo;
import com.miralix.android.view.personalcenter.adapter.MyAppAdapter;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyAppActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private MyAppAdapter adapter;
    /**
     * The adapter is built on this same list object, so loadApps changes its contents in place and
     * never replaces the reference.
     */
    private List<AppPaterInfo> appList = new ArrayList<AppPaterInfo>();
    Button flushButton;
    /**
     * Static, so it is shared by every instance. It holds whichever view was assigned last: first
     * empty_no_app in initView, then book_empty in initData.
     */
    public static View emptyView;
    RelativeLayout noNetworkLayout;
    PackageAddedReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.my_app_layout;
    }

    private TextView titleView;

    /**
     * The list and the no-network layout are always shown one at a time: true shows the list and
     * hides the layout, false does the reverse.
     */
    public void setListVisible(boolean visiable) {
        if (visiable) {
            listView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        findViewById(R.id.complete_operation).setVisibility(View.GONE);
        findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_no_app);
        titleView.setTextSize(18);
        titleView.setText(R.string.my_app_title);

        listView = (PullToRefreshListView) findViewById(R.id.my_app_list);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.my_app_nonetwork_rl);

        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        flushButton = (Button) findViewById(R.id.app_flush_btn);
        flushButton.setOnClickListener(this);
        // The first load starts here, before initData creates the adapter. The callback calls
        // notifyDataSetChanged on that adapter.
        loadApps();

        // The null check keeps a second initView call on the same instance from registering a
        // second receiver.
        if (null == receiver) {
            receiver = new PackageAddedReceiver();
            IntentFilter filter = new IntentFilter();
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would not match them.
            filter.addDataScheme("package");
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void initData() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new MyAppAdapter(this, appList);
        listView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.book_empty);
        listView.setAdapter(adapter);
    }

    class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String packageName = "";
                // the data string has the form "package:<name>"
                String dataString = intent.getDataString();
                // For example, "package:com.example.game" splits into two parts and index 1 gives
                // "com.example.game". A string with no colon is used whole. For "a:b:c" only "b"
                // is taken.
                String[] splits = dataString.split(":");
                if (1 == splits.length) {
                    packageName = splits[0];
                } else {
                    packageName = splits[1];
                }
                // The list is redrawn only if the installed package equals some entry's
                // getObject1() value. The loop returns at the first match, so a package listed
                // twice still triggers one redraw.
                for (Iterator<AppPaterInfo> iterator = appList.iterator(); iterator
                        .hasNext();) {
                    AppPaterInfo appPaterInfo = iterator.next();
                    String key = appPaterInfo.getAppInfo()
                            .getObject1();
                    if (key.equals(packageName)) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    public void loadApps() {
        new PartnerGameListTask(this, new ResultCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void callBack(Object result) {
                // A null result is treated as a failed request and shows the no-network layout.
                // The old list contents stay as they were.
                if (result != null) {
                    setListVisible(true);
                    List<AppPaterInfo> list = (List<AppPaterInfo>) result;
                    // A non-empty result replaces the list wholesale. An empty result leaves the
                    // previous entries in place and only attaches emptyView, which the list shows
                    // while its adapter has no rows.
                    if (list.size() > 0) {
                        appList.clear();
                        appList.addAll(list);

                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setEmptyView(emptyView);
                    }

                } else {
                    setListVisible(false);
                }
                // Runs on every path, so the refresh state is ended whether the request succeeded,
                // came back empty or failed.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onDestroy() {
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        // The static field is cleared only when its view was created by this activity, so
        // destroying one instance does not clear a view another instance set later.
        if (null != emptyView && emptyView.getContext() == this) {
            emptyView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_flush_btn:
                loadApps();
                break;
            default:
                break;
        }
    }

    public void onClickButtonBack(View view) {
        this.finish();
    }

    public void onGoBookHot(View v) {
        Intent intent = new Intent(this, BookMainActivity.class);
        // Opens BookMainActivity on page 1, then finishes this screen so Back does not return
        // here.
        intent.putExtra("current_page", 1);
        startActivity(intent);
        finish();
    }
}
