/*
 * Callback contract that receives a network type from ChannelTypes.NetType.
 */
package galmevel.network;

public interface NetworkStateListener {
    public void onNetworkState(ChannelTypes.NetType state);
}
