// Each user's own data on the stand-in server, for the Add/Update/Delete/Get families the app sends
// over one entity each (scan, study, drafts, box items, cards, tag templates, collections, remind
// papers, timer, shares, bookmarks, records). One table below names a family's methods; Add keeps
// the request's fields under a new id (the name the app's reply model reads) and answers the
// record; Get answers the records (cut by the fields the request filters on, a page at a time;
// path-layer lists as {"list": [...]}); Update merges the fields into the record the request names;
// Delete removes the records it names (one id, "1,2,3" or a list). A "data" field sent as JSON is
// kept as its JSON text: the app reads drafts' data back as a string. A question's "lableIds" sent
// as "1,2" is kept as a list of ids, as the app reads them back. A remind paper's picture, sent as
// its uploaded file's name, is kept as the file's address.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class UserData {

    private UserData() {
    }

    static void register(StandInServer server, Catalogue catalogue, Uploads uploads) {
        Store store = server.store();
        // scan
        new Family(server, "scanGroup", "groupId").counts("contentCount", "scanContent").add("AddScanGroup").list("GetScanGroups")
                .update("UpdateScanGroup", "groupId").delete("DeleteScanGroup", "groupId")
                .updateEach("UpdateScanGroupSort", "groupSort");
        new Family(server, "scanContent", "contentId").add("AddScanContent").list("GetScanContents", "groupId")
                .update("UpdateScanContent", "contentId").delete("DeleteScanContent", "contentIds")
                .move("UpdateScanContentGroup", "contentIds", "groupId");
        // study
        new Family(server, "studyGroup", "groupId").counts("studyContentCount", "studyContent")
                .decorate(group -> {
                    // the class's pictures are those of the vendor's icon it chose
                    for (JsonElement icon : catalogue.content("GetStudyGroupIcon", new JsonObject()).getAsJsonArray()) {
                        if (text(icon.getAsJsonObject(), "iconId").equals(text(group, "iconId"))) {
                            group.add("icon", icon.getAsJsonObject().get("icon"));
                            group.add("iconActive", icon.getAsJsonObject().get("iconActive"));
                        }
                    }
                })
                .add("AddStudyUserGroup").list("GetStudyUserGroups")
                .update("UpdateStudyUserGroup", "groupId").delete("DeleteStudyUserGroup", "groupIds")
                .updateEach("UpdateStudyUserGroupSort", "groupSort");
        new Family(server, "studyContent", "studyContentId").children("solutions", "solution", "contentId").add("AddStudyContent")
                .list("GetStudyContents", "groupIds:groupId", "sourceIds:sourceId", "degreeIds:degreeId",
                        "difficultyIds:difficultyId", "topicIds:topicId", "reasonIds:reasonId")
                .list("GetBatchPrintContents", "contentIds:studyContentId")
                .find("GetStudyContent", "id").update("UpdateStudyContent", "id")
                .delete("DeleteStudyContent", "ids").move("UpdateStudyContentGroup", "ids", "groupId")
                .addEach("AddStudyContents", "imgAttrs");
        // a new question is answered with words, which the tag screen shows on Confirm
        StandInServer.Method addQuestion = server.method("AddStudyContent");
        server.on("AddStudyContent", (session, request) ->
                new StandInServer.Said("Question saved", addQuestion.answer(session, request)));
        new Family(server, "studyLabel", "lableId").add("AddStudyLable").list("GetStudyLables").delete("DeleteStudyLable", "lableId");
        new Family(server, "studySource", "sourceId").add("AddStudySource").list("GetStudySources").delete("DeleteStudySource", "sourceId");
        new Family(server, "studyReason", "reasonId").add("AddStudyWrongReason").list("GetStudyWrongReasons").delete("DeleteStudyWrongReason", "reasonId");
        new Family(server, "topicType", "topicId").add("AddTopicType").list("GetTopicTypes").delete("DeleteTopicType", "topicId");
        new Family(server, "solution", "solutionId", "SolutionId").add("AddStudyContentSolution")
                .delete("DeleteStudyContentSolution", "solutionIds");
        new Family(server, "correction", "correctionId").addEach("SaveCorrectionRecord", "corrections");
        // drafts: label editor, notes (print data), tag templates, text, TTJ
        new Family(server, "labelDraft", "draftId").add("mtext/label/draftadd").list("mtext/label/draftlist")
                .find("mtext/label/draftinfo", "draftId").update("mtext/label/draftupdate", "draftId")
                .delete("mtext/label/draftdelete", "draftIds");
        new Family(server, "noteDraft", "textId").add("AddPrintDataDraft").list("mtext/editor/draftlist")
                .find("mtext/editor/draftinfo", "textId").update("UpdatePrintDataDraft", "textId")
                .delete("DeletePrintDataDraft", "textIds");
        new Family(server, "tagTemplate", "textId", "id").add("AddTagTemplate").list("mtext/editor/tagdraftlist")
                .find("GetTagTemplate", "textId").update("UpdateTagTemplate", "id").delete("DeleteTagTemplate", "ids");
        new Family(server, "textDraft", "textId").add("AddPrintTextDraft").list("GetPrintTextDrafts")
                .find("GetPrintTextDraft", "textId").update("UpdatePrintTextDraft", "textId")
                .delete("DeletePrintTextDraft", "textIds");
        new Family(server, "ttjDraft", "textId").add("AddTTJPrintDataDraft").list("GetTTJPrintDataDrafts")
                .find("GetTTJPrintDataDraft", "textId").update("UpdateTTJPrintDataDraft", "textId")
                .delete("DeleteTTJPrintDataDraft", "textIds");
        // to-do (type 1) and sticky-note (type 2) box items, business cards
        new Family(server, "boxItem", "textId").add("AddUserBoxResource")
                .list("mtext/todo/draftlist", "type").list("mtext/stickynote/draftlist", "type")
                .find("mtext/stickynote/draftinfo", "textId").update("UpdateUserBoxResource", "textId")
                .delete("DeleteUserBoxResource", "textIds");
        new Family(server, "userCard", "userCardId", "cardId").add("AddUserCard").list("mtext/card/draftlist")
                .update("UpdateUserCard", "userCardId").delete("DeleteUserCard", "userCardIds");
        // timer, remind papers, bookmarks, shares
        new Family(server, "tomatoConfig", "configId").list("GetTomatoTimerConfigs")
                .upsert("UpdateTomatoTimerConfig", "deviceGuid");
        new Family(server, "remindPaper", "paperId").add("device/remindpaper/add")
                .update("UpdateUserRemindPaper", "paperId").delete("DeleteUserRemindPaper", "paperId");
        for (String method : new String[]{"device/remindpaper/add", "UpdateUserRemindPaper"}) {
            // the app sends a slip's picture by its uploaded file's name and loads it back as an
            // address, as the vendor's slips give it: the slip keeps the file's address
            StandInServer.Method kept = server.method(method);
            server.on(method, (session, request) -> {
                String path = uploads.pathOf(text(request, "paperImg"));
                if (path != null) {
                    request.addProperty("paperImg", server.base() + path);
                }
                return kept.answer(session, request);
            });
        }
        new Family(server, "bookmark", "bookmarkId").add("AddBookmark").list("GetBookmark").delete("DeleteBookmark", "bookmarkId");
        new Family(server, "bookmarkGroup", "groupId").list("GetBookmarkGroup");
        Family shares = new Family(server, "share", "shareId").decorate(share -> {
            // valid (flag) until its time is up: activeLength hours from when it was made, 0 for ever
            long hours = share.get("activeLength").getAsLong();
            if (hours > 0 && share.get("timeStamp").getAsLong() + hours * 3600 < System.currentTimeMillis() / 1000) {
                share.addProperty("flag", false);
            }
        }).list("GetShares").setField("UpdateShare", "shareId").delete("DeleteShare", "shareId");
        on(server, "AddShare", (session, request) -> {
            // the mailbox's address others open to send papers to it; valid from now
            JsonObject share = shares.add(session, request);
            JsonObject link = new JsonObject();
            link.addProperty("url", server.settings().get("lanlavo.web.url") + "/mailbox?shareId=" + share.get("shareId").getAsLong());
            link.addProperty("flag", true);
            store.update(session.userId, "share", share.get("shareId").getAsLong(), link);
            return store.find(session.userId, "share", share.get("shareId").getAsLong());
        });
        // what the app reports (print, firmware, operation and subscription records; reports),
        // signed in or not, kept under the user who sent it
        for (String method : new String[]{"AddOperateRecord", "AddUserPrintRecord", "ReportSubRecord",
                "AddFirmwareRecord", "PrintArticle", "PrintArticleMaterial", "AddReport",
                "AddSubscriptionContentReport", "SubscriptionsContentPrint"}) {
            server.on(method, (session, request) -> {
                request.addProperty("method", method);
                store.add(session.userId, "record", "recordId", request);
                return null;
            });
        }

        on(server, "GetShareConfig", (session, request) -> {
            JsonObject config = shareConfig(store, session.userId);
            config.addProperty("userId", session.userId);
            return config;
        });
        on(server, "UpdateShareConfig", (session, request) -> {
            JsonObject config = shareConfig(store, session.userId);
            config.add(text(request, "pName"), request.get("pValue"));
            store.update(session.userId, "shareConfig", config.get("configId").getAsLong(), config);
            return null;
        });
        on(server, "GetRemindPapers", (session, request) -> {
            // the vendor's papers first, then the user's own; the chosen one is marked
            List<JsonObject> papers = new ArrayList<>();
            JsonElement vendor = catalogue.content("GetRemindPapers", request);
            if (vendor != null) {
                for (JsonElement paper : vendor.getAsJsonArray()) {
                    papers.add(paper.getAsJsonObject());
                }
            }
            papers.addAll(store.list(session.userId, "remindPaper"));
            JsonObject chosen = first(store.list(session.userId, "remindPaperChoice"));
            if (chosen != null) {
                for (JsonObject paper : papers) {
                    paper.addProperty("isSelect", paper.get("paperId").getAsLong() == chosen.get("paperId").getAsLong());
                }
            }
            return papers;
        });
        on(server, "SelectRemindPaper", (session, request) -> {
            for (JsonObject old : store.list(session.userId, "remindPaperChoice")) {
                store.delete(session.userId, "remindPaperChoice", old.get("choiceId").getAsLong());
            }
            store.add(session.userId, "remindPaperChoice", "choiceId", request);
            return null;
        });
        on(server, "SyncTomatoes", (session, request) -> {
            for (JsonElement tomato : array(request, "tomatoes")) {
                JsonObject record = tomato.getAsJsonObject().deepCopy();
                record.add("deviceGuid", request.get("deviceGuid"));
                store.add(session.userId, "tomato", "tomatoId", record);
            }
            return null;
        });
        on(server, "GetDayTomatoes", (session, request) -> {
            String day = text(request, "selectDay");
            String device = text(request, "deviceGuid");
            JsonArray tomatoes = new JsonArray();
            int total = 0;
            int selected = 0;
            for (JsonObject tomato : store.list(session.userId, "tomato")) {
                if (!device.isEmpty() && !device.equals(text(tomato, "deviceGuid"))) {
                    continue;
                }
                int count = tomato.has("count") ? tomato.get("count").getAsInt() : 0;
                total += count;
                if (text(tomato, "countDate").startsWith(day)) {
                    selected += count;
                    tomatoes.add(tomato);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("selectCount", selected);
            reply.addProperty("totalCount", total);
            reply.add("tomatoes", tomatoes);
            return reply;
        });
    }

    private static JsonObject shareConfig(Store store, long userId) {
        JsonObject config = first(store.list(userId, "shareConfig"));
        if (config == null) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("defaultTitle", "My mailbox");
            fresh.addProperty("isDefaultTitle", true);
            fresh.addProperty("isAnonymous", false);
            store.add(userId, "shareConfig", "configId", fresh);
            config = first(store.list(userId, "shareConfig"));
        }
        return config;
    }

    private static JsonObject first(List<JsonObject> records) {
        return records.isEmpty() ? null : records.get(0);
    }

    /** A method of a user's own data: a signed-out request is asked to sign in (code 98). */
    static void on(StandInServer server, String method, StandInServer.Method handler) {
        server.on(method, (session, request) -> {
            if (!session.signedIn()) {
                throw new Refusal(98, "Please sign in");
            }
            return handler.answer(session, request);
        });
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static JsonArray array(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** The ids a request names: one number, "1,2,3", or a list; none when 0 or empty. */
    static List<Long> ids(JsonElement value) {
        List<Long> ids = new ArrayList<>();
        if (value == null || value.isJsonNull()) {
            return ids;
        }
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                ids.addAll(ids(item));
            }
            return ids;
        }
        for (String part : value.getAsString().split(",")) {
            try {
                long id = Long.parseLong(part.trim());
                if (id != 0) {
                    ids.add(id);
                }
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }

    /** Answers a page of the list as the request asks (pageIndex 0 and 1 are both the first). */
    static List<JsonObject> page(List<JsonObject> records, JsonObject request) {
        int size = request.has("pageSize") ? request.get("pageSize").getAsInt() : 0;
        if (size <= 0) {
            return records;
        }
        int index = Math.max(1, request.has("pageIndex") ? request.get("pageIndex").getAsInt() : 1);
        int from = Math.min(records.size(), (index - 1) * size);
        return records.subList(from, Math.min(records.size(), from + size));
    }

    /** The reply to a list: path-layer methods wrap it as {"list": [...]}. */
    static Object listReply(String method, List<JsonObject> records) {
        if (!method.contains("/")) {
            return records;
        }
        JsonObject reply = new JsonObject();
        reply.add("list", StandInServer.GSON.toJsonTree(records));
        return reply;
    }

    /** The methods of one entity of each user's data. */
    static final class Family {
        private final StandInServer server;
        private final Store store;
        private final String entity;
        private final String idName;
        private final String alias;
        private long owner = -1;
        private String countField;
        private String countedEntity;
        private java.util.function.Consumer<JsonObject> decoration = record -> { };
        private String childrenField;
        private String childEntity;
        private String childLink;

        Family(StandInServer server, String entity, String idName) {
            this(server, entity, idName, null);
        }

        /** alias: a second name the app reads or sends the same id under. */
        Family(StandInServer server, String entity, String idName, String alias) {
            this.server = server;
            this.store = server.store();
            this.entity = entity;
            this.idName = idName;
            this.alias = alias;
        }

        /** A group's listed records tell how many records of the counted entity are in it. */
        Family counts(String field, String entity) {
            countField = field;
            countedEntity = entity;
            return this;
        }

        /** Fills in what a listed record shows beside its stored fields. */
        Family decorate(java.util.function.Consumer<JsonObject> decoration) {
            this.decoration = decoration;
            return this;
        }

        /** Each record read back carries the records of another entity that name it by link. */
        Family children(String field, String entity, String link) {
            childrenField = field;
            childEntity = entity;
            childLink = link;
            return this;
        }

        private JsonObject withChildren(Session session, JsonObject record) {
            if (record != null && childrenField != null) {
                JsonArray children = new JsonArray();
                for (JsonObject child : store.list(holder(session), childEntity)) {
                    if (text(child, childLink).equals(text(record, idName))) {
                        children.add(child);
                    }
                }
                record.add(childrenField, children);
            }
            return record;
        }

        /** Records everyone sees (kept under user 0, each stamped with its author's userId). */
        Family shared() {
            owner = 0;
            return this;
        }

        private long holder(Session session) {
            return owner < 0 ? session.userId : owner;
        }

        /** Shared records are changed only by their author. */
        private void check(Session session, long id) throws Refusal {
            JsonObject record = store.find(holder(session), entity, id);
            if (owner >= 0 && record != null && record.get("userId").getAsLong() != session.userId) {
                throw new Refusal("Only its author can change this");
            }
        }

        Family add(String method) {
            on(server, method, (session, request) -> add(session, request));
            return this;
        }

        /** Adds one record for each item of the request's list (the rest of the request shared). */
        Family addEach(String method, String listField) {
            on(server, method, (session, request) -> {
                List<JsonObject> added = new ArrayList<>();
                JsonArray items = array(request, listField);
                request.remove(listField);
                for (JsonElement item : items) {
                    JsonObject fields = request.deepCopy();
                    for (String key : item.getAsJsonObject().keySet()) {
                        fields.add(key, item.getAsJsonObject().get(key));
                    }
                    added.add(add(session, fields));
                }
                return added;
            });
            return this;
        }

        /** filters: "field" or "requestField:recordField"; a request giving 0 or nothing keeps all. */
        Family list(String method, String... filters) {
            on(server, method, (session, request) -> {
                List<JsonObject> records = new ArrayList<>();
                for (JsonObject record : store.list(holder(session), entity)) {
                    if (matches(record, request, filters)) {
                        records.add(withChildren(session, record));
                        if (countField != null) {
                            int count = 0;
                            for (JsonObject item : store.list(holder(session), countedEntity)) {
                                count += text(item, idName).equals(text(record, idName)) ? 1 : 0;
                            }
                            record.addProperty(countField, count);
                        }
                        decoration.accept(record);
                    }
                }
                return listReply(method, page(records, request));
            });
            return this;
        }

        Family find(String method, String idField) {
            on(server, method, (session, request) -> {
                JsonObject record = withChildren(session, store.find(holder(session), entity, request.get(idField).getAsLong()));
                if (record == null) {
                    throw new Refusal("No such record");
                }
                return record;
            });
            return this;
        }

        Family update(String method, String idField) {
            on(server, method, (session, request) -> {
                long id = request.get(idField).getAsLong();
                request.remove(idField);
                check(session, id);
                if (!store.update(holder(session), entity, id, fields(request))) {
                    throw new Refusal("No such record");
                }
                return store.find(holder(session), entity, id);
            });
            return this;
        }

        /** Update by a pair {pName, pValue}: the field named pName is set to pValue. */
        Family setField(String method, String idField) {
            on(server, method, (session, request) -> {
                JsonObject fields = new JsonObject();
                fields.add(text(request, "pName"), request.get("pValue"));
                check(session, request.get(idField).getAsLong());
                if (!store.update(holder(session), entity, request.get(idField).getAsLong(), fields)) {
                    throw new Refusal("No such record");
                }
                return null;
            });
            return this;
        }

        /** Merges each item of the request's list into the record its id names (sort orders). */
        Family updateEach(String method, String listField) {
            on(server, method, (session, request) -> {
                for (JsonElement item : array(request, listField)) {
                    JsonObject fields = item.getAsJsonObject();
                    store.update(holder(session), entity, fields.get(idName).getAsLong(), fields);
                }
                return null;
            });
            return this;
        }

        /** The one record whose key field equals the request's: updated, or added when none. */
        Family upsert(String method, String keyField) {
            on(server, method, (session, request) -> {
                for (JsonObject record : store.list(holder(session), entity)) {
                    if (text(record, keyField).equals(text(request, keyField))) {
                        store.update(holder(session), entity, record.get(idName).getAsLong(), fields(request));
                        return null;
                    }
                }
                add(session, request);
                return null;
            });
            return this;
        }

        /** Moves the records the ids field names to the group the request gives. */
        Family move(String method, String idsField, String groupField) {
            on(server, method, (session, request) -> {
                JsonObject fields = new JsonObject();
                fields.add(groupField, request.get(groupField));
                for (long id : ids(request.get(idsField))) {
                    store.update(holder(session), entity, id, fields);
                }
                return null;
            });
            return this;
        }

        Family delete(String method, String idsField) {
            on(server, method, (session, request) -> {
                for (long id : ids(request.get(idsField))) {
                    check(session, id);
                    store.delete(holder(session), entity, id);
                }
                return null;
            });
            return this;
        }

        private JsonObject add(Session session, JsonObject request) {
            long userId = holder(session);
            JsonObject fields = fields(request);
            fields.remove(idName);
            fields.addProperty("userId", session.userId);
            fields.addProperty("sysDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            fields.addProperty("timeStamp", System.currentTimeMillis() / 1000);
            long id = store.add(userId, entity, idName, fields);
            if (alias != null) {
                JsonObject aliasField = new JsonObject();
                aliasField.addProperty(alias, id);
                store.update(userId, entity, id, aliasField);
            }
            return store.find(userId, entity, id);
        }

        private static JsonObject fields(JsonObject request) {
            JsonObject fields = request.deepCopy();
            JsonElement data = fields.get("data");
            if (data != null && (data.isJsonObject() || data.isJsonArray())) {
                fields.addProperty("data", data.toString());
            }
            JsonElement labels = fields.get("lableIds");
            if (labels != null && labels.isJsonPrimitive()) {
                fields.add("lableIds", StandInServer.GSON.toJsonTree(ids(labels)));
            }
            return fields;
        }

        private static boolean matches(JsonObject record, JsonObject request, String[] filters) {
            for (String filter : filters) {
                String[] names = filter.split(":");
                List<Long> wanted = ids(request.get(names[0]));
                String field = names.length > 1 ? names[1] : names[0];
                List<Long> have = ids(record.get(field));
                if (!wanted.isEmpty() && wanted.get(0) > 0 && (have.isEmpty() || !wanted.containsAll(have))) {
                    return false;
                }
            }
            return true;
        }
    }
}
