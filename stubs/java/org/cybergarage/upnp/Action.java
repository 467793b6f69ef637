/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.Action (not served by any registry).
 * Own code: a UPnP action posted to its service's control url as a SOAP request; the out
 * arguments of the answer are read back by name.
 */
package org.cybergarage.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class Action {

    private final String serviceType;
    private final URL controlUrl;
    private final String name;
    private final Map<String, String> inArgs = new LinkedHashMap<String, String>();
    private final Map<String, String> outArgs = new LinkedHashMap<String, String>();

    Action(String serviceType, URL controlUrl, String name) {
        this.serviceType = serviceType;
        this.controlUrl = controlUrl;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * In this stub any argument name is accepted and sent as given, while CyberLink ignores a name
     * the action does not declare.
     */
    public void setArgumentValue(String argName, String value) {
        inArgs.put(argName, value);
    }

    public void setArgumentValue(String argName, int value) {
        inArgs.put(argName, String.valueOf(value));
    }

    public String getArgumentValue(String argName) {
        return outArgs.get(argName);
    }

    public int getArgumentIntegerValue(String argName) {
        try {
            return Integer.parseInt(outArgs.get(argName));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Posts the action; true when the device answered 200 with a SOAP body. */
    public boolean postControlAction() {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(name).append(" xmlns:u=\"").append(serviceType).append("\">");
        for (Map.Entry<String, String> e : inArgs.entrySet()) {
            body.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        outArgs.clear();
        try {
            HttpURLConnection conn = (HttpURLConnection) controlUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + name + "\"");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            InputStream in = conn.getInputStream();
            Document doc = ControlPoint.parse(in);
            in.close();
            conn.disconnect();
            NodeList responses = doc.getElementsByTagNameNS("*", name + "Response");
            if (responses.getLength() == 0) {
                return false;
            }
            NodeList args = responses.item(0).getChildNodes();
            for (int i = 0; i < args.getLength(); i++) {
                Node n = args.item(i);
                if (n instanceof Element) {
                    outArgs.put(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(),
                            n.getTextContent());
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
