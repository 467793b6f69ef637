/*
 * Abstract endpoint for a link between devices: open, search, connect, send and close are left to
 * subclasses, and both factories return an IPConnection2. Callbacks are plain interfaces held in
 * protected fields and set through the setters, one listener per kind. Subclasses call them on
 * connection, incoming requests, disconnection and received frames.
 */
package galmevel.connect;

import android.content.Context;

import java.util.ArrayList;

public abstract class Transport {

	protected Context mContext;

	public static Transport newInstance(Context context) {
		return new IPConnection2(context);
	}

	public static Transport newInstance(String groupIp) {
		return new IPConnection2(groupIp);
	}

	/**
	 * Leaves mContext null; only the Context constructor sets it.
	 */
	protected Transport() {

	}

	protected Transport(Context context) {
		this.mContext = context;
	}

	protected String mName;
	protected ConnectedListener mOnConnectedListener;
	protected ConnectionRequestListener mOnConnectionRequestListener;
	protected DisconnectedListener mOnDisconnectedListener;
	protected ReceivedListener mOnReceivedListener;

	abstract public boolean close();

	abstract public boolean connect(Transport target);

	abstract public void disconnect(Transport target);

	abstract public ArrayList<Transport> getLastSearchResults();

	public String getName() {
		return this.mName;
	}

	abstract public boolean getSearchable();

	abstract public boolean open();

	abstract public ArrayList<Transport> search();

	abstract public void send(byte[] frame, Transport target);

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setOnConnectedListener(ConnectedListener listener) {
		// Each setter replaces any earlier listener of that kind.
		this.mOnConnectedListener = listener;
	}

	public void setOnConnectionRequestListener(
			ConnectionRequestListener listener) {
		this.mOnConnectionRequestListener = listener;
	}

	public void setOnDisconnectedListener(DisconnectedListener listener) {
		this.mOnDisconnectedListener = listener;
	}

	public void setOnReceivedListener(ReceivedListener listener) {
		this.mOnReceivedListener = listener;
	}

	abstract public void setSearchable(boolean searchable);

	/**
	 * Use String to encode and decode unique identifier of device
	 */
	public static abstract class Address {

		public Address() {
		}

		public Address(String addressStr) {
			// A null address string is rejected with IllegalStateException; any non-null string is
			// accepted here.
			if (addressStr == null) {
				throw new IllegalStateException(
						"illegal argument . address is "+addressStr);
			}
		}

		@Override
		public abstract String toString();

	}

	/**
	 * 连接操作监听
	 */
	public static interface ConnectedListener {
		public void onConnected(Transport target);
	}

	/**
	 * This is for server
	 */
	public static interface ConnectionRequestListener {

		/**
		 * check whether to accept the connection request
		 * 
		 * @param target
		 * @return true for accept, else false.
		 */
		public boolean onConnectionRequest(Transport target);

	}

	/**
	 * 释放连接监听
	 */
	public static interface DisconnectedListener {

		public void onDisconnected(Transport target);
	}

	/**
	 * 处理接收到信息监听
	 */
	public static interface ReceivedListener {

		public void onReceived(Transport transport, byte[] frame);
	}

}
