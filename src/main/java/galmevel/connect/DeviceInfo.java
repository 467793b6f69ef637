package galmevel.connect;

/**
 * 此类管理设备信息
 * 
 */
class DeviceInfo
{
    /**
     * 设备的唯一标识
     */
    public String uuId;
    
    /**
     * 唯一的机器编号
     */
    public String deviceNO;

    /**
     * 设备分辨率宽
     */
    public int width;
    
    /**
     * 设备分辨率高
     */
    public int height;

    /**
     * 设备厂商
     */
    public String deviceManufacturer;

    /**
     * 设备型号
     */
    public String deviceModel;

    /**
     * 机器的IMEI
     */
    public String imei;

    /**
     * 机器操作系统版本
     */
    public String deviceOSVersion;
    
    /**
     * 设备分辨率
     */
    public String deviceResolution;
    
    /**
     * 设备分辨率等级
     */
    public String deviceResLevel;
}
