/*
 * Reads and seeds the backend's in-memory state for tests. Each method locks on the server
 * instance, so it does not interleave with other code synchronized on that object. Relations are
 * stored as "from to" strings, so each is one-way: follows(a, b) says nothing about follows(b, a).
 * The setters reproduce the effect of other users' actions without going through the app.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The tests' window on the backend's memory: what the app's calls left there (the app has no call
 * that reads it back), and state set up as the app's other users would have made it.
 */
public class ServerState {

    public static boolean follows(Server server, String from, String to) {
        synchronized (server) {
            // The key is directional: it is the from id, a space, then the to id.
            return server.follows.contains(from + " " + to);
        }
    }

    public static boolean friends(Server server, String from, String to) {
        synchronized (server) {
            return server.friends.contains(from + " " + to);
        }
    }

    public static boolean blocks(Server server, String from, String to) {
        synchronized (server) {
            return server.blacklist.contains(from + " " + to);
        }
    }

    public static String note(Server server, String from, String to) {
        synchronized (server) {
            return server.notes.get(from + " " + to);
        }
    }

    /** The parameters of each logged call to the path. */
    public static List<Map<String, String>> logged(Server server, String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (server) {
            for (Map<String, Object> log : server.logs) {
                if (path.equals(log.get("path"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>) log.get("params");
                    // The lists hold the logged parameter maps themselves, gathered in log order.
                    list.add(params);
                }
            }
        }
        return list;
    }

    /** The chat log entries (from, to, types, content) sent from the user. */
    public static List<Map<String, Object>> chats(Server server, String from) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (server) {
            for (Map<String, Object> chat : server.chats) {
                if (from.equals(chat.get("from"))) {
                    list.add(chat);
                }
            }
        }
        return list;
    }

    /** Sets a profile field of the user, as a saved profile would. */
    public static void set(Server server, String userId, String key, Object value) {
        synchronized (server) {
            // JsonObject.add replaces any earlier value under the key. Gson turns the value into
            // its JSON form.
            server.user(userId).add(key, Server.GSON.toJsonTree(value));
        }
    }

    /** Gives the user a preview video (a path under the server's base). */
    public static void addVideo(Server server, String userId, String path) {
        synchronized (server) {
            // Creates the user's list on the first video; later paths are appended in order.
            server.videos.computeIfAbsent(userId, k -> new ArrayList<>()).add(path);
        }
    }

    /** Intimacy between two users, as chats and gifts would raise it. */
    public static void addIntimacy(Server server, String a, String b, double delta) {
        synchronized (server) {
            server.addIntimacy(a, b, delta);
        }
    }

    /** Diamonds the one user has spent on the other, as gifts and calls would add up. */
    public static void addSpend(Server server, String from, String to, int diamonds) {
        synchronized (server) {
            // merge adds to any earlier total. Spending 10 and then 5 from a to b leaves 15 under
            // "a b".
            server.spend.merge(from + " " + to, diamonds, Integer::sum);
        }
    }

    /** Settles the rounds that are due and forgets all winners. */
    public static void clearWinners(Server server) {
        synchronized (server) {
            // Settling first lets rounds already due add their winners now, so the clear removes
            // those as well.
            server.settleRounds();
            server.winners.clear();
        }
    }

    /** A Teenpatti winner, as a settled round would add one. */
    public static void addWinner(Server server, String userId, int amount) {
        synchronized (server) {
            // The amount is stored twice, as text under amount and as a number under win_amount.
            // The avatar is left empty.
            server.winners.add(Server.o("avatar", "", "nickname", Server.str(server.user(userId), "nickname"), "amount", String.valueOf(amount), "win_amount", amount));
        }
    }

    /** Sets a value of the app config the backend serves; returns the old one. */
    public static Object setConfig(Server server, String key, Object value) {
        synchronized (server) {
            JsonObject app = server.config.getAsJsonObject("app");
            // Gson reads the old value as a plain Object, so JSON numbers come back as Double and
            // a missing key gives null.
            Object old = Server.GSON.fromJson(app.get(key), Object.class);
            app.add(key, Server.GSON.toJsonTree(value));
            return old;
        }
    }

    /** The user's favourite tags, by catalogue id. */
    public static void setTags(Server server, String userId, String... tagIds) {
        synchronized (server) {
            // Replaces, not adds to, any earlier tags; the list is a fresh, mutable copy.
            server.userTags.put(userId, new ArrayList<>(Arrays.asList(tagIds)));
        }
    }

    /** A comment after a call with the anchor, with its tag titles, as /video/comment keeps it. */
    public static void addComment(Server server, String anchor, String from, String tags, String content) {
        synchronized (server) {
            // call_id is left empty because no call is involved.
            server.videoComments.add(Server.o("anchor", anchor, "user_id", from, "call_id", "", "content", content, "tags", tags, "time", Server.now()));
        }
    }

    /** A gift the user was sent, as /gift/send keeps it. */
    public static void addGift(Server server, String from, String to, int giftId) {
        synchronized (server) {
            // The gift is recorded with an empty id and a price of 0.
            server.giftsSent.add(Server.o("send_gift_id", "", "from", from, "to", to, "gift_id", giftId, "price", 0, "source", "1", "time", Server.now()));
        }
    }
}
