/*
 * A Device wraps a Transport: on() opens it, applies the visibility flag as searchability and
 * registers this object as its receive, connection-request, connected and disconnected listener,
 * and off() forgets the current controller and closes it. Each incoming connection becomes a
 * DeviceController held as the current controller, and the one it replaced is kept as the previous
 * controller so its later disconnect can still be reported. Received bytes are decoded into an
 * Action and handed to the action listener only when they come from the current controller's
 * transport. A non-null response goes back to that controller, and reponse() sends a later reply
 * the same way.
 */
package galmevel.connect;

import android.content.Context;

/**
 * 这个类代表了一个设备 一个设备可以执行命令,也可以向其他设备发送命令
 * <br> 
 * <br>Device和Controller的区别:
 * <br>开发者可以使用开发者开发的设备向另外其他设备发送命令,此时可称之为控制器,具体描述参见{@link DeviceController}
 *
 */
public class Device implements Transport.ConnectedListener, Transport.ConnectionRequestListener,
        Transport.DisconnectedListener, Transport.ReceivedListener
{
    private static final boolean DEBUG = false;
    private static final String TAG = "Device";

    /**
     * 类型--IP
     */
    public static final int TYPE_IP = 1;

    /**
     * 类型--蓝牙
     */
    public static final int TYPE_BLUE_TOOTH = 2;
    
    /**
     * 状态 -- 空闲
     */
    public static final int STATUS_IDLE = 0;
    
    /**
     * 状态 -- 正在连接
     */
    public static final int STATUS_CONNECTING = 1;
    
    /**
     * 状态 -- 已经连接
     */
    public static final int STATUS_CONNECTED = 2;

    /**
     * Only the public constructor sets this; it is used for the Analytics lookup and the Transport
     * factory, and the package-private constructors leave it null.
     */
    protected Context mContext;
    /**
     * True between a successful on() and the next off(); it stops the transport being opened or
     * closed twice, and DeviceController.execute() refuses to send while it is false.
     */
    protected boolean mIsOn;
    /**
     * Only the public constructor sets this to true; on() throws UnsupportedOperationException
     * while it is false, so Devices built by the package-private constructors can never be turned
     * on.
     */
    private boolean mEnable;
    /**
     * Applied to the transport's searchability in on() and by later setVisible() calls while on;
     * the flag is kept while off so the next on() applies it.
     */
    private boolean mVisible;

    /**
     * The controller whose transport connected most recently; only its messages reach the action
     * listener, and reponse() replies to it.
     */
    private DeviceController mController;
    /**
     * The controller displaced by the latest connection, kept only so onDisconnected() can still
     * match and report it; one slot only, so a third connection drops the oldest without a
     * callback.
     */
    private DeviceController mPreController;

    /**
     * The transport is this device's identity: equals() compares it, getName() reads it, and a
     * DeviceController uses it as the target of connect, send and disconnect.
     */
    Transport connection;
    String manufactor;
    String product;
    String uuid;
    /**
     * Read once in the public constructor and returned unchanged by getAnalyticsParams().
     */
    String analyticsParams;

    protected boolean mIsController;

    /**
     * 向控制器询问特定的动作
     * 
     */
    public interface ActionListener
    {
        /**
         * 当控制器发送动作请求时,此函数将被回调
         * 
         * @param action 收到的动作
         * @return 执行结果，需要控制器会马上回应，则返回非<b>null</b>，否则返回<code>null</code>
         */
        public Action.Response onAction(Action action);
    }

    /**
     * 设备断开回调接口
     * 
     */
    public interface DeviceDisconnectedListener
    {
        /**
         * 当控制器断开回调时,回调函数将被调用
         * 
         * @param ctrl 断开链接的那个控制器
         */
        public void onDisconnected(DeviceController ctrl);
    }

    /**
     * 设备链接成功回调接口
     * 
     */
    public interface DeviceConnectedListener
    {
        /**
         * 当控制器连接成功时,回调函数将被调用
         * 
         * @param ctrl 已经连接上的那个控制器
         */
        public void onConnected(DeviceController ctrl);
    }

    /**
     * Consulted in onReceived() for each decoded action from the current controller; while it is
     * null, incoming actions are dropped.
     */
    private Device.ActionListener mOnActionListener;

    /**
     * Given each new DeviceController built in onConnected().
     */
    private Device.DeviceConnectedListener mOnConnectedListener;
    /**
     * Given whichever of the current or previous controller matched the transport that dropped.
     */
    private Device.DeviceDisconnectedListener mOnDisconnectedListener;


    /**
     * 在使用设备之前，请先按照以下方法声明一下: 
     * 
     * <pre>
     * Device dev = new Device(context, &quot;devicetest&quot;);
     * dev.on(); // try turn on it.
     * </pre>
     * 
     * @param context
     *            当前这个设备所运行程序的上下文
     * @param name
     *            这个一个程序内唯一的并且见名知义的设备名称
     */
    public Device(Context context, String name)
    {
        this.mContext = context;
        // The device starts enabled and visible but not on; nothing is opened until on() is
        // called.
        this.mIsOn = false;
        this.mEnable = true;
        this.mVisible = true;

        this.analyticsParams = Analytics.getAnalyticsParams(this.mContext);

        // Each Device gets its own transport, and the name is set on it before any open so
        // getName() can return it.
        this.connection = Transport.newInstance(this.mContext);
        this.connection.setName(name);
    }


    /**
     * Only forgets the current controller: the link is not closed, and no disconnect listener
     * fires.
     */
    private void disconnect()
    {
        this.mController = null;
    }


    /**
     * Leaves the device disabled and without a transport, so on() throws for it.
     */
    Device(String name)
    {
        this.mIsOn = false;
        this.mEnable = false;
    }


    /**
     * Wraps a transport found by search or accepted from a peer; mEnable stays false, so such a
     * Device stands for a remote end and cannot be turned on.
     */
    Device(Transport transport)
    {
        this.connection = transport;
    }
    
    /**
     * 判断是否是同一对象
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof Device))
        {
            return false;
        }

        // Devices are equal when their transports are equal, so a Device built by search() matches
        // another wrapping the same transport.
        return ((Device) o).connection.equals(this.connection);
    }


    /**
     * 获取统计信息
     * @return 此设备可用的统计信息
     */
    public String getAnalyticsParams()
    {
        return this.analyticsParams;
    }


    /**
     * 获取当前出于链接状态的控制器对象
     * 
     * @return 当前链接的对象,为<code>null</code>表示无人操作此设备
     */
    public Device getController()
    {
        // Returns the DeviceController typed as Device; it is null before any connection, after
        // off(), after the device is made invisible, or once that controller disconnects.
        return this.mController;
    }

    /**
     * 
     * @return 此设备的名称
     */
    public String getName()
    {
        return this.connection.getName();
    }

    /**
     * 获取当前设备是否是可执行状态的
     * 
     * @return 如果返回<code>true</code>,则说明可以执行命令
     */
    public boolean isOn()
    {
        return this.mIsOn;
    }
    
    /**
     * 当前设备是否可见
     * @return 如果返回<code>true</code>,则说明可以被其他设备搜索到
     */
    public boolean isVisible()
    {
        return this.mVisible;
    }

    /**
     * 当不需要使用此设备时,调用此接口,使设备不可执行
     * 
     * @return 总是返回<code>true</code>
     */
    public boolean off()
    {
        // Repeat calls do nothing: only the first call after on() forgets the controller and
        // closes the transport, and the result is true either way.
        if (this.mIsOn)
        {
            disconnect();
            this.connection.close();

            this.mIsOn = false;
        }

        return true;
    }


    /**
     * 当你需要使用此设备去执行命令时,调用此接口,使设备可执行
     * 
     * @return 如果成功将返回<code>true</code> 失败将返回<code>false</code>
     */
    public boolean on()
    {
        // This is checked before the on-state, so a disabled device throws even when it is already
        // on.
        if (!this.mEnable)
        {
            throw new UnsupportedOperationException("the device is disable.");
        }

        if (!this.mIsOn)
        {
            // A failed open changes nothing, so on() can be retried.
            if (!this.connection.open())
            {
                return false;
            }

            // Searchability and listeners are set only after a successful open.
            this.connection.setSearchable(this.mVisible);

            this.connection.setOnReceivedListener(this);
            this.connection.setOnConnectionRequestListener(this);
            this.connection.setOnConnectedListener(this);
            this.connection.setOnDisconnectedListener(this);

            // Set last, so a failed open leaves the device off.
            this.mIsOn = true;
        }

        return true;
    }


    @Override
    public void onConnected(Transport transport)
    {
        // Example: while A is current, B connects; A moves to the previous slot and B becomes
        // current, so A's later disconnect is still reported. If C then connects, A is dropped
        // from tracking.
        if (this.mController != null)
        {
            this.mPreController = this.mController;
        }

        // A fresh wrapper is built for each connection; it is never turned on and serves only for
        // its transport identity.
        this.mController = new DeviceController(transport);

        if (this.mOnConnectedListener != null)
        {
            this.mOnConnectedListener.onConnected(this.mController);
        }
    }


    @Override
    public boolean onConnectionRequest(Transport transport)
    {
        // Every incoming connection request is accepted.
        return true;
    }


    @Override
    public void onDisconnected(Transport transport)
    {
        DeviceController removed = null;

        // The current controller is checked first, then the previous one; a transport matching
        // neither is ignored and no callback fires.
        if (this.mController != null && this.mController.connection.equals(transport))
        {
            removed = this.mController;
            this.mController = null;
        }
        else if (this.mPreController != null && this.mPreController.connection.equals(transport))
        {
            removed = this.mPreController;
            this.mPreController = null;
        }

        if (removed != null && this.mOnDisconnectedListener != null)
        {
            this.mOnDisconnectedListener.onDisconnected(removed);
        }
    }


    @Override
    public void onReceived(Transport transport, byte[] buffer)
    {
        Action action = null;

        try
        {
            // Bytes are decoded with the platform charset and trimmed; anything Action.decode
            // rejects with IllegalArgumentException is dropped silently.
            action = Action.decode(new String(buffer).trim());
        }
        catch (IllegalArgumentException e)
        {
            return;
        }

        // Data from any other transport, including the previous controller's, gets no action
        // handling here.
        if ((this.mController != null) && (this.mController.connection.equals(transport)))
        {
            if (this.mOnActionListener != null)
            {
                Action.Response response = this.mOnActionListener.onAction(action);

                if (response != null)
                {
                    // The response must belong to this exact action object, checked by identity;
                    // otherwise IllegalStateException reaches the caller of onReceived().
                    if (response.action != action)
                        throw new IllegalStateException("you should use the action passed to onAction() to generate the response");

                    // Maps a known request type to its response type; for example pause becomes
                    // pause_response and start_chat becomes start_chat_response.
                    String type = null;

                    if (action.getType() == "get_duration")
                    {
                        type = "get_duration_response";
                    }
                    else if (action.getType() == "check_full_screen")
                    {
                        type = "check_full_screen_response";
                    }
                    else if (action.getType() == "mute")
                    {
                        type = "mute_response";
                    }
                    else if (action.getType() == "unmute")
                    {
                        type = "unmute_response";
                    }
                    else if (action.getType() == "pause")
                    {
                        type = "pause_response";
                    }
                    else if (action.getType() == "play")
                    {
                        type = "play_response";
                    }
                    else if (action.getType() == "full_screen")
                    {
                        type = "full_screen_response";
                    }
                    else if (action.getType() == "get_volumn")
                    {
                        type = "get_volumn_response";
                    }
                    else if (action.getType() == "origin")
                    {
                        type = "origin_response";
                    }
                    else if (action.getType() == "start_chat")
                    {
                        type = "start_chat_response";
                    }
                    else if (action.getType() == "stop_chat")
                    {
                        type = "stop_chat_response";
                    }

                    // 未知类型时直接把结果附在原动作上发回
                    if (type != null)
                    {
                        // The reply is a new action of the response type; if newInstance returns
                        // null, nothing is sent.
                        action = Action.newInstance(type);
                    }

                    if (action != null)
                    {
                        // The listener's response is attached to the outgoing action, whose string
                        // form is sent to the current controller's transport.
                        action.response = response;

                        Device.this.connection.send(action.toString().getBytes(), mController.connection);
                    }
                }
            }
        }
    }


    /**
     * Sends a later reply to the current controller. It does nothing when no controller is
     * connected and throws IllegalArgumentException for a null action or one without a response. A
     * type not listed here sends nothing, message is sent back as message, and start_chat and
     * stop_chat are not mapped.
     */
    public void reponse(Action action)
    {
        if (mController == null)
        {
            return;
        }

        if ((action == null) || (action.getResponse() == null))
        {
            throw new IllegalArgumentException("action is null or action contains no response");
        }

        Action realRes = null;

        if (action.getType() == "get_duration")
        {
            realRes = Action.newInstance("get_duration_response");
        }
        else if (action.getType() == "check_full_screen")
        {
            realRes = Action.newInstance("check_full_screen_response");
        }
        else if (action.getType() == "mute")
        {
            realRes = Action.newInstance("mute_response");
        }
        else if (action.getType() == "unmute")
        {
            realRes = Action.newInstance("unmute_response");
        }
        else if (action.getType() == "pause")
        {
            realRes = Action.newInstance("pause_response");
        }
        else if (action.getType() == "play")
        {
            realRes = Action.newInstance("play_response");
        }
        else if (action.getType() == "full_screen")
        {
            realRes = Action.newInstance("full_screen_response");
        }
        else if (action.getType() == "origin")
        {
            realRes = Action.newInstance("origin_response");
        }
        else if (action.getType() == "get_volumn")
        {
            realRes = Action.newInstance("get_volumn_response");
        }
        else if (action.getType() == "message")
        {
            realRes = Action.newInstance("message");
        }

        if (realRes != null)
        {
            // The caller's response is copied onto the response-typed action before its string
            // bytes are sent.
            realRes.response = action.response;
            byte[] buffer = realRes.toString().getBytes();

            connection.send(buffer, mController.connection);
        }
    }


    /**
     * 设置动作请求的回调接口,当控制器请求动作时发生
     * 
     * @param listener 回调接口，传<b>null</b>则为删除当前回调
     */
    public void setOnActionListener(Device.ActionListener listener)
    {
        this.mOnActionListener = listener;

        // While on, a non-null listener registers this object again as the transport's receiver;
        // clearing the listener leaves that in place, and onReceived() then drops actions.
        if ((this.mIsOn) && (this.mOnActionListener != null))
        {
            this.connection.setOnReceivedListener(this);
        }
    }


    /**
     * 设置链接上事件回调接口,当控制器链接上来时发生
     * 
     * @param listener
     *            回调接口，传<b>null</b>则为删除当前回调
     */
    public void setOnConnectedListener(Device.DeviceConnectedListener listener)
    {
        this.mOnConnectedListener = listener;
    }


    /**
     * 设置断开事件回调,当控制器断开时发生
     * 
     * @param listener
     *            回调接口，传<b>null</b>则为删除当前回调
     */
    public void setOnDisconnectedListener(Device.DeviceDisconnectedListener listener)
    {
        this.mOnDisconnectedListener = listener;
    }


    /**
     * 设置设备是否可被其余设备搜索 可被搜索的设备可以被连接
     * 
     * @param visible
     *            <b>true</b>可被其他设备搜索, <b>false</b>不可被其他设备搜索
     */
    public void setVisible(boolean visible)
    {
        // Nothing happens if the value is unchanged.
        if (this.mVisible != visible)
        {
            if (this.mVisible)
            {
                // Going from visible to hidden also forgets the current controller.
                disconnect();
            }

            // Searchability is pushed to the transport only while on; otherwise only the flag is
            // stored.
            if (this.mIsOn)
            {
                this.connection.setSearchable(visible);
            }

            this.mVisible = visible;
        }
    }
}
