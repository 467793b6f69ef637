/*
 * Stand-in for the cinema chat-room server of the TV module (a TCP server the app reaches through the
 * tvgeek_im_host / tvgeek_im_port settings). It speaks the packet format the app writes and reads:
 * a 7-byte header [version 1][mask][command][body length, 4 bytes big-endian] and a JSON body.
 * Commands: 5 login -> 6 answer (code 10007, data.userid) and 9 "joined" to everyone in the room (the user's nick:
 * the nickname of the account whose session the token is, else the login name);
 * 11 chat -> 12 "sent" (10000) to the sender and 11 with the message to everyone in the room;
 * 17 user list of a user's room (or of a room) -> 18 (10005, data.groups[0].users); a closed connection -> 10 "left" to the others.
 * Run: java stubchat.ChatServer [port] (default 18888), loopback only.
 */
package stubchat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class ChatServer implements Runnable {

    static final int LOGIN = 5, LOGIN_RESP = 6, JOINED = 9, LEFT = 10, CHAT = 11, CHAT_RESP = 12,
            USERS = 17, USERS_RESP = 18;

    private final ServerSocket server;
    private final Map<String, List<Client>> rooms = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    /** The nickname of the account a session token belongs to, or null (none known on its own). */
    private final Function<String, String> nicknames;

    public ChatServer(int port) throws IOException {
        this(port, token -> null);
    }

    public ChatServer(int port, Function<String, String> nicknames) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.nicknames = nicknames;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        ChatServer s = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 18888);
        System.out.println("chat server on 127.0.0.1:" + s.getPort());
        s.run();
    }

    /** Starts accepting on a daemon thread. */
    public ChatServer start() {
        Thread t = new Thread(this, "chat-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(new Client(socket), "chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        String userId;
        String nick;
        String room;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int command, JsonObject body) {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer bb = ByteBuffer.allocate(7 + bytes.length);
            bb.put((byte) 1).put((byte) 0).put((byte) command).putInt(bytes.length).put(bytes);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(bb.array());
                out.flush();
            } catch (IOException ignored) {
            }
        }

        JsonObject user() {
            JsonObject u = new JsonObject();
            u.addProperty("id", userId);
            u.addProperty("nick", nick);
            u.addProperty("avatar", "");
            return u;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte version = in.readByte();
                    byte mask = in.readByte();
                    if ((mask & 0x20) != 0) {
                        in.readInt();
                    }
                    int command = in.readUnsignedByte();
                    int length = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (version != 1) {
                        break;
                    }
                    handle(command, new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (Exception e) {
                // connection closed or unreadable packet
            }
            leave();
        }

        private String str(JsonObject o, String key) {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
        }

        void handle(int command, JsonObject body) {
            switch (command) {
                case LOGIN: {
                    JsonObject answer = new JsonObject();
                    String roomId = str(body, "roomId");
                    if (roomId.isEmpty() || str(body, "token").isEmpty()) {
                        answer.addProperty("code", 10008);
                        answer.addProperty("msg", "login refused");
                        send(LOGIN_RESP, answer);
                        return;
                    }
                    leave();
                    userId = "u" + ids.getAndIncrement();
                    nick = nicknames.apply(str(body, "token"));
                    if (nick == null || nick.isEmpty()) {
                        nick = str(body, "loginname").isEmpty() ? "null" : str(body, "loginname");
                    }
                    room = roomId;
                    answer.addProperty("code", 10007);
                    answer.addProperty("msg", "ok");
                    JsonObject data = new JsonObject();
                    data.addProperty("userid", userId);
                    answer.add("data", data);
                    send(LOGIN_RESP, answer);
                    rooms.computeIfAbsent(room, k -> new CopyOnWriteArrayList<>()).add(this);
                    broadcast(JOINED, notice(this));
                    return;
                }
                case CHAT: {
                    JsonObject answer = new JsonObject();
                    String group = str(body, "group_id");
                    if (room == null || !room.equals(group) || str(body, "content").isEmpty()) {
                        answer.addProperty("code", 10002);
                        answer.addProperty("msg", "not sent");
                        send(CHAT_RESP, answer);
                        return;
                    }
                    answer.addProperty("code", 10000);
                    answer.addProperty("msg", "ok");
                    send(CHAT_RESP, answer);
                    JsonObject data = new JsonObject();
                    data.addProperty("msgType", body.has("msgType") ? body.get("msgType").getAsInt() : 0);
                    data.addProperty("from", userId);
                    data.addProperty("to", str(body, "to"));
                    data.addProperty("group_id", room);
                    data.addProperty("content", str(body, "content"));
                    data.addProperty("createTime", System.currentTimeMillis());
                    JsonObject message = new JsonObject();
                    message.addProperty("code", 10000);
                    message.add("data", data);
                    broadcast(CHAT, message);
                    return;
                }
                case USERS: {
                    JsonObject answer = new JsonObject();
                    // userid names a user (the answer lists the users of that user's room) or a room
                    String group = str(body, "userid");
                    for (List<Client> room : rooms.values()) {
                        for (Client c : room) {
                            if (group.equals(c.userId)) {
                                group = c.room;
                            }
                        }
                    }
                    List<Client> members = rooms.get(group);
                    if (members == null) {
                        answer.addProperty("code", 10006);
                        answer.addProperty("msg", "no such group");
                        send(USERS_RESP, answer);
                        return;
                    }
                    JsonArray users = new JsonArray();
                    for (Client c : members) {
                        users.add(c.user());
                    }
                    JsonObject g = new JsonObject();
                    g.addProperty("group_id", group);
                    g.add("users", users);
                    JsonArray groups = new JsonArray();
                    groups.add(g);
                    JsonObject data = new JsonObject();
                    data.add("groups", groups);
                    answer.addProperty("code", 10005);
                    answer.add("data", data);
                    send(USERS_RESP, answer);
                    return;
                }
                default:
                    break;
            }
        }

        private JsonObject notice(Client who) {
            JsonObject data = new JsonObject();
            data.add("user", who.user());
            data.addProperty("group", who.room);
            JsonObject o = new JsonObject();
            o.addProperty("code", 10000);
            o.add("data", data);
            return o;
        }

        private void broadcast(int command, JsonObject body) {
            List<Client> members = rooms.get(room);
            if (members != null) {
                for (Client c : members) {
                    c.send(command, body);
                }
            }
        }

        private void leave() {
            if (room != null) {
                List<Client> members = rooms.get(room);
                if (members != null && members.remove(this)) {
                    broadcast(LEFT, notice(this));
                }
                room = null;
            }
        }
    }
}
