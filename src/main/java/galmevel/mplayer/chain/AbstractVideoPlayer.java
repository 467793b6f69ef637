/*
 * Defines the contract for a player driven by calls in seconds. It holds the current VideoItem and
 * the listener and chain callbacks that a subclass fires. setChannel stores the item and derives
 * isLocalPath from its type. getPath reads that shared state and release resets it. Subclasses
 * supply playback, seeking and state queries; IjkVideoPlayer's release calls super.release() last,
 * so the shared fields return to their defaults only after its own teardown.
 */
package galmevel.mplayer.chain;

import android.text.TextUtils;

import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.mplayer.event.PlayerListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class AbstractVideoPlayer {
    private static boolean DEBUG;
    public static final String IJK_FIT = "fitParent";
    public static final String IJK_FULL = "wrapContent";
    public static final String IJK_ORIGING = "fillParent";
    public static final String IJK_SCALETYPE_4_3 = "4:3";
    public static final String IJK_STRETCH = "16:9";
    public static final int MEDIA_ERROR_BAD_NETWORK = -10000;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    private static String TAG = "AbstractIjkPlayer";
    /**
     * Null means nothing is loaded, and getPath then returns null. It is volatile so that writes
     * from setChannel or release are visible to other threads that read it.
     */
    protected volatile VideoItem mChannel;
    protected CurrentChain mICurrentChain;
    protected ProgressChain mIProgressChain;
    protected IMediaPlayer.OnCompletionListener mOnCompletionListener;
    protected IMediaPlayer.OnErrorListener mOnErrorListener;
    protected IMediaPlayer.OnInfoListener mOnInfoListener;
    protected IMediaPlayer.OnPreparedListener mOnPreparedListener;
    protected StatusChain mStatusChain;
    protected PlayerListener mPlayerListener;
    /**
     * Reset to true by release, and set to true by setChannel for any type other than the two live
     * types.
     */
    protected boolean showProgress = true;
    /**
     * True when the current item's type is local video or local audio; it is recomputed on each
     * non-null setChannel and cleared by release.
     */
    protected boolean isLocalPath;

    public abstract void seek(int seek);

    public abstract void seekTo(int seekTo);

    public abstract void start(int time);

    public abstract void changeNetPlay();

    public abstract void pause();

    public abstract void stop();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getStatus();

    public abstract boolean isComplete();

    public abstract boolean isPerpared();

    public abstract boolean isPauseed();

    public abstract boolean isPlaying();

    public abstract boolean isStop();

    public abstract void setDataSource(String path);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
    }

    /**
     * A null item leaves the stored channel in place and only stops playback if it is playing. For
     * a non-null item, the item replaces mChannel before its type is read, so isLocalPath and
     * showProgress reflect the new item.
     */
    public void setChannel(VideoItem mChannel) {
        if (mChannel == null) {
            if (isPlaying()) {
                stop();
                return;
            }
            return;
        }
        this.mChannel = mChannel;
        boolean isLocalPath;
        switch (this.mChannel.getType()) {
            case ResItem.TYPE_LOCAL_VIDEO:
            case ResItem.TYPE_LOCAL_AUDIO:
                isLocalPath = true;
                break;
            default:
                isLocalPath = false;
                break;
        }
        this.isLocalPath = isLocalPath;
        int type = this.mChannel.getType();
        if (type != ResItem.TYPE_LIVE_VIDEO && type != ResItem.TYPE_LIVE_AUDIO) {
            this.showProgress = true;
        }
    }

    public VideoItem getChannel() {
        return this.mChannel;
    }

    /**
     * Returns null both when no channel is set and when the real play URL is null or empty
     * (TextUtils.isEmpty covers both), so callers get either null or a non-empty string.
     */
    public String getPath() {
        if (this.mChannel == null || TextUtils.isEmpty(this.mChannel.getRealPlayUrl())) {
            return null;
        }
        return this.mChannel.getRealPlayUrl();
    }

    /**
     * Clears only the shared channel state; IjkVideoPlayer frees its view, wake lock and ticker
     * first and then calls this.
     */
    public void release() {
        this.mChannel = null;
        this.showProgress = true;
        this.isLocalPath = false;
    }

    public void setIProgressChain(ProgressChain mIProgressChain) {
        this.mIProgressChain = mIProgressChain;
    }

    public void setICurrentChain(CurrentChain mICurrentChain) {
        this.mICurrentChain = mICurrentChain;
    }

    public void setStatusChain(StatusChain mStatusChain) {
        this.mStatusChain = mStatusChain;
    }
}
