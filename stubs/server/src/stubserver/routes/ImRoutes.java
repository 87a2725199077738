package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Stands in for the IM cloud (Easemob / Hyphenate) that the SDK stand-in in stubs/sdk/src/com/hyphenate
 * talks to. The IM accounts are the app server's: a user logs in with the IM password registered
 * through registerOrModifyHX ({@link Store#imPassword}).
 * <p>
 * Protocol (all POST form fields; answers in the usual envelope, refusals with the IM error code as
 * {@code code}: 200 already logged in, 202 wrong password, 204 no such IM account, 206 logged in on
 * another device, 210 blacklisted, 500 bad message, 602 not a group member, 700 no such chat room):
 * <ul>
 * <li>{@code im/login} user, password: data {token}. A new login ends the user's previous session.</li>
 * <li>Every other call carries user and token. {@code im/logout}.</li>
 * <li>{@code im/send} message (JSON: id, from, to, chatType Chat|GroupChat|ChatRoom, type, body, attrs):
 * stores it; data {seq, time}.</li>
 * <li>{@code im/sync} since: the user's messages with a seq above since (one-to-one ones sent or received,
 * those of the groups the user belongs to and of the chat rooms joined since joining), each with
 * {@code fresh} (not handed out before) and {@code read} (marked read); plus pending events
 * ({@code contactDeleted}, {@code memberJoined}); data {messages, events, last}.</li>
 * <li>{@code im/read} conversation, seq: marks the conversation read up to seq.
 * {@code im/hide} msgId: drops a message from the user's history.</li>
 * <li>{@code im/groups}: data {groups: [{id, members}]} of the user; {@code im/group/join} group, reason.
 * Group members are the app server's ({@link ChatRoutes#groupMemberNames}) plus those who joined here.</li>
 * <li>{@code im/room/join} room, {@code im/room/leave} room, {@code im/room} room: data {id, members}.</li>
 * <li>{@code im/blacklist/add} target, {@code im/blacklist/remove} target; {@code im/contact/delete} target.</li>
 * <li>{@code im/file?user&token&name} with the file as raw body: data {url}; the file is served at
 * {@code files/<key>} like uploads ({@link UploadRoutes}).</li>
 * </ul>
 */
public class ImRoutes implements ReplacementServer.Routes {

    /** The IM state of one server, kept in its store. */
    public static final class State {
        final List<JsonObject> messages = new ArrayList<>();
        long nextSeq = 1;
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, Long> handedOut = new HashMap<>();
        final Map<String, Map<String, Long>> readUpTo = new HashMap<>();
        final Map<String, Set<String>> hidden = new HashMap<>();
        final Map<String, Set<String>> blacklists = new HashMap<>();
        final Map<String, Set<String>> joinedGroups = new HashMap<>();
        final Set<String> knownGroups = new LinkedHashSet<>();
        final Map<String, Map<String, Long>> rooms = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> events = new HashMap<>();
        long nextFile = 1;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    @Override
    public void register(ReplacementServer server) {
        server.post("im/login", this::login);
        server.post("im/logout", this::logout);
        server.post("im/send", this::send);
        server.post("im/sync", this::sync);
        server.post("im/read", this::read);
        server.post("im/hide", this::hide);
        server.post("im/groups", this::groups);
        server.post("im/group/join", this::joinGroup);
        server.post("im/room/join", this::joinRoom);
        server.post("im/room/leave", this::leaveRoom);
        server.post("im/room", this::room);
        server.post("im/blacklist/add", this::blacklistAdd);
        server.post("im/blacklist/remove", this::blacklistRemove);
        server.post("im/contact/delete", this::deleteContact);
        server.post("im/file", this::file);
    }

    private static ApiError imError(int code, String message) {
        return new ApiError(String.valueOf(code), message);
    }

    private static String field(Ctx ctx, String name) {
        String value = ctx.form(name);
        if (value == null || value.trim().isEmpty())
            throw imError(500, "missing " + name);
        return value.trim();
    }

    /** The user whose session token came with the request. */
    private static String session(Ctx ctx, State s) {
        String user = field(ctx, "user");
        String token = ctx.form("token");
        String current = s.tokens.get(user);
        if (current == null)
            throw imError(201, "User is not logged in");
        if (!current.equals(token))
            throw imError(206, "User logged in on another device");
        return user;
    }

    private Object login(Ctx ctx) {
        String user = field(ctx, "user");
        String password = ctx.form("password");
        String registered = ctx.store().imPassword(user);
        if (registered == null)
            throw imError(204, "User not found");
        if (!registered.equals(password))
            throw imError(202, "Invalid password");
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes)
            token.append(String.format("%02x", b));
        State s = state(ctx.store());
        synchronized (s) {
            s.tokens.put(user, token.toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token.toString());
        return data;
    }

    private Object logout(Ctx ctx) {
        State s = state(ctx.store());
        synchronized (s) {
            s.tokens.remove(session(ctx, s));
        }
        return null;
    }

    /** Called without holding the IM state's lock (the chat area takes its own). */
    private static Set<String> groupMembers(Store store, State s, String group) {
        Set<String> members = new LinkedHashSet<>(ChatRoutes.groupMemberNames(store, group));
        synchronized (s) {
            members.addAll(s.joinedGroups.getOrDefault(group, new HashSet<>()));
        }
        return members;
    }

    private Object send(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        JsonObject message;
        try {
            JsonElement e = JsonParser.parseString(field(ctx, "message"));
            message = e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw imError(500, "message is not JSON");
        }
        for (String key : new String[]{"id", "to", "chatType", "type"})
            if (!message.has(key) || message.get(key).getAsString().isEmpty())
                throw imError(500, "message has no " + key);
        String chatType = message.get("chatType").getAsString();
        String to = message.get("to").getAsString();
        // the group's members come from the chat area's state: read them before taking the IM lock
        Set<String> members = "GroupChat".equals(chatType) ? groupMembers(store, s, to) : null;
        synchronized (s) {
            String from = session(ctx, s);
            message.addProperty("from", from);
            switch (chatType) {
                case "Chat":
                    if (s.blacklists.getOrDefault(to, new HashSet<>()).contains(from))
                        throw imError(210, "You are in the addressee's blacklist");
                    break;
                case "GroupChat":
                    if (!members.contains(from))
                        throw imError(602, "Not a member of group " + to);
                    s.knownGroups.add(to);
                    break;
                case "ChatRoom":
                    if (!s.rooms.getOrDefault(to, new HashMap<>()).containsKey(from))
                        throw imError(700, "Not in chat room " + to);
                    break;
                default:
                    throw imError(500, "unknown chatType " + chatType);
            }
            for (JsonObject old : s.messages)
                if (old.get("id").getAsString().equals(message.get("id").getAsString()))
                    throw imError(500, "message id already used");
            long seq = s.nextSeq++;
            long time = System.currentTimeMillis();
            message.addProperty("seq", seq);
            message.addProperty("time", time);
            s.messages.add(message);
            JsonObject data = new JsonObject();
            data.addProperty("seq", seq);
            data.addProperty("time", time);
            return data;
        }
    }

    /** The conversation a message belongs to, seen by user. */
    private static String conversation(JsonObject m, String user) {
        String from = m.get("from").getAsString();
        String to = m.get("to").getAsString();
        if (!"Chat".equals(m.get("chatType").getAsString()))
            return to;
        return from.equals(user) ? to : from;
    }

    private Object sync(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        Map<String, Set<String>> members = new HashMap<>();
        List<String> groups;
        synchronized (s) {
            groups = new ArrayList<>(s.knownGroups);
        }
        for (String group : groups)
            members.put(group, groupMembers(store, s, group));
        long since;
        try {
            since = Long.parseLong(ctx.form("since") == null ? "0" : ctx.form("since").trim());
        } catch (NumberFormatException e) {
            throw imError(500, "bad since");
        }
        synchronized (s) {
            String user = session(ctx, s);
            long handedOut = s.handedOut.getOrDefault(user, 0L);
            Set<String> hidden = s.hidden.getOrDefault(user, new HashSet<>());
            Map<String, Long> read = s.readUpTo.getOrDefault(user, new HashMap<>());
            JsonArray out = new JsonArray();
            long last = since;
            for (JsonObject m : s.messages) {
                long seq = m.get("seq").getAsLong();
                if (seq <= since || hidden.contains(m.get("id").getAsString()))
                    continue;
                String from = m.get("from").getAsString();
                String to = m.get("to").getAsString();
                boolean mine = from.equals(user);
                boolean visible;
                switch (m.get("chatType").getAsString()) {
                    case "Chat":
                        visible = mine || to.equals(user);
                        break;
                    case "GroupChat":
                        visible = mine || members.getOrDefault(to, new HashSet<>()).contains(user);
                        break;
                    default:
                        Long joined = s.rooms.getOrDefault(to, new HashMap<>()).get(user);
                        visible = mine || (joined != null && seq > joined);
                }
                if (!visible)
                    continue;
                JsonObject copy = m.deepCopy();
                copy.addProperty("fresh", seq > handedOut);
                copy.addProperty("read", mine || seq <= read.getOrDefault(conversation(m, user), 0L));
                out.add(copy);
                last = Math.max(last, seq);
            }
            s.handedOut.put(user, Math.max(handedOut, last));
            JsonArray events = new JsonArray();
            List<JsonObject> pending = s.events.remove(user);
            if (pending != null)
                for (JsonObject e : pending)
                    events.add(e);
            JsonObject data = new JsonObject();
            data.add("messages", out);
            data.add("events", events);
            data.addProperty("last", last);
            return data;
        }
    }

    private Object read(Ctx ctx) {
        State s = state(ctx.store());
        String conversation = field(ctx, "conversation");
        long seq;
        try {
            seq = Long.parseLong(field(ctx, "seq"));
        } catch (NumberFormatException e) {
            throw imError(500, "bad seq");
        }
        synchronized (s) {
            String user = session(ctx, s);
            s.readUpTo.computeIfAbsent(user, k -> new HashMap<>()).merge(conversation, seq, Math::max);
        }
        return null;
    }

    private Object hide(Ctx ctx) {
        State s = state(ctx.store());
        String msgId = field(ctx, "msgId");
        synchronized (s) {
            s.hidden.computeIfAbsent(session(ctx, s), k -> new HashSet<>()).add(msgId);
        }
        return null;
    }

    private static JsonObject members(String id, Set<String> members) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        JsonArray array = new JsonArray();
        for (String m : members)
            array.add(m);
        o.add("members", array);
        return o;
    }

    private Object groups(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        String user;
        List<String> known;
        synchronized (s) {
            user = session(ctx, s);
            known = new ArrayList<>(s.knownGroups);
        }
        JsonArray array = new JsonArray();
        for (String group : known) {
            Set<String> members = groupMembers(store, s, group);
            if (members.contains(user))
                array.add(members(group, members));
        }
        JsonObject data = new JsonObject();
        data.add("groups", array);
        return data;
    }

    /** Groups are open here: applying joins; the other members hear memberJoined. */
    private Object joinGroup(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        String group = field(ctx, "group");
        Set<String> before = groupMembers(store, s, group);
        synchronized (s) {
            String user = session(ctx, s);
            if (!before.contains(user)) {
                for (String member : before)
                    s.events.computeIfAbsent(member, k -> new ArrayList<>()).add(event("memberJoined", user, group));
            }
            s.joinedGroups.computeIfAbsent(group, k -> new LinkedHashSet<>()).add(user);
            s.knownGroups.add(group);
        }
        return members(group, groupMembers(store, s, group));
    }

    private static JsonObject event(String type, String user, String group) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("user", user);
        if (group != null)
            e.addProperty("group", group);
        return e;
    }

    /** A chat room comes into being when someone first joins it. */
    private Object joinRoom(Ctx ctx) {
        State s = state(ctx.store());
        String room = field(ctx, "room");
        synchronized (s) {
            String user = session(ctx, s);
            Map<String, Long> members = s.rooms.computeIfAbsent(room, k -> new LinkedHashMap<>());
            members.putIfAbsent(user, s.nextSeq - 1);
            return members(room, members.keySet());
        }
    }

    private Object leaveRoom(Ctx ctx) {
        State s = state(ctx.store());
        String room = field(ctx, "room");
        synchronized (s) {
            String user = session(ctx, s);
            Map<String, Long> members = s.rooms.get(room);
            if (members == null || members.remove(user) == null)
                throw imError(700, "Not in chat room " + room);
        }
        return null;
    }

    private Object room(Ctx ctx) {
        State s = state(ctx.store());
        String room = field(ctx, "room");
        synchronized (s) {
            session(ctx, s);
            Map<String, Long> members = s.rooms.get(room);
            if (members == null)
                throw imError(700, "No chat room " + room);
            return members(room, members.keySet());
        }
    }

    private Object blacklistAdd(Ctx ctx) {
        State s = state(ctx.store());
        String target = field(ctx, "target");
        synchronized (s) {
            s.blacklists.computeIfAbsent(session(ctx, s), k -> new HashSet<>()).add(target);
        }
        return null;
    }

    private Object blacklistRemove(Ctx ctx) {
        State s = state(ctx.store());
        String target = field(ctx, "target");
        synchronized (s) {
            Set<String> list = s.blacklists.get(session(ctx, s));
            if (list != null)
                list.remove(target);
        }
        return null;
    }

    /** The other user hears contactDeleted; the one-to-one history leaves both users' views. */
    private Object deleteContact(Ctx ctx) {
        State s = state(ctx.store());
        String target = field(ctx, "target");
        synchronized (s) {
            String user = session(ctx, s);
            for (JsonObject m : s.messages) {
                if (!"Chat".equals(m.get("chatType").getAsString()))
                    continue;
                String from = m.get("from").getAsString();
                String to = m.get("to").getAsString();
                if ((from.equals(user) && to.equals(target)) || (from.equals(target) && to.equals(user))) {
                    s.hidden.computeIfAbsent(user, k -> new HashSet<>()).add(m.get("id").getAsString());
                    s.hidden.computeIfAbsent(target, k -> new HashSet<>()).add(m.get("id").getAsString());
                }
            }
            s.events.computeIfAbsent(target, k -> new ArrayList<>()).add(event("contactDeleted", user, null));
        }
        return null;
    }

    private Object file(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        String name = ctx.form("name") == null ? "file" : ctx.form("name").replaceAll("[^A-Za-z0-9._-]", "_");
        String key;
        synchronized (s) {
            session(ctx, s);
            key = "im-" + (s.nextFile++) + "-" + name;
        }
        store.putFile("im-files", key, ctx.body());
        JsonObject data = new JsonObject();
        data.addProperty("url", ctx.baseUrl() + "files/" + key);
        return data;
    }
}
