// Friends on the stand-in server, where two accounts see each other: a friend request is a message
// the other account reads once (GetMessage); accepting it (AddFriend) makes each the other's
// friend; a paper sent to a friend (SendPrintToUser) waits for that account (GetPrintWait hands it
// over once) until it is reported printed (ReportPrintState), which the sender reads back
// (GetPrintState). A request or a paper is pushed to that account if it is connected (ImServer).
// Also user search, remarks, customer-service and audio messages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Friends {

    private Friends() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        UserData.on(server, "SendAddFriendMessage", (session, request) -> {
            long to = request.get("toUserId").getAsLong();
            JsonObject sender = profile(server, session.userId);
            JsonObject message = new JsonObject();
            message.addProperty("fromUserId", session.userId);
            message.addProperty("toUserId", to);
            message.add("content", request.get("content"));
            message.add("fromUserNickName", sender.get("nickName"));
            message.add("fromUserPic", sender.get("pic"));
            message.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            message.addProperty("type", 1);
            store.add(to, "friendMessage", "messageId", message);
            ImServer.push(server, to);
            return new StandInServer.Said("Friend request sent", null);
        });
        UserData.on(server, "GetMessage", (session, request) -> {
            List<JsonObject> messages = store.list(session.userId, "friendMessage");
            for (JsonObject message : messages) {
                store.delete(session.userId, "friendMessage", message.get("messageId").getAsLong());
            }
            return messages;
        });
        UserData.on(server, "AddFriend", (session, request) -> {
            long other = request.get("fromUserId").getAsLong() == session.userId
                    ? request.get("toUserId").getAsLong() : request.get("fromUserId").getAsLong();
            if (friend(store, session.userId, other) == null) {
                befriend(store, session.userId, other, UserData.text(request, "friendRemark"));
                befriend(store, other, session.userId, "");
            }
            return new StandInServer.Said("You are now friends", null);
        });
        UserData.on(server, "DeleteFriend", (session, request) -> {
            long other = request.get("userFriendId").getAsLong();
            unfriend(store, session.userId, other);
            unfriend(store, other, session.userId);
            return null;
        });
        UserData.on(server, "GetFriends", (session, request) -> {
            JsonArray users = new JsonArray();
            for (JsonObject friend : store.list(session.userId, "friend")) {
                users.add(detail(server, friend));
            }
            JsonObject reply = new JsonObject();
            JsonObject account = store.find(0, "account", session.userId);
            reply.add("friendVerssion", account == null ? null : account.get("friendVerssion"));
            reply.add("users", users);
            return reply;
        });
        UserData.on(server, "GetFriendInfo", (session, request) -> {
            JsonObject friend = friend(store, session.userId, request.get("userFriendId").getAsLong());
            if (friend == null) {
                throw new Refusal("Not a friend");
            }
            return detail(server, friend);
        });
        UserData.on(server, "UpdateFriendRemark", (session, request) -> setFriendField(store, session.userId, request, "friendRemark", request.get("friendRemark")));
        UserData.on(server, "UpdateFriendExtend", (session, request) -> setFriendField(store, session.userId, request, UserData.text(request, "pName"), request.get("pValue")));
        UserData.on(server, "SearchUsers", (session, request) -> {
            String word = UserData.text(request, "keyWord").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : users(server)) {
                long id = user.get("userId").getAsLong();
                if (id != session.userId && !word.isEmpty() && (UserData.text(user, "userName") + " "
                        + UserData.text(user, "nickName") + " " + UserData.text(user, "email")).toLowerCase(Locale.ROOT).contains(word)) {
                    user.addProperty("isFriend", friend(store, session.userId, id) == null ? 0 : 1);
                    found.add(user);
                }
            }
            return found;
        });
        UserData.on(server, "SearchUsersByMobiles", (session, request) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement mobile : UserData.array(request, "mobiles")) {
                for (JsonObject user : users(server)) {
                    if (!mobile.getAsString().isEmpty() && mobile.getAsString().equals(UserData.text(user, "mobile"))) {
                        user.addProperty("isFriend", friend(store, session.userId, user.get("userId").getAsLong()) == null ? 0 : 1);
                        found.add(user);
                    }
                }
            }
            return found;
        });

        UserData.on(server, "SendPrintToUser", (session, request) -> {
            long to = request.get("toUserId").getAsLong();
            if (friend(store, session.userId, to) == null) {
                throw new Refusal("You can only send papers to a friend");
            }
            JsonObject paper = new JsonObject();
            paper.addProperty("fromUserId", session.userId);
            paper.addProperty("toUserId", to);
            paper.add("printContent", request.get("printContent"));
            paper.addProperty("timeStamp", System.currentTimeMillis() / 1000);
            long printId = store.add(to, "printWait", "printId", paper);
            ImServer.push(server, to);
            JsonObject reply = new JsonObject();
            reply.addProperty("printId", printId);
            return reply;
        });
        UserData.on(server, "GetPrintWait", (session, request) -> {
            List<JsonObject> papers = store.list(session.userId, "printWait");
            for (JsonObject paper : papers) {
                long printId = paper.get("printId").getAsLong();
                store.delete(session.userId, "printWait", printId);
                store.add(session.userId, "printReceived", "receivedId", paper);
            }
            return papers;
        });
        UserData.on(server, "ReportPrintState", (session, request) -> {
            for (long printId : UserData.ids(request.has("printIds") ? request.get("printIds") : request.get("printId"))) {
                JsonObject printed = new JsonObject();
                printed.addProperty("printId", printId);
                store.add(0, "printed", "stateId", printed);
            }
            return null;
        });
        UserData.on(server, "GetPrintState", (session, request) -> {
            List<Long> asked = UserData.ids(request.has("printIds") ? request.get("printIds") : request.get("printId"));
            List<String> printed = new ArrayList<>();
            for (JsonObject state : store.list(0, "printed")) {
                if (asked.contains(state.get("printId").getAsLong())) {
                    printed.add(state.get("printId").getAsString());
                }
            }
            return printed;
        });
        UserData.on(server, "SendCSMessage", (session, request) -> {
            store.add(session.userId, "csMessage", "messageId", request);
            return null;
        });
        UserData.on(server, "AddAudioMessage", (session, request) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("audioId", String.valueOf(store.add(session.userId, "audioMessage", "audioId", request)));
            return reply;
        });
    }

    /** The account's friend list version goes up with each change, so the app fetches it again. */
    private static void changed(Store store, long userId) {
        JsonObject account = store.find(0, "account", userId);
        if (account != null) {
            JsonObject version = new JsonObject();
            version.addProperty("friendVerssion", account.has("friendVerssion") ? account.get("friendVerssion").getAsInt() + 1 : 1);
            store.update(0, "account", userId, version);
        }
    }

    private static void befriend(Store store, long userId, long other, String remark) {
        JsonObject friend = new JsonObject();
        friend.addProperty("userFriendId", other);
        friend.addProperty("friendRemark", remark);
        friend.addProperty("autoPrint", false);
        friend.addProperty("isTop", false);
        store.add(userId, "friend", "friendId", friend);
        changed(store, userId);
    }

    private static void unfriend(Store store, long userId, long other) {
        JsonObject friend = friend(store, userId, other);
        if (friend != null) {
            store.delete(userId, "friend", friend.get("friendId").getAsLong());
            changed(store, userId);
        }
    }

    private static JsonObject friend(Store store, long userId, long other) {
        for (JsonObject friend : store.list(userId, "friend")) {
            if (friend.get("userFriendId").getAsLong() == other) {
                return friend;
            }
        }
        return null;
    }

    private static Object setFriendField(Store store, long userId, JsonObject request, String name, JsonElement value) throws Refusal {
        JsonObject friend = friend(store, userId, request.get("userFriendId").getAsLong());
        if (friend == null) {
            throw new Refusal("Not a friend");
        }
        JsonObject fields = new JsonObject();
        fields.add(name, value);
        store.update(userId, "friend", friend.get("friendId").getAsLong(), fields);
        return null;
    }

    /** FriendsDetailInfo: the friend's public profile with this user's remark and settings. */
    private static JsonObject detail(StandInServer server, JsonObject friend) {
        JsonObject detail = profile(server, friend.get("userFriendId").getAsLong());
        for (String field : new String[]{"friendId", "friendRemark", "autoPrint", "isTop"}) {
            detail.add(field, friend.get(field));
        }
        return detail;
    }

    /** A user's public profile (no password). */
    static JsonObject profile(StandInServer server, long userId) {
        for (JsonObject user : users(server)) {
            if (user.get("userId").getAsLong() == userId) {
                return user;
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("userId", userId);
        return unknown;
    }

    private static List<JsonObject> users(StandInServer server) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject account : server.store().list(0, "account")) {
            JsonObject user = new JsonObject();
            for (String field : new String[]{"userId", "userName", "nickName", "email", "mobile", "pic", "sex",
                    "userAge", "cityID", "cityName", "personalSign", "occupationId", "country"}) {
                if (account.has(field)) {
                    user.add(field, account.get(field));
                }
            }
            users.add(user);
        }
        return users;
    }
}
