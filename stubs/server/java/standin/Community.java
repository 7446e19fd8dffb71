// The community on the stand-in server, which every account sees: the material square (groups of
// pictures users post, likes), each user's collection groups of square materials, follows,
// subscriptions (channels users run; others subscribe), their contents and comments. The square
// can be browsed signed out; the rest asks to sign in.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Community {

    private Community() {
    }

    static void register(StandInServer server, Uploads uploads) {
        Store store = server.store();
        // the square: material groups, under user 0, each with its author's userId
        UserData.on(server, "AddMaterials", (session, request) -> {
            JsonObject author = Friends.profile(server, session.userId);
            JsonObject group = new JsonObject();
            group.add("groupName", request.get("groupName"));
            group.add("remark", request.get("remark"));
            group.add("nickName", author.get("nickName"));
            group.add("userName", author.get("userName"));
            group.add("pic", author.get("pic"));
            group.addProperty("userId", session.userId);
            group.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date()));
            group.addProperty("likeCount", 0);
            JsonArray materials = new JsonArray();
            for (JsonElement img : UserData.array(request, "imgList")) {
                JsonObject material = new JsonObject();
                JsonObject given = img.getAsJsonObject();
                // the app sends each picture by its uploaded file's name and loads it back as an
                // address: the material keeps the file's address
                String path = uploads.pathOf(UserData.text(given, "img"));
                if (path != null) {
                    given.addProperty("img", server.base() + path);
                }
                material.add("src", given.get("img"));
                material.add("smallImg", given.get("img"));
                material.add("width", given.get("width"));
                material.add("height", given.get("height"));
                material.addProperty("materialId", store.add(0, "material", "materialId", material));
                materials.add(material);
            }
            group.add("materials", materials);
            store.add(0, "square", "groupId", group);
            return null;
        });
        server.on("GetSquareMaterials", (session, request) -> {
            String word = UserData.text(request, "keyWord").toLowerCase(Locale.ROOT);
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : square(server, session.userId)) {
                if ((UserData.text(group, "groupName") + " " + UserData.text(group, "remark")).toLowerCase(Locale.ROOT).contains(word)) {
                    groups.add(group);
                }
            }
            Collections.reverse(groups);
            return UserData.page(groups, request);
        });
        server.on("GetGroupMaterials", (session, request) -> {
            for (JsonObject group : square(server, session.userId)) {
                if (group.get("groupId").getAsLong() == request.get("groupId").getAsLong()) {
                    return group;
                }
            }
            throw new Refusal("No such group");
        });
        server.on("GetMaterialsByGroupName", (session, request) -> {
            JsonArray materials = new JsonArray();
            for (JsonObject group : square(server, session.userId)) {
                if (group.get("userId").getAsLong() == request.get("authorUserId").getAsLong()
                        && UserData.text(group, "groupName").equals(UserData.text(request, "groupName"))) {
                    materials.addAll(group.getAsJsonArray("materials"));
                }
            }
            return materials;
        });
        UserData.on(server, "GetUserGroupName", (session, request) -> {
            List<String> names = new ArrayList<>();
            for (JsonObject group : square(server, session.userId)) {
                if (group.get("userId").getAsLong() == request.get("userId").getAsLong() && !names.contains(UserData.text(group, "groupName"))) {
                    names.add(UserData.text(group, "groupName"));
                }
            }
            return names;
        });
        UserData.on(server, "GetUserGroups", (session, request) -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : square(server, session.userId)) {
                if (group.get("userId").getAsLong() == request.get("userId").getAsLong()) {
                    JsonObject bean = new JsonObject();
                    bean.add("groupId", group.get("groupId"));
                    bean.add("groupName", group.get("groupName"));
                    JsonArray materials = group.getAsJsonArray("materials");
                    bean.add("coverImg", materials.size() > 0 ? materials.get(0).getAsJsonObject().get("smallImg") : null);
                    groups.add(bean);
                }
            }
            return UserData.page(groups, request);
        });
        UserData.on(server, "DeleteMaterials", (session, request) -> {
            List<Long> gone = UserData.ids(request.get("materialIds"));
            for (JsonObject group : store.list(0, "square")) {
                if (group.get("userId").getAsLong() != session.userId) {
                    continue;
                }
                JsonArray kept = new JsonArray();
                for (JsonElement material : group.getAsJsonArray("materials")) {
                    if (!gone.contains(material.getAsJsonObject().get("materialId").getAsLong())) {
                        kept.add(material);
                    }
                }
                long groupId = group.get("groupId").getAsLong();
                if (kept.size() == 0) {
                    store.delete(0, "square", groupId);
                } else {
                    JsonObject fields = new JsonObject();
                    fields.add("materials", kept);
                    store.update(0, "square", groupId, fields);
                }
            }
            return null;
        });
        UserData.on(server, "UpdateLike", (session, request) -> {
            toggle(store, session.userId, "like", request.get("groupId").getAsLong(), request.get("type").getAsInt() == 1);
            return null;
        });
        for (String method : new String[]{"UpdateMaterialsTop", "UpdateCollectionMaterialsTop"}) {
            UserData.on(server, method, (session, request) -> null);
        }

        // collection groups of square materials, per user
        new UserData.Family(server, "collectionGroup", "groupId").add("AddCollectionGroup")
                .list("GetUserCollectionGroups").update("UpdateCollectionGroup", "groupId")
                .delete("DeleteCollectionGroup", "groupId");
        UserData.on(server, "UpdateCollectionConfig", (session, request) -> {
            // type 1 collects the materials into the group, any other type takes them out; group 0 is every group
            long groupId = request.get("groupId").getAsLong();
            for (JsonObject collection : store.list(session.userId, "collectionGroup")) {
                long id = collection.get("groupId").getAsLong();
                for (long materialId : UserData.ids(request.get("materialIds"))) {
                    if (groupId == 0 || groupId == id) {
                        toggle(store, session.userId, "collected" + id, materialId, request.get("type").getAsInt() == 1);
                    }
                }
            }
            return null;
        });
        UserData.on(server, "GetCollectionGroupMaterials", (session, request) -> collected(store, session.userId, request.get("groupId").getAsLong()));
        UserData.on(server, "GetUserCollGroupsContainMaterials", (session, request) -> {
            List<JsonObject> groups = store.list(session.userId, "collectionGroup");
            for (JsonObject group : groups) {
                group.add("materials", collected(store, session.userId, group.get("groupId").getAsLong()));
            }
            return groups;
        });

        // follows: "userId" is followed by "followerUserId"; type 1 follows, 0 stops
        UserData.on(server, "UpdateFollower", (session, request) -> {
            toggle(store, request.get("followerUserId").getAsLong(), "follow", request.get("userId").getAsLong(), request.get("type").getAsInt() == 1);
            return null;
        });
        UserData.on(server, "GetFollowsOrFans", (session, request) -> {
            // type 0: whom the user follows; otherwise who follows the user
            long userId = request.get("userId").getAsLong();
            List<JsonObject> people = new ArrayList<>();
            for (long other : request.get("type").getAsInt() == 0 ? marked(store, userId, "follow") : followers(server, userId)) {
                JsonObject profile = Friends.profile(server, other);
                profile.add("userPic", profile.get("pic"));
                profile.add("sign", profile.get("personalSign"));
                profile.addProperty("state", marked(store, session.userId, "follow").contains(other) ? 1 : 0);
                people.add(profile);
            }
            return UserData.page(people, request);
        });
        UserData.on(server, "GetUserFollowAndFollowerCount", (session, request) -> {
            long userId = request.get("userId").getAsLong();
            JsonObject counts = new JsonObject();
            counts.addProperty("followCount", marked(store, userId, "follow").size());
            counts.addProperty("followersCount", followers(server, userId).size());
            counts.addProperty("subscribeCount", marked(store, userId, "subscribe").size());
            return counts;
        });
        UserData.on(server, "GetFollowing", (session, request) -> {
            // the trends: material groups posted by the accounts the user follows, newest first
            String word = UserData.text(request, "keyWords").toLowerCase(Locale.ROOT);
            List<Long> follows = marked(store, session.userId, "follow");
            List<JsonObject> trends = new ArrayList<>();
            for (JsonObject group : square(server, session.userId)) {
                if (follows.contains(group.get("userId").getAsLong())
                        && UserData.text(group, "groupName").toLowerCase(Locale.ROOT).contains(word)) {
                    group.addProperty("type", 2);
                    group.addProperty("isLike", group.get("isLiked").getAsBoolean());
                    trends.add(group);
                }
            }
            Collections.reverse(trends);
            return UserData.page(trends, request);
        });
        UserData.on(server, "GetSubUserInfo", (session, request) -> {
            // the author's profile with the asker's relation
            long userId = request.get("userId").getAsLong();
            JsonObject profile = Friends.profile(server, userId);
            profile.addProperty("state", relation(store, session.userId, userId));
            return profile;
        });

        // subscriptions, their contents and comments, seen by everyone
        new UserData.Family(server, "subscription", "subscriptionId").shared().add("AddSubscription")
                .find("GetSubscriptionInfo", "subscriptionId").delete("DeleteSubscription", "subscriptionId");
        UserData.on(server, "GetSubscriptions", (session, request) -> {
            // isAll 1: every subscription; otherwise those the user runs or subscribes to
            String word = UserData.text(request, "keyWord").toLowerCase(Locale.ROOT);
            long category = request.has("categoryId") ? request.get("categoryId").getAsLong() : 0;
            List<Long> mine = marked(store, session.userId, "subscribe");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject subscription : store.list(0, "subscription")) {
                long id = subscription.get("subscriptionId").getAsLong();
                boolean own = subscription.get("userId").getAsLong() == session.userId;
                boolean all = request.has("isAll") && request.get("isAll").getAsInt() == 1;
                if ((all || own || mine.contains(id)) && UserData.text(subscription, "nickName").toLowerCase(Locale.ROOT).contains(word)
                        && (category == 0 || category == subscription.get("categoryId").getAsLong())) {
                    subscription.addProperty("state", mine.contains(id) ? 1 : 0);
                    subscription.addProperty("autoPrint", marked(store, session.userId, "autoPrint").contains(id));
                    subscription.add("describe", subscription.get("sDescribe"));
                    found.add(subscription);
                }
            }
            return UserData.page(found, request);
        });
        UserData.on(server, "UpdateSubscription", (session, request) -> {
            long id = request.get("subscriptionId").getAsLong();
            if (request.has("nickName") || request.has("sDescribe") || request.has("imgLog")) {
                // the author edits the subscription
                JsonObject record = store.find(0, "subscription", id);
                if (record == null || record.get("userId").getAsLong() != session.userId) {
                    throw new Refusal("Only its author can change this");
                }
                store.update(0, "subscription", id, request);
                return null;
            }
            // a reader subscribes or stops
            boolean on = !marked(store, session.userId, "subscribe").contains(id);
            toggle(store, session.userId, "subscribe", id, on);
            JsonObject reply = new JsonObject();
            reply.addProperty("subscriptionId", id);
            reply.addProperty("userId", session.userId);
            reply.addProperty("state", on ? 1 : 0);
            reply.addProperty("timeStamp", System.currentTimeMillis() / 1000);
            JsonObject record = store.find(0, "subscription", id);
            reply.add("nickName", record == null ? null : record.get("nickName"));
            reply.addProperty("welcome", on ? "Welcome" : "");
            return reply;
        });
        UserData.on(server, "UpdateSubscriptionState", (session, request) -> {
            toggle(store, session.userId, "subscribe", request.get("subscriptionId").getAsLong(), request.get("type").getAsInt() == 1);
            return null;
        });
        UserData.on(server, "UpdateSubAutoPrint", (session, request) -> {
            long id = request.get("subscriptionId").getAsLong();
            boolean on = !marked(store, session.userId, "autoPrint").contains(id);
            toggle(store, session.userId, "autoPrint", id, on);
            JsonObject reply = new JsonObject();
            reply.addProperty("subscriptionId", id);
            reply.addProperty("userId", session.userId);
            reply.addProperty("state", on ? 1 : 0);
            return reply;
        });
        new UserData.Family(server, "subContent", "contentId").shared().add("AddSubscriptionsContent")
                .list("GetSubscriptionsContents", "subscriptionId").find("GetSubscriptionsContentInfo", "contentId")
                .delete("DeleteSubscriptionsContents", "contentIds");
        new UserData.Family(server, "subComment", "commentId").shared().add("AddSubscriptionContentComment")
                .list("GetSubscriptionContentComments", "contentId").delete("DeleteSubscriptionContentComment", "commentId");
        for (String method : new String[]{"UpdateSubContentLike", "UpdateSubContentCommentLike"}) {
            String field = method.contains("Comment") ? "commentId" : "contentId";
            UserData.on(server, method, (session, request) -> {
                toggle(store, session.userId, method, request.get(field).getAsLong(), request.get("type").getAsInt() == 1);
                return null;
            });
        }
        UserData.on(server, "GetSubMessage", (session, request) -> new JsonArray());
    }

    /** The square's groups, marked for the user (liked, author followed, relation to the author). */
    private static List<JsonObject> square(StandInServer server, long userId) {
        Store store = server.store();
        List<JsonObject> groups = store.list(0, "square");
        List<Long> liked = marked(store, userId, "like");
        List<Long> follows = marked(store, userId, "follow");
        List<Long> kept = kept(store, userId);
        for (JsonObject group : groups) {
            long groupId = group.get("groupId").getAsLong();
            boolean all = true;
            for (JsonElement material : group.getAsJsonArray("materials")) {
                boolean collected = kept.contains(material.getAsJsonObject().get("materialId").getAsLong());
                material.getAsJsonObject().addProperty("isCollected", collected);
                all &= collected;
            }
            group.addProperty("isCollected", all);
            group.addProperty("isLiked", liked.contains(groupId));
            group.addProperty("likeCount", count(server, "like", groupId));
            group.add("totalLike", group.get("likeCount"));
            group.addProperty("totalCollect", collectors(server, group));
            group.add("collectCount", group.get("totalCollect"));
            group.addProperty("isFollowed", follows.contains(group.get("userId").getAsLong()));
            group.addProperty("state", relation(store, userId, group.get("userId").getAsLong()));
        }
        return groups;
    }

    /** The user's relation to another: 1 follows, 2 both follow, 3 followed by, 0 neither. */
    private static int relation(Store store, long userId, long other) {
        boolean follows = marked(store, userId, "follow").contains(other);
        boolean followed = marked(store, other, "follow").contains(userId);
        return follows ? (followed ? 2 : 1) : (followed ? 3 : 0);
    }

    private static JsonArray collected(Store store, long userId, long groupId) {
        List<Long> ids = marked(store, userId, "collected" + groupId);
        JsonArray materials = new JsonArray();
        for (JsonObject material : store.list(0, "material")) {
            if (ids.contains(material.get("materialId").getAsLong())) {
                material.addProperty("isCollected", true);
                materials.add(material);
            }
        }
        return materials;
    }

    /** A user's marks of one kind (likes, follows, subscriptions...): the ids marked. */
    private static List<Long> marked(Store store, long userId, String kind) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject mark : store.list(userId, "mark:" + kind)) {
            ids.add(mark.get("id").getAsLong());
        }
        return ids;
    }

    private static void toggle(Store store, long userId, String kind, long id, boolean on) {
        for (JsonObject mark : store.list(userId, "mark:" + kind)) {
            if (mark.get("id").getAsLong() == id) {
                if (!on) {
                    store.delete(userId, "mark:" + kind, mark.get("markId").getAsLong());
                }
                return;
            }
        }
        if (on) {
            JsonObject mark = new JsonObject();
            mark.addProperty("id", id);
            store.add(userId, "mark:" + kind, "markId", mark);
        }
    }

    private static int count(StandInServer server, String kind, long id) {
        int count = 0;
        for (JsonObject account : server.store().list(0, "account")) {
            count += marked(server.store(), account.get("userId").getAsLong(), kind).contains(id) ? 1 : 0;
        }
        return count;
    }

    /** How many accounts keep any of the group's materials in one of their collection groups. */
    private static int collectors(StandInServer server, JsonObject group) {
        int count = 0;
        for (JsonObject account : server.store().list(0, "account")) {
            List<Long> kept = kept(server.store(), account.get("userId").getAsLong());
            boolean holds = false;
            for (JsonElement material : group.getAsJsonArray("materials")) {
                holds |= kept.contains(material.getAsJsonObject().get("materialId").getAsLong());
            }
            count += holds ? 1 : 0;
        }
        return count;
    }

    /** The materials the user keeps in any of their collection groups. */
    private static List<Long> kept(Store store, long userId) {
        List<Long> kept = new ArrayList<>();
        for (JsonObject collection : store.list(userId, "collectionGroup")) {
            kept.addAll(marked(store, userId, "collected" + collection.get("groupId").getAsLong()));
        }
        return kept;
    }

    private static List<Long> followers(StandInServer server, long userId) {
        List<Long> followers = new ArrayList<>();
        for (JsonObject account : server.store().list(0, "account")) {
            long other = account.get("userId").getAsLong();
            if (marked(server.store(), other, "follow").contains(userId)) {
                followers.add(other);
            }
        }
        return followers;
    }
}
