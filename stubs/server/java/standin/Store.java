// In-memory records of the stand-in server: per user, per entity (a name the family picks, such as
// "scanGroup"), each record a JSON object under a server-made id. Ids are unique across the store.
// Families use it for Add (add), Get (list / find), Update (update merges the given fields) and
// Delete (delete). A record meant for another user (a paper sent to a friend) is added under that
// user's id.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    private final Map<String, LinkedHashMap<Long, JsonObject>> tables = new HashMap<>();
    private long lastId = 1000;

    /** Stores a copy of the fields as a new record, its new id set under idName; answers the id. */
    public synchronized long add(long userId, String entity, String idName, JsonObject fields) {
        long id = ++lastId;
        JsonObject record = fields == null ? new JsonObject() : fields.deepCopy();
        record.addProperty(idName, id);
        table(userId, entity).put(id, record);
        return id;
    }

    /** Copies of the user's records of the entity, oldest first. */
    public synchronized List<JsonObject> list(long userId, String entity) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : table(userId, entity).values()) {
            records.add(record.deepCopy());
        }
        return records;
    }

    /** A copy of one record, or null. */
    public synchronized JsonObject find(long userId, String entity, long id) {
        JsonObject record = table(userId, entity).get(id);
        return record == null ? null : record.deepCopy();
    }

    /** Merges the given fields into the record; false when the user has no such record. */
    public synchronized boolean update(long userId, String entity, long id, JsonObject fields) {
        JsonObject record = table(userId, entity).get(id);
        if (record == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            record.add(field.getKey(), field.getValue().deepCopy());
        }
        return true;
    }

    public synchronized boolean delete(long userId, String entity, long id) {
        return table(userId, entity).remove(id) != null;
    }

    /** Forgets every record of the user (the account is deleted). */
    public synchronized void deleteUser(long userId) {
        tables.keySet().removeIf(key -> key.startsWith(userId + "/"));
    }

    private LinkedHashMap<Long, JsonObject> table(long userId, String entity) {
        return tables.computeIfAbsent(userId + "/" + entity, key -> new LinkedHashMap<>());
    }
}
