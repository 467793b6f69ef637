/*
 * Stand-in for OkSocket 1.x (com.xuhao.android.libsocket.sdk.OkSocket): opens a connection manager
 * for an address. The manager is a small working TCP client: connect() opens the socket on a
 * thread, a reader splits the stream into packets with the options' header protocol, send() writes
 * on a writer thread, and every event reaches the registered adapters on the main thread.
 */
package com.xuhao.android.libsocket.sdk;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.protocol.IHeaderProtocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkSocket {

    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_COMPLETE = "action_read_complete";
    public static final String ACTION_WRITE_COMPLETE = "action_write_complete";

    public static IConnectionManager open(ConnectionInfo info) {
        return new Manager(info);
    }

    private static class Manager implements IConnectionManager {
        private final ConnectionInfo mInfo;
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private final List<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
        private OkSocketOptions mOptions = new OkSocketOptions.Builder().build();
        private volatile Socket mSocket;
        private volatile boolean mConnected;
        private volatile boolean mClosing;
        private ExecutorService mWriter;

        Manager(ConnectionInfo info) {
            mInfo = info;
        }

        @Override
        public IConnectionManager option(OkSocketOptions options) {
            // This stub reads only the header protocol, read byte order and connect timeout from
            // the options, so it never reconnects after a drop and never sends heartbeats; the
            // library reconnects through the options' reconnection manager and can send pulses.
            mOptions = options;
            return this;
        }

        @Override
        public synchronized void connect() {
            if (mSocket != null) {
                return;
            }
            mClosing = false;
            final Socket socket = new Socket();
            mSocket = socket;
            mWriter = Executors.newSingleThreadExecutor();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()),
                                mOptions.getConnectTimeoutSecond() * 1000);
                        mConnected = true;
                    } catch (final IOException e) {
                        close();
                        dispatch(new Event() {
                            public void on(SocketActionAdapter a) {
                                a.onSocketConnectionFailed(null, mInfo, ACTION_CONNECTION_FAILED, e);
                            }
                        });
                        return;
                    }
                    dispatch(new Event() {
                        public void on(SocketActionAdapter a) {
                            a.onSocketConnectionSuccess(null, mInfo, ACTION_CONNECTION_SUCCESS);
                        }
                    });
                    read(socket);
                }
            }, "OkSocket-reader").start();
        }

        private void read(Socket socket) {
            Exception failure = null;
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                IHeaderProtocol protocol = mOptions.getHeaderProtocol();
                while (true) {
                    byte[] head = new byte[protocol.getHeaderLength()];
                    in.readFully(head);
                    int bodyLength = protocol.getBodyLength(head, mOptions.getReadByteOrder());
                    if (bodyLength < 0) {
                        throw new IOException("bad packet header");
                    }
                    byte[] body = new byte[bodyLength];
                    in.readFully(body);
                    final OriginalData data = new OriginalData();
                    data.setHeadBytes(head);
                    data.setBodyBytes(body);
                    dispatch(new Event() {
                        public void on(SocketActionAdapter a) {
                            a.onSocketReadResponse(null, mInfo, ACTION_READ_COMPLETE, data);
                        }
                    });
                }
            } catch (IOException e) {
                failure = mClosing ? null : e;
            }
            close();
            final Exception cause = failure;
            dispatch(new Event() {
                public void on(SocketActionAdapter a) {
                    a.onSocketDisconnection(null, mInfo, ACTION_DISCONNECTION, cause);
                }
            });
        }

        private synchronized void close() {
            mConnected = false;
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException ignored) {
                }
                mSocket = null;
            }
            if (mWriter != null) {
                mWriter.shutdown();
                mWriter = null;
            }
        }

        @Override
        public void disconnect() {
            mClosing = true;
            Socket socket = mSocket;
            if (socket != null) {
                try {
                    socket.shutdownInput();
                } catch (IOException e) {
                    close();
                }
            }
        }

        @Override
        public boolean isConnect() {
            return mConnected;
        }

        @Override
        public synchronized IConnectionManager send(final ISendable sendable) {
            final Socket socket = mSocket;
            if (socket == null || mWriter == null) {
                return this;
            }
            mWriter.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = socket.getOutputStream();
                        out.write(sendable.parse());
                        out.flush();
                        dispatch(new Event() {
                            public void on(SocketActionAdapter a) {
                                a.onSocketWriteResponse(null, mInfo, ACTION_WRITE_COMPLETE, sendable);
                            }
                        });
                    } catch (IOException e) {
                        disconnect();
                    }
                }
            });
            return this;
        }

        @Override
        public void registerReceiver(SocketActionAdapter adapter) {
            if (adapter != null && !mReceivers.contains(adapter)) {
                mReceivers.add(adapter);
            }
        }

        @Override
        public void unRegisterReceiver(SocketActionAdapter adapter) {
            mReceivers.remove(adapter);
        }

        /**
         * Every callback in this stub gets a null Context, while the library hands its callbacks a
         * Context.
         */
        private void dispatch(final Event event) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    for (SocketActionAdapter a : mReceivers) {
                        event.on(a);
                    }
                }
            });
        }
    }

    private interface Event {
        void on(SocketActionAdapter adapter);
    }
}
