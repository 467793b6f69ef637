/*
 * DeviceController extends Device so the same transport can also reach out: search() caches remote
 * Devices wrapping the transports found, connect() links to one and records it, execute() sends an
 * action's string form, and disconnect() tears a link down. The connected and available lists are
 * created in on(), so on() must run before connect(), disconnect() or incoming disconnect events.
 * Incoming data first goes through Device's action handling, then a response-type action is passed
 * to the response listener. off() disconnects every recorded device and clears both lists before
 * closing the transport.
 */
package galmevel.connect;

import android.content.Context;

import java.util.ArrayList;

/**
 * 设备控制器
 * <br>
 * <br>Controller是对Device的一种包装
 * <br>
 * <br>开发者一般通过Device获取Controller: 
 * <br>{@link Device#getController()},see also:{@link Device#setOnActionListener(galmevel.connect.Device.ActionListener)}
 * <br>
 * <br>开发者可以使用此类向其他设备发送命令,也可以使用此类连接其他设备.见{@link #execute(Action, Device)}和{@link #connect(Device)}
 * <br>
 * <br>在接受到一个{@link Action}请求后,开发者也可以对其进行回应,使用{@link #reponse(Action)}
 *
 */

/**
 * 使用此类的方法来发送命令到其他已经连接过的设备
 * 
 */
public class DeviceController extends Device
{
    private static final boolean DEBUG = false;
    private static final String TAG = "Controller";

    /**
     * Replaced by each search() and by on(), and cleared by off().
     */
    private ArrayList<Device> availableDevices;
    /**
     * Devices linked through connect(), in connection order; entries leave through disconnect() or
     * a remote disconnect.
     */
    private ArrayList<ConnectedEntry> connectedDevices;
    private ActionResponseListener onActionResponseListener;
    private ControllerConnectedListener connectedListener;
    /**
     * Told which recorded device dropped, from onDisconnected().
     */
    private ControllerDisconnectedListener disconnectedListener;

    
    /**
     * 表示已经连接的设备
     * 
     */
    private class ConnectedEntry
    {
        Device device;
        /**
         * 最后更新的时间
         */
        long lastUpdateTime;

