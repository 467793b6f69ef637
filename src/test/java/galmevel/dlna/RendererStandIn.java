/*
 * Acts as a UPnP media renderer on loopback for tests. A daemon thread answers SSDP M-SEARCH
 * datagrams with a LOCATION that points at the HTTP server. The HTTP handler serves the device
 * description, the RenderingControl description and SOAP control requests for both services. The
 * SOAP handler updates the public volatile state fields, which tests read from their own thread to
 * check what the client sent. close() ends both the UDP thread and the HTTP server.
 */
package galmevel.dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain stand-in for a TV media renderer on 127.0.0.1: answers SSDP searches on the given UDP
 * port, serves its description and keeps the transport and volume state its SOAP actions set.
 */
public class RendererStandIn {

    /**
     * Service type URNs written into the device description.
     */
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";

    private final DatagramSocket ssdp;
    private final HttpServer http;
    /**
     * This state is written on the HTTP handler thread and read by the test; volatile makes each
     * write visible there. The initial values are what the renderer reports before any command.
     */
    public volatile String uri = "";
    public volatile String transportState = "NO_MEDIA_PRESENT";
    public volatile String position = "0:00:00";
    public volatile int volume = 20;
    public volatile String mute = "0";

    public RendererStandIn(int ssdpPort) throws IOException {
        ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), ssdpPort));
        // Port 0 lets the system pick a free port, which base() reads back; backlog 0 takes the
        // system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        Thread t = new Thread(this::answerSearches, "renderer-ssdp");
        // A daemon thread does not keep the JVM alive if close() is never called.
        t.setDaemon(true);
        t.start();
    }

    public void close() {
        // Closing the socket makes the blocked receive throw, which ends answerSearches.
        ssdp.close();
        // stop(0) waits for no open exchange to finish.
        http.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void answerSearches() {
        // One buffer is reused for every datagram, and a message longer than 2048 bytes is cut
        // off. Each message is decoded before the next receive overwrites it.
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ssdp.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                // Only searches are answered; other SSDP traffic, such as NOTIFY, is skipped.
                if (!msg.startsWith("M-SEARCH")) {
                    continue;
                }
                // The reply goes straight back to the sender's address and port. It names the
                // MediaRenderer type and where its description lives, so the client fetches
                // /desc.xml next.
                byte[] answer = ("HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                        + "LOCATION: " + base() + "/desc.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        if (path.equals("/desc.xml")) {
            body = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>Living Room TV</friendlyName><UDN>uuid:tv-1</UDN><serviceList>"
                    + service(AVT, "avt") + service(RC, "rc") + "</serviceList></device></root>";
        } else if (path.equals("/rc.xml")) {
            // Only the Volume variable is described, with a range of 0 to 60 in steps of 1; a
            // client asking for the maximum volume reads it here.
            body = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><serviceStateTable>"
                    + "<stateVariable><name>Volume</name><dataType>ui2</dataType><allowedValueRange>"
                    + "<minimum>0</minimum><maximum>60</maximum><step>1</step></allowedValueRange>"
                    + "</stateVariable></serviceStateTable></scpd>";
        } else if (path.equals("/avt") || path.equals("/rc")) {
            body = control(ex);
        } else {
            // Other paths get 404, and length -1 means no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        // The header carries the byte count, not the character count, since UTF-8 can take more
        // bytes than characters.
        ex.sendResponseHeaders(200, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String service(String type, String name) {
        // For example, service(RC, "rc") gives SCPDURL /rc.xml and controlURL /rc.
        return "<service><serviceType>" + type + "</serviceType><serviceId>" + name + "</serviceId>"
                + "<SCPDURL>/" + name + ".xml</SCPDURL><controlURL>/" + name + "</controlURL></service>";
    }

    /**
     * synchronized, so SOAP requests that arrive together update and read the state one at a time.
     */
    private synchronized String control(HttpExchange ex) throws IOException {
        // The header looks like "urn:schemas-upnp-org:service:AVTransport:1#Play" in quotes. Once
        // the quotes are removed, the part before '#' is the service type and the part after it is
        // the action.
        String soapAction = ex.getRequestHeaders().getFirst("SOAPACTION").replace("\"", "");
        String serviceType = soapAction.substring(0, soapAction.indexOf('#'));
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        String request = read(ex.getRequestBody());
        Map<String, String> out = new LinkedHashMap<>();
        // Setter actions change state and return no values, while getters add output arguments to
        // out. Unknown actions get an empty response.
        switch (action) {
            case "SetAVTransportURI":
                uri = arg(request, "CurrentURI");
                // A new URI leaves the transport STOPPED until Play arrives.
                transportState = "STOPPED";
                break;
            case "Play":
                transportState = "PLAYING";
                break;
            case "Pause":
                transportState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                transportState = "STOPPED";
                break;
            case "Seek":
                position = arg(request, "Target");
                break;
            case "GetTransportInfo":
                out.put("CurrentTransportState", transportState);
                break;
            case "GetPositionInfo":
                out.put("RelTime", position);
                break;
            case "GetMediaInfo":
                // GetMediaInfo always reports a 30-second duration.
                out.put("MediaDuration", "0:00:30");
                break;
            case "SetVolume":
                // A request without DesiredVolume makes arg return null, and parseInt then throws.
                volume = Integer.parseInt(arg(request, "DesiredVolume"));
                break;
            case "GetVolume":
                out.put("CurrentVolume", String.valueOf(volume));
                break;
            case "SetMute":
                mute = arg(request, "DesiredMute");
                break;
            case "GetMute":
                out.put("CurrentMute", mute);
                break;
            default:
                break;
        }
        // For example, GetVolume on RenderingControl with volume 35 returns <u:GetVolumeResponse
        // xmlns:u="urn:schemas-upnp-org:service:RenderingControl:1"><CurrentVolume>35</CurrentVolume></u:GetVolumeResponse>
        // inside the envelope body.
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope "
                + "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                + "Response xmlns:u=\"" + serviceType + "\">");
        // The LinkedHashMap keeps the output arguments in the order they were put.
        for (Map.Entry<String, String> e : out.entrySet()) {
            b.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</")
                    .append(e.getKey()).append('>');
        }
        return b.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString();
    }

    private static String arg(String body, String name) {
        // Takes the first element of that name whose text holds no '<', and returns null when
        // there is none. Only &amp; is unescaped, so a?x=1&amp;y=2 comes back as a?x=1&y=2.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return m.find() ? m.group(1).replace("&amp;", "&") : null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads to the end of the stream, so the whole SOAP body is in hand before it is decoded.
        while ((n = in.read(buf)) != -1) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }
}
