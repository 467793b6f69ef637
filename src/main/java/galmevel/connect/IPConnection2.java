/*
 * Runs a TCP message channel on top of IPConnection, where a peer can dial out to one chosen peer,
 * kept as slave, and accept one incoming peer, kept as master, through a server socket whose port
 * onGetConnectPort returns. Every message is text followed by a separator, written by send,
 * connect or disconnect. A ReceiveThread per socket splits the stream back into frames and passes
 * them to its listener. An incoming peer must first send a connect message with its name before
 * its frames reach mOnReceivedListener. Either side ends a session with a bare "disconnect" frame,
 * which stops the receiving thread, fires the closed listener and closes the socket.
 */
package galmevel.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class IPConnection2 extends IPConnection {
private static final String TAG = "IPConnection";
	
	
	/**
	 * Terminator written after every outgoing message; the receive loop splits incoming text on
	 * it, so one read may hold several frames or only part of one.
	 */
	private static final String DATA_SEPERATOR = "|*-_-*|";
	/**
	 * Buffer size for one socket read; a longer frame arrives over several reads and is rebuilt
	 * through pending.
	 */
	private static final int DATA_SIZE = 628;
	private static final boolean DEBUG = false;

	/**
	 * Reads one connected socket until it closes, delivering each complete frame to its listener
	 * and calling the closed listener exactly once when the loop ends.
	 */
	static class ReceiveThread extends Thread{
		private Socket socket;
		private boolean listen;
		private int port;
		private Transport connection;
		/**
		 * Consecutive reads that gave no data; it resets to 0 after any non-empty read, and over
		 * 10 ends the loop.
		 */
		private int error;
		/**
		 * Text after the last separator of earlier reads, put in front of the next read, so
		 * "ab|*-_-*|cd" then "e|*-_-*|" yields the frames "ab" and "cde".
		 */
		private String pending = "";
		
		interface ReceivedListener {			
			abstract void onReceived(byte[] data, Transport connection);
		};
		
		private ReceivedListener listener;
			
		interface SocketClosedListener {			
			abstract void onSocketClosed(Transport connection);
		};
		
		private SocketClosedListener onSocketClosedListener;

		ReceiveThread(Socket socket, Transport connection, ReceivedListener listener, SocketClosedListener onSocketClosedListener) {
			this.socket = socket;
			this.connection = connection;
			port = socket.getLocalPort();
			listen = true;
			this.listener = listener;
			this.onSocketClosedListener = onSocketClosedListener;
			error = 0;
		}
		
	    @Override
	    public void run() {
	      super.run();
	      // True only when the peer's disconnect frame ended the loop, in which case no disconnect
	      // frame is sent back.
	      boolean disconnect = false;
	      while (listen) {
	    	 try {
		    	  if (socket != null && socket.isConnected() && !socket.isClosed()) {
		    		  byte[] recv = new byte[DATA_SIZE];
		    		  // At end of stream read returns -1, which leaves message empty and counts as
		    		  // an error, so a closed peer ends the loop after 11 empty reads, about 5
		    		  // seconds of 500 ms pauses.
		    		  int count = socket.getInputStream().read(recv);
		    		  String message = count > 0 ? pending + new String(recv, 0, count) : "";
		    		  if (DEBUG)
		    			  Log.v(TAG, "recv : " + message + ", len : " + message.length() + " from " + (connection != null ? connection.toString() : "really ???"));
		    		  if (message.length() > 0) {
			    		  int index = message.indexOf(DATA_SEPERATOR);
			    		  int start = 0;
			    		  // each message is terminated by the separator; a "disconnect" message ends the loop
			    		  while (index > 0 && index < message.length()) {
			    			  String cmdString = message.substring(start, index);
			    			  if (DEBUG)
				    			  Log.v(TAG, "cmd : " + cmdString + ", len : " + cmdString.length() + " from " + (connection != null ? connection.toString() : "really ???"));
			    			  if (cmdString.equals("disconnect")) { 
			    				  if (DEBUG)
			    					  Log.e(TAG, "close recv : " + cmdString + ", len : " + cmdString.length() + " from " + (connection != null ? connection.toString() : "really ???"));
			    				  listen = false;
			    				  disconnect = true;
			    				  break;
			    			  } else {
			    				  listener.onReceived(cmdString.getBytes(), connection);
			    				  // Byte length equals character length here because the separator
			    				  // is plain ASCII, so this is a valid string index.
			    				  start = index + DATA_SEPERATOR.getBytes().length;
				    			  index = message.indexOf(DATA_SEPERATOR, start);
			    			  }
			    		  }
			    		  // Keeps the unfinished tail; when no separator was found, the whole
			    		  // message waits for the next read.
			    		  pending = message.substring(start);
			    		  error = 0;
		    		  } else {
		    			  error++;
		    			  if (error > 10)
		    				  listen = false;
		    		  }
		    	  } else {
		    		  listen = false;
		    	  }
	    	 } catch (IOException e) {
		    		  // A SocketException, as from a closed or reset socket, ends the loop; other
		    		  // IO errors let it retry after the pause.
		    		  if (e instanceof SocketException) {
		    			  listen = false;
		    		  }
		     } catch (Exception e) {
		    	 listen = false;
		     }
    		 try {
    			 if (listen) { 
    				 Thread.sleep(500);
    			 } else {
    				 // The loop ended for a reason other than a received disconnect, so the peer
    				 // is told with a disconnect frame; closing the stream also closes the socket.
    				 if (!disconnect) {
    					 OutputStream writer = socket.getOutputStream();
    					 byte[] message = "disconnect".getBytes();
    					 byte[] seperator = DATA_SEPERATOR.getBytes();
    					 byte[] data = new byte[ message.length + seperator.length];
    					 int offset = 0;
    					 for (int i = 0; i < message.length; i++) { 
    						 data[i] = message[i];
    						 offset++;
    					 }
    					 for (int i = 0; i < seperator.length; i++)
    						 data[offset + i] = seperator[i];
    					 writer.write(data);
    					 writer.flush();
    					 writer.close();
    				 }
    				 
    			 }
    		 } catch (InterruptedException e) {
    			 
    		 } catch (IOException e) {
    			 
    		 } finally {
	    		try {
    				// The finally runs on every pass but acts only once listen is false: the
    				// closed listener is called before the socket is closed.
    				if (!listen) {
    					if (onSocketClosedListener != null) {
    						onSocketClosedListener.onSocketClosed(connection);
    					}
    					socket.close();
    				}
    			} catch (IOException ex) {
    				
    			}
	    	}
	      }
	    }
	}
	  
	/**
	 * Hands every accepted socket to its listener; an IOException from accept is skipped and
	 * retried after 500 ms, and the loop stops once the server socket reports closed or another
	 * exception occurs.
	 */
	static class AcceptThread extends Thread {
		private ServerSocket socket;
		private boolean listen;
		
		interface AcceptListener {						
			abstract void onAccept(Socket socket);
		};
		
		private AcceptListener listener;
		
		AcceptThread(ServerSocket socket, AcceptListener listener) {
			this.socket = socket;
			listen = true;
			this.listener = listener;
		}
		
	    @Override
	    public void run() {
	      super.run();
	      
	      while (listen) {
	    	  try {
	    		  if (socket != null && !socket.isClosed()) {	    			  
	    			  Socket s = socket.accept();
	    			  listener.onAccept(s);
	    		  } else {
	    			  listen = false;
	    		  }
	    	  } catch (IOException e) {
	    		  
	    	  } catch (Exception e) {
		    	  listen = false;
		      }
    		  try {
    			  if (listen) {
    				  Thread.sleep(500);
    			  }
    		  } catch (InterruptedException e) {

    		  } 
	      }
	    }
	  };
	  
    /**
     * Outgoing socket to slave; a new one is made per connect, and it is cleared by its receive
     * thread only while it is still the same socket.
     */
    private Socket tcpSocket;
    	
	/**
	 * Socket of the single incoming peer; a later accept replaces it.
	 */
	private Socket masterSocket;
	private Transport master;
	private Transport slave;
	private ServerSocket tcpServerSocket;
	  
	protected IPConnection2(InetAddress inetAddress, int port) { super(inetAddress, port); }	
	protected IPConnection2(String hostname) { super(hostname); }
	protected IPConnection2(Context context) { super(context); }


	
	@Override
	protected IPConnection onNewInstance(InetAddress inetAddress, int port) {
		return new IPConnection2(inetAddress, port);
	}

	
	@Override
	protected int onGetConnectPort() {
		try {
			tcpServerSocket = new ServerSocket();
			// Binding to null picks an ephemeral port on a local address; the port returned below
			// is what peers must dial.
			tcpServerSocket.bind(null);
			AcceptThread acceptThread = new AcceptThread(tcpServerSocket, new AcceptThread.AcceptListener() {
				
				@Override
				public void onAccept(Socket socket) {
					// Only one incoming peer is kept: the earlier master is sent a disconnect
					// frame and closed before the new socket takes its place.
					if (masterSocket != null && !masterSocket.isClosed()) {
				    	try {
				    		send("disconnect".getBytes(), master);
							masterSocket.close();
						} catch (IOException e) {
							 
						}
						master = null;
					}
					masterSocket = socket;
					// The new master has no name until its first connect message arrives.
					master = new IPConnection2(masterSocket.getInetAddress(), masterSocket.getPort());
					ReceiveThread receiveThread = new ReceiveThread(masterSocket, master, new ReceiveThread.ReceivedListener() {
						
						@Override
						public void onReceived(byte[] data, Transport connection) {
							// Before naming, only a connect message with a non-empty string
							// argument is handled, setting the name and reporting the connection;
							// other frames are dropped.
							if (connection.getName() == null) {
								try {
									ProtocolMessage msg = new ProtocolMessage(new String(data).trim());
									if (msg.command == "connect") {
										if (msg.strArg != null && msg.strArg.length() > 0) {
											connection.setName(msg.strArg);
											if (mOnConnectedListener != null) { 
												mOnConnectedListener.onConnected(connection);
											}
											return;
										}
									}
								} catch (IllegalArgumentException e) {
									return;
								}
							} else {
								if (mOnReceivedListener != null) {
									mOnReceivedListener.onReceived(connection, data);
									return;
								}
							}
						}
					}, new ReceiveThread.SocketClosedListener() {
						
						@Override
						public void onSocketClosed(Transport connection) {
							if (mOnDisconnectedListener != null) {
								mOnDisconnectedListener.onDisconnected(connection);
							}
						}
					});
					receiveThread.start();
				}
			});
			acceptThread.start();
			return tcpServerSocket.getLocalPort();
		} catch (IOException e) {
				 
		}
		// Returned when the server socket can't be created or bound.
		return -1;
	}
	
	@Override
	public synchronized boolean open() {
		try {
	        ConnectivityManager connMgr = 
	                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);		 
	        // A true result only means InitTask was started with the active network type; it is
	        // false without an active network or on any exception.
	        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	        if (networkInfo != null) {
	        	new InitTask().execute(networkInfo.getType());
	        } else {
	        	return false;
	        }
	        return true;
		} catch (Exception e) {
			return false;
		}
	}


	@Override
	public synchronized boolean close() {
		super.close();
		// Tears down the outgoing session first, then the master socket, then the server socket,
		// whose closing makes the accept loop end.
		disconnect(slave);
		if (masterSocket != null) {
			if (masterSocket.isConnected()) {
				try {
					masterSocket.close();
				} catch (IOException e) {
					
				}
				
			}
			masterSocket = null;
			master = null;
        }
		if (tcpServerSocket != null) {
			if (!tcpServerSocket.isClosed()) {
				try {
					tcpServerSocket.close();
				} catch (IOException e) {
					
				}
				
			}
        }
		return true;
	}

	@Override
	public boolean connect(final Transport slave){
		if (connectSocket == null )
    		throw new IllegalStateException("connect. socket is not established.");
		if (tcpSocket == null) {
			tcpSocket = new Socket();
		}
		// An existing slave session is ended first, with a one-second wait, and a fresh socket is
		// used for the new one.
		if (tcpSocket.isConnected() && this.slave != null) {
			disconnect(this.slave);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tcpSocket = new Socket();
		}
	    // The target must be an IPConnection2, or the cast throws ClassCastException; its address
	    // and port give the endpoint.
	    final IPConnection2 con = (IPConnection2)slave;
		InetSocketAddress endpoint = new InetSocketAddress(con.address.inetAddress, con.address.port);
		try {
			tcpSocket.connect(endpoint);
			// The first frame names this side, which the accepting peer's listener needs before it
			// passes on any other frame.
			ProtocolMessage msg = new ProtocolMessage("connect");
			msg.strArg = getName();
			OutputStream writer = tcpSocket.getOutputStream();
			byte[] seperator = DATA_SEPERATOR.getBytes();
			byte[] message = msg.toString().getBytes();
			byte[] data = new byte[message.length + seperator.length];
			int offset = 0;
			// Payload bytes come first, then the 7 separator bytes, so "abc" becomes a 10-byte
			// frame.
			for (int i = 0; i < message.length; i++) 
				data[i] = message[offset++];
			for (int i = 0; i < seperator.length; i++)
				data[offset + i] = seperator[i];

			writer.write(data);
			writer.flush();
		} catch (IOException e) {
			// a socket whose connect failed can't connect again: the next connect takes a new one
			tcpSocket = null;
			return false;
		}
		this.slave = slave;
		Log.e("hsm","slave has changed to " + this.slave);
		// Captured so the close callback clears tcpSocket and slave only if no later connect has
		// replaced this socket.
		final Socket socket = tcpSocket;
		ReceiveThread receiveThread = new ReceiveThread(tcpSocket, this.slave, new ReceiveThread.ReceivedListener() {
			
			@Override
			public void onReceived(byte[] data, Transport connection) {
				if (mOnReceivedListener != null) {
					mOnReceivedListener.onReceived(connection, data);
				}
			}
		}, new ReceiveThread.SocketClosedListener(){

			@Override
			public void onSocketClosed(Transport connection) {
				if (mOnDisconnectedListener != null) {
					mOnDisconnectedListener.onDisconnected(connection);
				}
				if (tcpSocket == socket) {
					tcpSocket = null;
					IPConnection2.this.slave = null;
				}
			}});
        receiveThread.start();
		return true;
	}

	@Override
	public void disconnect(final Transport slave){
		// the receive thread drops tcpSocket once the other side closes, which the disconnect message can make it do
		final Socket socket = tcpSocket;
    	// Acts only for the current slave with a connected socket: a disconnect frame is sent,
    	// both directions are shut down, then the socket is closed.
    	if (slave != null && slave.equals(this.slave) && socket != null && socket.isConnected()) {
    		try {
    			send(new ProtocolMessage("disconnect").toString().getBytes(), this.slave);
    			socket.shutdownInput();
    			socket.shutdownOutput();
    			socket.close();
    		} catch (IOException e) {

    		}
    	}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Two connections are equal when their addresses match, whatever their names.
		return o instanceof IPConnection2 && ((IPConnection) o).address.equals(address);
	}

    @Override 
    public void send(final byte[] message, final Transport connection) {
    	if (!init)
    		throw new IllegalStateException("send. connection init failed.");
    	Log.e("hsm", new String(message) + "-----------connection------" + connection);
    	final Socket socket;
    	// The socket is chosen by reference against slave and master; any other transport is
    	// ignored without sending.
    	if (connection == slave)
    		socket = this.tcpSocket;
    	else
    		if (connection == master)
    			socket = masterSocket;
    		else return;
    	try {
    		// An empty or null payload throws IllegalArgumentException to the caller, since only
    		// IOException is caught here.
    		if (message == null || message.length == 0)
    			throw new IllegalArgumentException("sending data is null.");
    		if (!socket.isConnected())
    			throw new IllegalStateException("does not connect to " + connection.toString());
    		OutputStream writer = socket.getOutputStream();
    		if (DEBUG)
    			Log.v(TAG, "send. " + new String(message) + " to " + connection.toString());
    		byte[] seperator = DATA_SEPERATOR.getBytes();
    		byte[] data = new byte[message.length + seperator.length];
    		for (int i = 0; i < message.length; i++) 
    			data[i] = message[i];
    		for (int i = 0; i < seperator.length; i++)
    			data[message.length + i] = seperator[i];

    		writer.write(data);
    		writer.flush();
    	} catch (IOException e) {

    	} 
    } 

}