        ConnectedEntry(Device device)
        {
            this.device = device;
            // Stamped with the wall-clock milliseconds when connect() records the entry.
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    
    /**
     * 连接到其他控制器的回调接口
     * 
     */
    public interface ControllerConnectedListener
    {
        /**
         * 连接其他设备成功时被调用
         * 
         * @param ctrl 已经连接上的{@link Device}对象
         */
        void onDeviceConnected(Device ctrl);
    }


    /**
     * 断开其他连接的回调接口
     * 
     */
    public interface ControllerDisconnectedListener
    {
        /**
         * 其他连接断开时被调用
         * 
         * @param ctrl 已经断开的{@link Device}对象
         */
        void onDeviceDisconnected(Device ctrl);
    }


    /**
     * 对命令回应的回调接口
     * 
     */
    public interface ActionResponseListener
    {
        /**
         * 执行结果返回时被调用
         * 
         * @param action 执行结果
         */
        void onResponse(Action action);
    }


    /**
     * 创建{@link DeviceController}实例
     * 
     * @param context 系统上下文环境
     * @param name 此Controller的名称
     */
    public DeviceController(Context context, String name)
    {
        super(context, name);
        // Controllers start hidden so others cannot find them by search; since the device is not
        // on yet, only the flag changes until on() applies it.
        setVisible(false);
    }


    /**
     * 以已有的连接创建{@link DeviceController}实例
     * 
     * @param transport 对方的连接
     */
    public DeviceController(Transport transport)
    {
        // Used by Device.onConnected() to stand for the peer; it is disabled, so on() on it
        // throws.
        super(transport);
    }


    private void disconnectAll()
    {
        if (this.connectedDevices != null)
        {
            // The loop runs over a copy because disconnect(Device) removes entries from
            // connectedDevices as it goes; clear() then empties anything left.
            for (ConnectedEntry entry : new ArrayList<ConnectedEntry>(this.connectedDevices))
            {
                disconnect(entry.device);
            }

            this.connectedDevices.clear();
        }
    }


    /**
     * 链接其他的设备,您必须在设备链接上之后才可发送命令给其他设备
     * 
     * @param dev 待连接的设备
     * @return 成功时返回<b>true</b>失败时返回<b>false</b>
     */
    public boolean connect(Device dev)
    {
        // The entry is recorded only when the transport reports success; connecting the same
        // device twice adds a second entry.
        boolean ret = this.connection.connect(dev.connection);

        if (ret)
        {
            this.connectedDevices.add(new ConnectedEntry(dev));
        }

        return ret;
    }


    /**
     * 断开到其他设备的连接
     * <br>
     * <br>这时的控制器将不可以再给其他设备发送命令
     * 
     * @param dev 需要断开的设备
     */
    public void disconnect(Device dev)
    {
        // The link is dropped first, then the first entry whose device equals dev is removed; no
        // disconnect listener fires for a local disconnect.
        this.connection.disconnect(dev.connection);

        ConnectedEntry removed = null;

        for (ConnectedEntry entry : this.connectedDevices)
        {
            if (entry.device.equals(dev))
            {
                removed = entry;
                break;
            }
        }

        if (removed != null)
        {
            this.connectedDevices.remove(removed);
        }
    }


    /**
     * 向已经连接上的设备发送命令
     * <br>
     * <br>根据命令的不同，有可能执行后能得到返回结果，则使用{@link #setOnActionResponseListener(ActionResponseListener)}来处理执行结果
     * 
     * @param action 待执行的命令
     * @param dev 待执行命令的设备
     * @throws IllegalStateException 如果此{@link Device}不是已经打开的状态
     */
    public void execute(Action action, Device dev)
    {
        // Only the on-state is checked; dev is not checked against the connected list.
        if (!this.mIsOn)
        {
            throw new IllegalStateException("the device is not ready.");
        }

        this.connection.send(action.toString().getBytes(), dev.connection);
    }


    /**
     * 获取搜索到的可用的设备
     * 
     * @return 可用设备列表的缓存, 默认情况下代表{@link #search()}最后一次执行的返回值
     */
    public Device[] getAvailableDevices()
    {
        // Returns the cached devices as a new array, which is empty when neither search() nor on()
        // has run yet.
        int size = this.availableDevices != null ? this.availableDevices.size() : 0;
        Device[] devices = new Device[size];

        for (int i = 0; i < devices.length; i++)
        {
            devices[i] = this.availableDevices.get(i);
        }

        return devices;
    }


    /**
     * 获取已经连接上的设备
     * 
     * @return 连接的设备集
     */
    public Device[] getConnectedDevices()
    {
        // Unwraps each entry in connection order; the array is empty before on().
        int size = this.connectedDevices != null ? this.connectedDevices.size() : 0;
        Device[] devices = new Device[size];

        for (int i = 0; i < devices.length; i++)
        {
            devices[i] = this.connectedDevices.get(i).device;
        }

        return devices;
    }


    @Override
    public boolean off()
    {
        // Links are dropped and both lists emptied before super.off() closes the transport.
        disconnectAll();

        if (this.availableDevices != null)
        {
            this.availableDevices.clear();
        }

        return super.off();
    }


    @Override
    public boolean on()
    {
        // Returns true whatever super.on() did; each call replaces both lists with empty ones, so
        // earlier records are lost.
        super.on();

        this.connectedDevices = new ArrayList<DeviceController.ConnectedEntry>();
        this.availableDevices = new ArrayList<Device>();

        return true;
    }


    @Override
    public void onDisconnected(Transport transport)
    {
        // Only devices this controller connected to are matched; Device's own controller tracking
        // is not run here because super is not called.
        ConnectedEntry removed = null;

        for (ConnectedEntry entry : this.connectedDevices)
        {
            if (entry.device.connection.equals(transport))
            {
                removed = entry;
                break;
            }
        }

        if (removed != null)
        {
            this.connectedDevices.remove(removed);

            if (disconnectedListener != null)
            {
                disconnectedListener.onDeviceDisconnected(removed.device);
            }
        }
    }


    @Override
    public void onReceived(Transport transport, byte[] buffer)
    {
        // Device's handling runs first, so a request can still reach the action listener; the same
        // bytes are then decoded again for the response listener.
        super.onReceived(transport, buffer);

        if (this.onActionResponseListener != null)
        {
            Action action = Action.decode(new String(buffer).trim());

            // The response listener gets the action only when Action.changeToRequestType returns
            // true for it.
            if (Action.changeToRequestType(action))
            {
                this.onActionResponseListener.onResponse(action);
            }
        }
    }


    /**
     * 设备搜索
     * <br>
     * <br>通过{@link #getAvailableDevices()}获取操作设备的进行自定义设备选择界面的定制
     * 
     * @return 搜索到的可用设备列表
     */
    public ArrayList<Device> search()
    {
        // A new list replaces the cache even if the search fails; an IllegalStateException from
        // the transport search is swallowed and the list built so far, possibly empty, is
        // returned.
        this.availableDevices = new ArrayList<Device>();

        try
        {
            ArrayList<Transport> results = this.connection.search();

            for (int i = 0; i < results.size(); i++)
            {
                // Each found transport becomes a disabled remote Device that can be passed to
                // connect() or execute().
                this.availableDevices.add(new Device(results.get(i)));
            }
        }
        catch (IllegalStateException e)
        {
        }

        return this.availableDevices;
    }


    /**
     * 设置命令回应的回调
     * 
     * @param listener
     *            回调接口，传<b>null</b>则为删除当前回调
     */
    public void setOnActionResponseListener(ActionResponseListener listener)
    {
        this.onActionResponseListener = listener;
    }


    /**
     * 设置链接状态的回调
     * <br>
     * <br>链接后才可以向其他设备发送命令
     * 
     * @param listener
     *            回调接口，传<b>null</b>则为删除当前回调
     */
    public void setOnDeviceConnectedListener(ControllerConnectedListener listener)
    {
        this.connectedListener = listener;
    }


    /**
     * 设置断开状态的回调
     * <br>
     * <br>断开后将不可以向其他设备发送命令
     * 
     * @param listener 回调接口，传<b>null</b>则为删除当前回调
     */
    public void setOnDeviceDisconnectedListener(ControllerDisconnectedListener listener)
    {
        this.disconnectedListener = listener;
    }
}
