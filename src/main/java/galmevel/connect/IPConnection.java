/*
 * Implements a UDP discovery and connection transport on Android. open() checks for an active
 * network and runs InitTask in the background, which finds a local IPv4 address (from Wi-Fi info,
 * or else from the eth0/wlan0 interfaces) and resolves the search group; the init flag gates
 * search() and setSearchable(). When searchable, a socket bound to the group port answers "search"
 * datagrams with a "search_response" that carries a display name and the connect port. search()
 * sends "search" from the connect socket, then waits while that socket's listener thread collects
 * responses as IPConnection instances built by the subclass's onNewInstance.
 */
package galmevel.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import galmevel.model.util.ResourceIdResolver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

public abstract class IPConnection extends Transport {

	public static class ConnectAddress extends Transport.Address {
		public ConnectAddress(String text) {
			super(text);
			String[] parts = text.split("-");
			if (parts.length > 0) {
				try {
					inetAddress = InetAddress.getByName(parts[0]);
					if (parts.length > 1)
						port = Integer.decode(parts[1]);
				} catch (UnknownHostException | NumberFormatException e) {
				}
			}

		}

		ConnectAddress(InetAddress address, int port) {
			this.inetAddress = address;
			this.port = port;
		}

		InetAddress inetAddress;

		int port;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o instanceof ConnectAddress) {
				ConnectAddress d = (ConnectAddress) o;
				if (d.inetAddress.equals(this.inetAddress)
						&& d.port == this.port)
					return true;
			}
			return false;
		}

		@Override
		public String toString() {
			// Produces the same "host-port" form that the text constructor parses.
			return inetAddress.getHostAddress() + "-" + port;
		}
	}

	protected static class ProtocolMessage {

		public ProtocolMessage(String msg) {
			parse(msg);
		}

		/**
		 * The first line is the command, and each later line is "field value". Each matched
		 * command is assigned the constant itself rather than the parsed text, so the ==
		 * comparisons elsewhere in this class hold.
		 */
		private void parse(String msg) {
			String[] lines = msg.split("\n");
			if (lines.length > 0) {
				if (lines[0].equals(CONNECT)) {
					command = CONNECT;
				}

				else if (lines[0].equals(CONNECT_RESPONSE)) {
					command = CONNECT_RESPONSE;
				} else if (lines[0].equals(DISCONNECT)) {
					command = DISCONNECT;
				} else if (lines[0].equals(SEARCH)) {
					command = SEARCH;
				} else if (lines[0].equals(SEARCH_RESPONSE)) {
					command = SEARCH_RESPONSE;
				}

				for (int i = 1; i < lines.length; i++) {
					int seperatorIndex = lines[i].indexOf(FILED_SEPERATOR);
					// Rejects a line with no separator (-1) or an empty field name (0). A line
					// that ends in the separator yields an empty value.
					if (seperatorIndex <= 0 || seperatorIndex >= lines[i].length())
						throw new IllegalArgumentException("invalid format : " + lines[i]);
					String field = lines[i].substring(0, seperatorIndex);
					String value = lines[i].substring(seperatorIndex + 1);
					if (field.equals(FIElD_NAME)) {
						name = value;
					} else if (field.equals(STR_ARG)) {
						strArg = value;
					} else if (field.equals(INT_ARG)) {
						// A non-numeric value is ignored, which leaves hasIntArg false.
						try {
							intArg = Integer.valueOf(value);
							hasIntArg = true;
						} catch (NumberFormatException e) {

						}
					}
				}
			}

			// Also thrown for an empty first line or an unknown command word.
			if (command == null)
				throw new IllegalArgumentException(msg + " is not a command");

		}

		static final String CONNECT = "connect";

		static final String CONNECT_RESPONSE = "connect_respose";

		static final String DISCONNECT = "disconnect";

		private static final String FIElD_NAME = "name";

		private static final String INT_ARG = "intArg";

		static final char FILED_SEPERATOR = ' ';

		static final String SEARCH = "search";

		static final String SEARCH_RESPONSE = "search_response";

		private static final String STR_ARG = "strArg";

		String name;

		String command;

		String strArg;

		private boolean hasIntArg = false;

		int intArg;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o instanceof ProtocolMessage) {
				ProtocolMessage d = (ProtocolMessage) o;
				// Commands are compared by reference, which works because parse stores the
				// constants. name is not compared.
				if (d.command == this.command
						&& (this.strArg == d.strArg || (this.strArg != null
								&& d.strArg != null && this.strArg
									.equals(d.strArg)))
						&& this.hasIntArg == d.hasIntArg
						&& this.intArg == d.intArg)
					return true;
			}
			return false;
		}

		public int getIntArg() {
			return intArg;
		}

		public String getStringArg() {
			return strArg;
		}

		/**
		 * Marks the argument as present so toString writes it; assigning intArg directly would
		 * not.
		 */
		public void setIntArg(int arg) {
			this.hasIntArg = true;
			this.intArg = arg;
		}

		@Override
		public String toString() {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(command);
			if (strArg != null) {
				strBuilder.append("\n");
				strBuilder.append(STR_ARG);
				strBuilder.append(FILED_SEPERATOR);
				strBuilder.append(strArg);
			}
			if (hasIntArg) {
				strBuilder.append("\n");
				strBuilder.append(INT_ARG);
				strBuilder.append(FILED_SEPERATOR);
				strBuilder.append(intArg);
			}
			return strBuilder.toString();
		}
	}

	/**
	 * Created lazily by initConnectSocket on an ephemeral port. It sends searches and search
	 * replies, and it receives the responses to searches.
	 */
	protected DatagramSocket connectSocket;

	private static final boolean DEBUG = false;

	/**
	 * Size of each receive buffer; DatagramSocket.receive truncates longer datagrams to this
	 * length.
	 */
	private static final int DATA_SIZE = 628;

	private static final String TAG = "IPConnection";

	private MulticastSocket searchSocket;

	private static final int GROUP_PORT = 4448;

	private InetAddress groupAddress;

	private WifiManager.MulticastLock mslock;

	/**
	 * Real searchable state, meaningful only once init is true.
	 */
	private boolean searchable = false;

	/**
	 * Desired searchable state, recorded before init completes and applied in onPostExecute.
	 */
	private boolean requestSearchable = false;

	/**
	 * Created on the first response; the list object also serves as the lock for adding to it and
	 * cloning it.
	 */
	private ArrayList<IPConnection> searchResults;

	private DatagramListenerThread mSearchListenerThread;

	private DatagramListenerThread mConnectListenerThread;

	ConnectAddress address;

	static class DatagramListenerThread extends Thread {
		private DatagramSocket socket;
		private int port;
		private boolean listen;
		private DatagramListener listener;

		DatagramListenerThread(DatagramSocket socket, DatagramListener listener) {
			this.socket = socket;
			this.port = socket.getLocalPort();
			this.listen = true;
			this.listener = listener;

		}

		@Override
		public void run() {
			super.run();
			// A fresh buffer is used for each packet. Every exception is swallowed, so the loop
			// ends only after listen is cleared; closing the socket then makes the blocked receive
			// throw.
			while (this.listen) {
				byte[] data = new byte[DATA_SIZE];
				DatagramPacket packet = new DatagramPacket(data, data.length);
				try {
					socket.receive(packet);
					// getData returns the whole buffer, including trailing zero bytes; the
					// listeners remove these with String.trim, which strips characters up to
					// U+0020.
					listener.onReceived(packet.getAddress(), packet.getPort(),
							packet.getData());
				} catch (Exception e) {
				}
			}

		}

		static interface DatagramListener {
			void onReceived(InetAddress address, int port, byte[] data) ;
		}
	}

	/**
	 * A search_response becomes an IPConnection named by its strArg and is added unless an equal
	 * one is already listed. Any other datagram, including text that does not parse, goes to
	 * onConnectSocketReceived.
	 */
	DatagramListenerThread.DatagramListener mDatagramSocketListener = new DatagramListenerThread.DatagramListener() {
		@Override
		public void onReceived(InetAddress address, int port, byte[] data){
			try {
				ProtocolMessage msg = new ProtocolMessage(new String(data).trim());
				if (msg.command == ProtocolMessage.SEARCH_RESPONSE) {
					if (searchResults == null)
						searchResults = new ArrayList<IPConnection>();
					synchronized (searchResults) {
						// Uses the advertised intArg rather than the packet's source port, because
						// the responder replies from its search socket but advertises its connect
						// port.
						IPConnection d = onNewInstance(address, msg.getIntArg());
						d.setName(msg.getStringArg());
						if (!searchResults.contains(d))
							searchResults.add(d);
						return;
					}
				}
			} catch (IllegalArgumentException e) {

			}

			onConnectSocketReceived(address, port, data);
		}
	};

	protected void onConnectSocketReceived(InetAddress address, int port,
			byte[] data) {
	}

	protected abstract IPConnection onNewInstance(InetAddress address, int port);

	protected IPConnection(String uri) {
		super();
		this.address = new ConnectAddress(uri);
	}

	protected IPConnection(InetAddress address, int port) {
		super();
		this.address = new ConnectAddress(address, port);
	}

	protected IPConnection(Context context) {
		super(context);
	}

	private void initConnectSocket() {
		if (connectSocket == null) {
			try {
				connectSocket = new MulticastSocket();
				connectSocket.setReceiveBufferSize(32 * 1024);
				mConnectListenerThread = new DatagramListenerThread(connectSocket, mDatagramSocketListener);
				mConnectListenerThread.start();

			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Stops being searchable and closes the connect socket.
	 */
	@Override
	public synchronized boolean close() {
		// Clears listen before closing so the connect listener thread exits once its receive
		// fails.
		setSearchable(false);

		if (mConnectListenerThread != null)
			mConnectListenerThread.listen = false;

		if (connectSocket != null && !connectSocket.isClosed()) {
			connectSocket.close();
		}
		connectSocket = null;
		return true;
	}

	@Override
	public ArrayList<Transport> getLastSearchResults() {
		if (searchResults != null)
			synchronized (searchResults) {
				// Returns a shallow copy, so callers can iterate it while responses are still
				// arriving.
				return (ArrayList<Transport>) searchResults.clone();
			}
		return null;
	}

	@Override
	public boolean getSearchable() {
		// Before init finishes, this reports the requested state.
		if (this.init)
			return this.searchable;
		else
			return this.requestSearchable;
	}

	protected abstract int onGetConnectPort();

	protected boolean init;

	@Override
	public synchronized boolean open() {
		// Returns true as soon as InitTask is queued. init is set later, so a search() made before
		// the task finishes throws IllegalStateException.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				new InitTask().execute(networkInfo.getType());
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	class InitTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			// Cleared first, so search and setSearchable treat this connection as uninitialized
			// while the lookup runs.
			init = false;
			WifiManager wifiManager;
			NetworkInterface nInterface = null;
			InetAddress addr = null;
			try {
				int hostAddr;
				switch (params[0]) {
				case ConnectivityManager.TYPE_WIFI:
					wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifiManager.getConnectionInfo();
					// WifiInfo gives the IPv4 address with its low byte first: 0x0501A8C0 gives
					// the bytes C0 A8 01 05, which is 192.168.1.5. Port -1 marks the port as not
					// yet known.
					hostAddr = info.getIpAddress();
					if (hostAddr != 0) {
						byte[] data = new byte[4];
						data[0] = (byte) hostAddr;
						data[1] = (byte) (hostAddr >> 8);
						data[2] = (byte) (hostAddr >> 16);
						data[3] = (byte) (hostAddr >> 24);
						address = new ConnectAddress(InetAddress.getByAddress(data), -1);
					}
					break;
				}

				// The fallback takes, from the first interface named eth0 or wlan0, the first
				// non-loopback address with no "::". addr is reset to null after each rejected
				// address, so if nothing matches, addr stays null.
				if (address == null) {
					Enumeration<NetworkInterface> inetAddresss = NetworkInterface
							.getNetworkInterfaces();
					while (inetAddresss.hasMoreElements()) {
						nInterface = inetAddresss.nextElement();
						if (nInterface.getName().toLowerCase().equals("eth0")
								|| nInterface.getName().toLowerCase()
										.equals("wlan0")) {
							Enumeration<InetAddress> addrs = nInterface
									.getInetAddresses();
							while (addrs.hasMoreElements()) {
								addr = addrs.nextElement();
								if (!addr.isLoopbackAddress()
										&& !addr.getHostAddress().toString()
												.contains("::")) {
									break;
								}
								addr = null;
							}
							if (addr != null)
								break;
						}
					}

					if (addr != null) {
						address = new ConnectAddress(addr, -1);
					}
				}

				// The search group is the setting galmevel_connect_group (a multicast group, or one host).
				groupAddress = InetAddress.getByName(mContext.getString(ResourceIdResolver
						.getInstance(mContext).execute("string", "galmevel_connect_group")));

				// The group lookup throws UnknownHostException before this line if it fails, which
				// leaves init false even when an address was found.
				if (address != null) {
					init = true;
				} else
					init = false;

			} catch (UnknownHostException | SocketException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Applies a setSearchable call that was made while init was pending.
			if (init && IPConnection.this.requestSearchable != searchable)
				IPConnection.this.setSearchable(IPConnection.this.requestSearchable);
		}

	}

	@Override
	public ArrayList<Transport> search() {
		if (!init)
			throw new IllegalStateException("search. connection init failed.");
		try {
			initConnectSocket();
			if (searchResults != null)
				synchronized (searchResults) {
					searchResults.clear();
				}

			String searchMsg = ProtocolMessage.SEARCH;
			byte[] data = searchMsg.toString().getBytes();

			// The datagram is sent ten times because UDP may drop packets. The calling thread then
			// sleeps for two seconds while the listener thread gathers replies.
			for (int i = 0; i < 10; i++) {
				connectSocket.send(new DatagramPacket(data, data.length,
						groupAddress, GROUP_PORT));
			}

			try {
				Thread.sleep(2 * 1000l);
			} catch (InterruptedException e) {
			}

		} catch (IOException e) {

		}
		// The result is empty if no response has ever arrived, because searchResults is only
		// created when one does.
		ArrayList<Transport> result = new ArrayList<Transport>();
		if (searchResults != null)
			synchronized (searchResults) {
				return (ArrayList<Transport>) searchResults.clone();
			}
		return result;
	}

	@Override
	public void setSearchable(boolean searchable) {
		// After init, repeating the current value does nothing; before init, only the request is
		// recorded.
		if (this.init && this.searchable == searchable)
			return;
		this.requestSearchable = searchable;

		if (!this.init)
			return;

		this.searchable = searchable;
		if (searchable) {
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			// Lets Wi-Fi deliver multicast packets to the app while searchable.
			mslock = wifi.createMulticastLock("multicast");
			mslock.acquire();

			try {
				searchSocket = new MulticastSocket(GROUP_PORT);
				searchSocket.setTimeToLive(4);
				searchSocket.setReceiveBufferSize(32 * 1024);
				// The group may be a single host; in that case the socket only listens on
				// GROUP_PORT without joining.
				if (groupAddress.isMulticastAddress())
					searchSocket.joinGroup(groupAddress);

				mSearchListenerThread = new DatagramListenerThread(
						searchSocket,
						new DatagramListenerThread.DatagramListener() {
							@Override
							public void onReceived(InetAddress address,
									int port, byte[] data) {
								String msgStr = new String(data).trim();
								ProtocolMessage msg = new ProtocolMessage(
										msgStr);
								// Text that does not parse makes the ProtocolMessage constructor
								// throw, and the thread's catch-all absorbs the exception.
								if (msg.command == ProtocolMessage.SEARCH) {
									initConnectSocket();
									ProtocolMessage rmsg = new ProtocolMessage(
											ProtocolMessage.SEARCH_RESPONSE);
									rmsg.strArg = IPConnection.this.mName
											+ " ["
											+ IPConnection.this.address.inetAddress
													.getHostAddress() + "]";
									// Ports below 1024, including the -1 set during init, are
									// replaced by the subclass's connect port.
									if (IPConnection.this.address.port < 1024)
										IPConnection.this.address.port = IPConnection.this
												.onGetConnectPort();

									rmsg.setIntArg(IPConnection.this.address.port);

									data = rmsg.toString().getBytes();

									try {
										// Replies to the searcher's source address and port, which
										// is its connect socket, where mDatagramSocketListener
										// handles the reply.
										searchSocket.send(new DatagramPacket(data,data.length, address, port));
									} catch (IOException e) {
									}
								}
							}
						});
				mSearchListenerThread.start();
			} catch (IOException e) {
				// Undoes a partial setup so that a later setSearchable(true) can retry.
				this.searchable = false;
				if (searchSocket != null) {
					searchSocket.close();
					searchSocket = null;
				}
				mslock.release();
				mslock = null;
			}
		} else {
			if (searchSocket != null) {
				// Cleared before closing so the listener thread exits when its blocked receive
				// fails.
				mSearchListenerThread.listen = false;
				try {
					if (groupAddress.isMulticastAddress())
						searchSocket.leaveGroup(groupAddress);
				} catch (IOException e) {
				}
				if (!searchSocket.isClosed())
					searchSocket.close();
				searchSocket = null;
			}
			if (mslock != null) {
				mslock.release();
				mslock = null;
			}

		}
	}

	@Override
	public String toString() {
		return this.address.toString();
	}
}
