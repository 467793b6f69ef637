/*
 * Hosts the play-history screen: it builds a HistoryViewController on its layout and feeds it
 * history records loaded through EventBus. On each resume it registers for events and posts a
 * query for the current channel type. The response is delivered to onEventMainThread, which passes
 * the entities to the controller. HistoryHandler brings the delete request from the controller's
 * dialog, and offline or error notices, back into the activity.
 */
package galmevel.ishipinsdk.history;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import galmevel.model.util.ResourceIdResolver;
import galmevel.bean.PlayHistoryEntity;
import galmevel.event.HistoryEventPoster;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.HistoryEvent;
import galmevel.network.ChannelTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayHistoryActivity extends Activity {

    private static final String TAG = "PlayHistoryActivity";

    /**
     * These are msg.what codes for HistoryHandler; the delete dialog sends DELETE.
     */
    public static final int OFFLINE_MESSAGE = 1;
    public static final int EXCEPTION_MESSAGE = 2;
    public static final int DELETE = 3;
    private HistoryViewController mViewController;
    /**
     * The channel type is read once in onCreate and used for every history query.
     */
    private String channelType;

    private Handler mHandler;

    private HistoryEventPoster mPlayhistoryDispacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdResolver.getInstance(getApplicationContext())
                .execute("layout", "galmevel_activity_playhistory"));

        // Created before the controller, because the controller keeps this handler to post DELETE.
        mHandler = new HistoryHandler(this);

        mPlayhistoryDispacher = HistoryEventPoster.getInstance();
        channelType = ChannelTypes.getTheChannelType(this);

        mViewController = new HistoryViewController(PlayHistoryActivity.this, mHandler);
        mViewController.initView();
    }

    /**
     * 与databease通信 --> 返回该网络类型的所有历史纪录
     */
    public void onEventMainThread(HistoryEvent event) {

        if(event == null)
            return;

        // Only responses tagged history_query_by_type are used; requests are ignored.
        if(event.getType() == BaseEvent.EventType.RESPONSE) {

            String handleType = event.getEventHandleType();
            if(handleType.equals("history_query_by_type")) {

                //查询成功
                ArrayList<PlayHistoryEntity> entities = event.getEntities();
                mViewController.updatePlayHistory(entities);

            }
        } else if(event.getType() == BaseEvent.EventType.REQUEST) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, responses are not received, and onResume queries again anyway.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the query, so the response cannot arrive before this activity
        // is listening.
        EventBus.getDefault().register(this);

        mPlayhistoryDispacher.postQueryAllHistoryByTypeRequest(channelType, "PlayHistoryActivity");
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive. A
     * message that arrives after the activity is collected is dropped.
     */
    private static class HistoryHandler extends Handler {

        private WeakReference<PlayHistoryActivity> mWeakReference;

        public HistoryHandler(PlayHistoryActivity activity) {
            mWeakReference = new WeakReference<PlayHistoryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayHistoryActivity activity = mWeakReference.get();
            if(activity == null)
                return;

            switch(msg.what) {

                case OFFLINE_MESSAGE:


                    Toast.makeText(activity,activity.
                            getString(ResourceIdResolver
                                    .getInstance(activity).execute("string", "galmevel_video_offline")),
                            Toast.LENGTH_SHORT).show();
                    // After the offline notice, the history is queried again for the same channel
                    // type.
                    activity.mPlayhistoryDispacher.postQueryAllHistoryByTypeRequest(activity.channelType, "PlayHistoryActivity");

                    break;
                case EXCEPTION_MESSAGE:

                    Toast.makeText(activity, activity.
                            getString(ResourceIdResolver
                                    .getInstance(activity).execute("string", "galmevel_tips_slow_network")), Toast.LENGTH_SHORT).show();
                    break;
                case DELETE:
                    // Deletion runs here, after the dialog callback that queued it has finished.
                    activity.mViewController.clickdelete();

                    break;
                default:
                    break;


            }
        }
    }
}
