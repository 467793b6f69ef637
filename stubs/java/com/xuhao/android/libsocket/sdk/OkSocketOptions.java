/* Stand-in for OkSocket 1.x (com.xuhao.android.libsocket.sdk.OkSocketOptions): connection settings (header protocol, buffer sizes, reconnection). */
package com.xuhao.android.libsocket.sdk;

import com.xuhao.android.libsocket.sdk.connection.AbsReconnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;
import com.xuhao.android.libsocket.sdk.protocol.IHeaderProtocol;

import java.nio.ByteOrder;

public class OkSocketOptions {
    private IHeaderProtocol headerProtocol;
    /**
     * In this stub the header protocol starts as null and the reconnection manager as
     * NoneReconnect, while the library's options come with a default header protocol.
     */
    private AbsReconnectionManager reconnectionManager = new NoneReconnect();
    private int writePackageBytes = 100;
    private int readPackageBytes = 50;
    private int connectTimeoutSecond = 3;
    private ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;

    public IHeaderProtocol getHeaderProtocol() {
        return headerProtocol;
    }

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public int getWritePackageBytes() {
        return writePackageBytes;
    }

    public int getReadPackageBytes() {
        return readPackageBytes;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder() {
        }

        public Builder(OkSocketOptions from) {
            options.headerProtocol = from.headerProtocol;
            options.reconnectionManager = from.reconnectionManager;
            options.writePackageBytes = from.writePackageBytes;
            options.readPackageBytes = from.readPackageBytes;
            options.connectTimeoutSecond = from.connectTimeoutSecond;
            options.readByteOrder = from.readByteOrder;
        }

        public Builder setHeaderProtocol(IHeaderProtocol protocol) {
            options.headerProtocol = protocol;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            options.reconnectionManager = manager;
            return this;
        }

        public Builder setWritePackageBytes(int bytes) {
            options.writePackageBytes = bytes;
            return this;
        }

        public Builder setReadPackageBytes(int bytes) {
            options.readPackageBytes = bytes;
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions built = new OkSocketOptions();
            built.headerProtocol = options.headerProtocol;
            built.reconnectionManager = options.reconnectionManager;
            built.writePackageBytes = options.writePackageBytes;
            built.readPackageBytes = options.readPackageBytes;
            built.connectTimeoutSecond = options.connectTimeoutSecond;
            built.readByteOrder = options.readByteOrder;
            return built;
        }
    }
}
