/*
 * A floating card that shows a video's round-cropped cover and name, reports taps on the card or
 * its close icon to an OnVideoDragListener, and can be dragged inside its parent.
 * onInterceptTouchEvent records each down point. On the first down while attached, it also caches
 * the parent's measured size. Once a move passes the touch slop, it takes over the gesture, so
 * onTouchEvent moves the view with setX/setY, clamped to the cached parent bounds. Until that
 * first down, the cached size is zero, and the move checks compare against zero.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.listener.OnVideoDragListener;
import com.miralix.tvgeek.common.util.WindowUtil;

public class VideoDragView extends FrameLayout  implements View.OnClickListener {

    /**
     * Parent's top edge in window coordinates minus the status bar height, set once together with
     * the cached parent size.
     */
    private int mRootTopY =0;
    private float mDownX;
    private float mDownY;
    /**
     * System touch slop in pixels; a move beyond it on either axis turns a press into a drag.
     */
    private int minTouchSlop;
    private int mStatusBarHeight;
    private int mRootMeasuredWidth =0;
    private int mRootMeasuredHeight =0;
    /**
     * Set after the parent size is first cached; the size is not read again, so a parent resized
     * later keeps its old bounds here.
     */
    private boolean mHasMeasuredParent;
    private Context mContext;

    private String mRoomId;
    private String mVideoImageUrl;
    private String mVideoName;

    private CardView cvParentView;
    private ImageView ivVideoIamge;
    private ImageView ivCancleView;
    private TextView  tvVideoName;
    private OnVideoDragListener  onVideoDragListener;

    public VideoDragView(@NonNull Context context) {
        this(context, null);
    }

    public VideoDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this view as root makes the layout's views its children; taps on the card and
     * the close icon both go to onClick.
     */
    public VideoDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        minTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mStatusBarHeight = WindowUtil.getStatusBarHeight(mContext);
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.custom_video_drag_view,this);
        cvParentView =(CardView) mRootView.findViewById(R.id.cv_parent);
        ivVideoIamge = (ImageView) mRootView.findViewById(R.id.iv_video_iamge);
        ivCancleView = (ImageView) mRootView.findViewById(R.id.iv_colse_tiny_video);
        tvVideoName  = (TextView) mRootView.findViewById(R.id.tv_video_name);
        cvParentView.setOnClickListener(this);
        ivCancleView.setOnClickListener(this);
    }

    /**
     * The room id and image url are kept for the listener callbacks; the image is loaded through
     * the application context with a circle crop.
     */
    public void initData(String roomId, String imageUrl, String videoName){
        mRoomId = roomId;
        mVideoImageUrl = imageUrl;
        mVideoName = videoName;
        Glide.with(ControllerApplication.globalContext).load(mVideoImageUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivVideoIamge);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null.
        tvVideoName.setText(""+videoName);
    }

    @Override
    public void onClick(View v) {
        // A card tap asks to join with the room id and image url, and the close icon asks to close
        // with the room id; with no listener, both do nothing.
        if(v == cvParentView ){
            if(onVideoDragListener != null){onVideoDragListener.onJoinRoom(mRoomId, mVideoImageUrl);}
        }else if(v == ivCancleView){
            if(onVideoDragListener != null){onVideoDragListener.onCloseRoom(mRoomId);}
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Coordinates are local to this view; returning true on a move takes the gesture from the
        // child, so the child's click does not fire and later events go to onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float disX = ev.getX() - mDownX;
                float disY = ev.getY() - mDownY;
                if (Math.abs(disX) > minTouchSlop || Math.abs(disY) > minTouchSlop) {
                    return true;
                }
            break;
            case MotionEvent.ACTION_UP:
            break;
            case MotionEvent.ACTION_DOWN:

                mDownX = ev.getX();
                mDownY = ev.getY();

                if (!mHasMeasuredParent) {
                    ViewGroup moveRootView = (ViewGroup) getParent();
                    if (moveRootView != null) {//获取在当前屏幕内的绝对坐标，相当于父控件的左上角在(0,0),转化成View左上角
                        int[] location = new int[2];
                        moveRootView.getLocationInWindow(location);
                        mRootMeasuredHeight = moveRootView.getMeasuredHeight();
                        mRootMeasuredWidth = moveRootView.getMeasuredWidth();
                        // location[1] is the parent's top in window coordinates; subtracting the
                        // status bar gives its offset below it.
                        mRootTopY = location[1] - mStatusBarHeight;
                        mHasMeasuredParent = true;
                    }
                }
            break;
            default:
            break;

        }
        // Down, up and short moves are never intercepted, so plain taps still reach the card and
        // close icon.
        return false;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down is recorded here as well for touches that land outside any clickable child.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
            break;
            case MotionEvent.ACTION_MOVE:
                // A move is consumed without moving the view when the recorded down point, taken
                // in parent coordinates, lies outside 0..parent width or 0..parent height.
                float downInParentX = mDownX + getX();
                float downInParentY = mDownY + getY();
                if (downInParentX < 0 || downInParentY < 0 || downInParentX > mRootMeasuredWidth || downInParentY > mRootMeasuredHeight) {
                    return true;
                }
                // mDownX stays fixed in view coordinates while the view follows the finger, so the
                // grab point stays under it: down at local 30 with view x 100, finger at local 40
                // gives moveX 10 and new x 110.
                float moveX = event.getX() - mDownX;
                float moveY = event.getY() - mDownY;
                float newMoveX = moveX + getX();
                float newMoveY = moveY + getY();
                
                // With parent width 1080 and view width 300, x is clamped to 0..780; y follows the
                // same rule with heights.
                float maxOffsetX = mRootMeasuredWidth - getWidth(); //判断最大的X移动距离
    
                float maxOffsetY = mRootMeasuredHeight - getHeight();//判断最大的Y移动距离

                if (newMoveX < 0) {
                    newMoveX = 0;
                } else if (newMoveX > maxOffsetX) {
                    newMoveX = maxOffsetX;
                }
                if (newMoveY < 0) {
                    newMoveY = 0;
                } else if (newMoveY > maxOffsetY) {
                    newMoveY = maxOffsetY;
                }
                setX(newMoveX);
                setY(newMoveY);
            break;
        }
        // Every action is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }
    
    /**
     * A null listener makes taps on the card and close icon do nothing.
     */
    public void setOnVideoDragListener(OnVideoDragListener onDragListener){
        onVideoDragListener = onDragListener;
    }
}
