/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.ControlPoint (not served by any
 * registry). Own code: sends an SSDP M-SEARCH, reads the LOCATION of each answer, loads the
 * device description from it and reports new devices to the DeviceChangeListeners.
 * The stand-in's extra constructor takes the address the search is sent to, so that discovery can
 * be aimed at this machine; the plain constructor uses the UPnP multicast group.
 */
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class ControlPoint {

    private static final int SEARCH_WAIT_MS = 3000;

    private final InetSocketAddress ssdpAddress;
    private final DeviceList devices = new DeviceList();
    private final List<DeviceChangeListener> listeners = new ArrayList<DeviceChangeListener>();
    private DatagramSocket socket;

    public ControlPoint() {
        this(new InetSocketAddress("239.255.255.250", 1900));
    }

    public ControlPoint(InetSocketAddress ssdpAddress) {
        this.ssdpAddress = ssdpAddress;
    }

    /**
     * Here start only opens the socket; CyberLink's start also listens for device announcements
     * and sends a first search.
     */
    public synchronized boolean start() {
        if (socket != null) {
            return true;
        }
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(500);
        } catch (SocketException e) {
            return false;
        }
        return true;
    }

    public synchronized boolean stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        return true;
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public DeviceList getDeviceList() {
        synchronized (devices) {
            DeviceList copy = new DeviceList();
            copy.addAll(devices);
            return copy;
        }
    }

    public boolean search() {
        return search("ssdp:all");
    }

    /** Sends one M-SEARCH and collects the answers on a background thread. */
    public boolean search(String target) {
        final DatagramSocket s;
        synchronized (this) {
            s = socket;
        }
        if (s == null) {
            return false;
        }
        String msg = "M-SEARCH * HTTP/1.1\r\n" + "HOST: " + ssdpAddress.getHostString() + ":"
                + ssdpAddress.getPort() + "\r\n" + "MAN: \"ssdp:discover\"\r\n" + "MX: 3\r\n"
                + "ST: " + target + "\r\n\r\n";
        try {
            byte[] data = msg.getBytes("UTF-8");
            s.send(new DatagramPacket(data, data.length, ssdpAddress));
        } catch (IOException e) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s);
            }
        }, "ssdp-search").start();
        return true;
    }

    private void receive(DatagramSocket s) {
        long end = System.currentTimeMillis() + SEARCH_WAIT_MS;
        byte[] buf = new byte[2048];
        while (System.currentTimeMillis() < end && !s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                return;
            }
            String location = header(new String(p.getData(), 0, p.getLength()), "LOCATION");
            if (location != null) {
                addDevice(location);
            }
        }
    }

    /**
     * This stub only adds devices found through search answers and never calls deviceRemoved,
     * unlike CyberLink, which also follows announcements and byebye messages.
     */
    private void addDevice(String location) {
        Device dev;
        try {
            URL url = new URL(location);
            InputStream in = url.openStream();
            Document doc = parse(in);
            in.close();
            NodeList list = doc.getElementsByTagName("device");
            if (list.getLength() == 0) {
                return;
            }
            dev = new Device(url, (Element) list.item(0));
        } catch (Exception e) {
            return;
        }
        synchronized (devices) {
            if (devices.contains(dev)) {
                return;
            }
            devices.add(dev);
        }
        List<DeviceChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<DeviceChangeListener>(listeners);
        }
        for (DeviceChangeListener l : copy) {
            l.deviceAdded(dev);
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    /** Text of the first direct child element with this local name, or null. */
    static String childText(Element parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
            if (n instanceof Element && name.equals(local)) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }
}
