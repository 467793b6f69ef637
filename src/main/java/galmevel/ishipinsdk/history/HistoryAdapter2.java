/*
 * Binds play-history entries to list rows, each with a thumbnail, a name, elapsed/total time, two
 * play buttons and an optional checkbox, and tracks which positions are checked. getView attaches
 * each row's checkbox to updateCheckMap, which records the state by position in isCheckMap and
 * tells the ItemCheckedChangeListener whether every row is now checked. The controller turns
 * checkbox mode on and off through setShowCheckBox and sets all rows at once through
 * configCheckMap; it refreshes the list after either call. Clicks on the replay and play buttons
 * reach onClick, which reads the entity from the view tag and starts a player activity by intent.
 */
package galmevel.ishipinsdk.history;

import galmevel.ishipinsdk.listener.BaseListAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.model.util.ResourceIdResolver;
import galmevel.bean.PlayHistoryEntity;
import galmevel.history.PlayHistoryController;
import galmevel.image.ImageDiskCache;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;
import galmevel.ui.ViewCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HistoryAdapter2 extends BaseListAdapter<PlayHistoryEntity> implements View.OnClickListener {

    private boolean showCheckBox = false; // checkbutton是否显示

    /**
     * Checked state is keyed by list position, not by entity, and a missing key is read as
     * unchecked everywhere. Only configCheckMap fills keys 0 to size-1 in one pass.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();

    private ImageDiskCache manager;

    private ResourceIdResolver mRetriever;

    private ItemCheckedChangeListener mItemCheckedChangeListener;

    /**
     * Looks up the shared disk cache and resource resolver, then decodes the galmevel_normal_img
     * drawable and hands it to the cache through setNormalImage.
     */
    public HistoryAdapter2(Context context, Handler handler) {
        super(context);

        manager = ImageDiskCache.getInstance(context);

        mRetriever = ResourceIdResolver.getInstance(context);

        //设置默然图片
        Bitmap normalBitmap = BitmapFactory.decodeResource(context.getResources(),
                mRetriever.execute("drawable", "galmevel_normal_img"));

        manager.setNormalImage(normalBitmap);
    }

    public interface NetworkStateListener {
        void isOnLine();

        void isOffline();

        void isException();

    }

    /**
     * Runs an HTTP GET on a new thread and reports the result through listener: status 200 calls
     * isOnLine, any other status calls isOffline, and any thrown exception calls isException. All
     * three callbacks run on that background thread, so a listener that touches views must post
     * back to the UI thread.
     */
    private void isOffLine(final String url, final NetworkStateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse httpResponse;
                    httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        listener.isOnLine();
                    } else {
                        listener.isOffline();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.isException();
                }
            }
        }).start();
    }

    /**
     * Stores the new state, then reports select-all if a listener is set. A check reports true
     * once the checked count reaches the data size, so 3 rows with 3 checked gives 3 >= 3, which
     * is true. An uncheck always reports false.
     */
    private void updateCheckMap(int position, boolean isChecked) {
        isCheckMap.put(position, isChecked);
        if (mItemCheckedChangeListener == null) {
            return;
        }
        if (isChecked) {
            mItemCheckedChangeListener.onItemCheckedChangeListener(getCheckCount() >= mData.size() ? true : false);
        } else {
            mItemCheckedChangeListener.onItemCheckedChangeListener(false);

        }
    }

    /**
     * Sets each current position from 0 to size-1 to flag. Callers must refresh the list before
     * the visible checkboxes follow.
     */
    public void configCheckMap(boolean flag) {
        for (int i = 0; i < mData.size(); i++) {
            isCheckMap.put(i, flag);
        }

    }

    /**
     * Counts the true values across all map entries, so entries for positions beyond the current
     * data are counted too.
     */
    public int getCheckCount() {
        int count = 0;
        for (Map.Entry<Integer, Boolean> integerBooleanEntry : isCheckMap.entrySet()) {
            boolean b = integerBooleanEntry.getValue();
            count += b ? 1 : 0;
        }
        return count;
    }

    // getters
    public Map<Integer, Boolean> getCheckMap() {
        return isCheckMap;
    }

    public boolean getShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Reuses convertView when one is given and looks up the child views through ViewCache. It then
     * binds this position's entity, checkbox, progress text, image and button tags.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mRetriever.execute("layout", "galmevel_item_play_history"), parent, false);
        }

        ImageView imageView = ViewCache.get(convertView, mRetriever.execute("id", "galmevel_image"));
        TextView nameView = ViewCache.get(convertView, mRetriever.execute("id", "galmevel_tv_name"));
        TextView progressView = ViewCache.get(convertView, mRetriever.execute("id", "galmevel_tv_progress"));
        ImageView replayView = ViewCache.get(convertView, mRetriever.execute("id", "galmevel_iv_replay"));
        ImageView playView = ViewCache.get(convertView, mRetriever.execute("id", "galmevel_iv_play"));
        final CheckBox checkBox = ViewCache.get(convertView, mRetriever.execute("id", "galmevel_history_checkbox"));

        //初始化view
        final PlayHistoryEntity entity = mData.get(position);
        String name = entity.getName();
        int curTime = entity.getCurrentSecond();
        int totTime = entity.getTotalSecond();

        //配置checkbox
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                updateCheckMap(position, isChecked);

            }
        });

        // The listener is attached above, before setChecked. On a recycled row, the change
        // callback therefore writes into this position's entry and not the entry of the position
        // the row showed before. While hidden, the checkbox keeps whatever state it already had.
        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            // setChecked fires the listener only when the state differs. In that case
            // updateCheckMap writes the same value back and may notify the select-all listener.
            checkBox.setChecked(isCheckMap.get(position) == null ? false : isCheckMap.get(position));

        } else {
            checkBox.setVisibility(View.GONE);
        }

        // 初始化播放progress
        String curTimeStr = PlayHistoryController.stringForTime(curTime);
        String totTimeStr = PlayHistoryController.stringForTime(totTime);

        // Joins the two stringForTime results as current/total.
        String curTime_totTime = curTimeStr + "/" + totTimeStr;

        final String imageurl = entity.getChannelLogoUrl();
        int videoid = entity.getVideoid();
        // The image is requested with the video id, the logo URL and the target view together.
        manager.readImage(videoid, imageurl, imageView);
        nameView.setText(name);
        progressView.setText(curTime_totTime);

        //配置播放，继续播放按钮
        replayView.setOnClickListener(this);
        playView.setOnClickListener(this);

        // The entity travels in the tag so the shared onClick can tell which row was pressed.
        replayView.setTag(entity); //从头观看
        playView.setTag(entity); //继续播放

        return convertView;
    }

    /**
     * Both buttons share this handler. It builds an implicit intent with the ijkplayer action and
     * the galmevel category and passes the entity converted to a channel, plus history2vod=true.
     * It adds restartplay=true only for the replay button, so the play button resumes playback.
     */
    @Override
    public void onClick(View view) {
        Intent intent;

        if (Build.CPU_ABI.contains("arm")) {

            intent = new Intent("galmevel.intent.action.activity.ijkplayer");

        } else {
            intent = new Intent("galmevel.intent.action.activity.ijkplayer");

        }

        intent.addCategory("galmevel.intent.my_category");

        PlayHistoryEntity entity = (PlayHistoryEntity) view.getTag();

        // A view without an entity tag starts nothing.
        if (entity == null) {
            return;
        }

        intent.putExtra("channel", PlayHistoryEntity.playHistoryEntity2Channel(entity));
        intent.putExtra("history2vod", true);

        if (view.getId() == mRetriever.execute("id", "galmevel_iv_replay")) { // 从头开始播放

            intent.putExtra("restartplay", true);
        }

        mContext.startActivity(intent);
    }

    @Override
    public void setData(List<PlayHistoryEntity> data) {

        super.setData(data);
    }

    public void setItemCheckedChangeListener(ItemCheckedChangeListener itemCheckedChangeListener) {
        mItemCheckedChangeListener = itemCheckedChangeListener;
    }

    public void setShowCheckBox(boolean b) {
        this.showCheckBox = b;
    }
}
