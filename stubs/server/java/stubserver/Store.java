// Stand-in for the app's server, which can't be had: its in-memory data. Loaded at start from seed/<area>.json on the
// class path (each file maps table name -> array of rows); everything the app sends is kept here until the JVM ends.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    static final String[] SEEDS = {"members", "activities", "venues", "clubs", "volunteers", "culture", "matches", "usercentre"};

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** SMS codes last sent, by phone number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private long lastId = 999; // new ids start above every numeric seed id and 1000

    Store() {
        for (String name : SEEDS) {
            InputStream in = Store.class.getClassLoader().getResourceAsStream("seed/" + name + ".json");
            if (in == null) continue;
            try {
                JSONObject seed = JSON.parseObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
                for (String t : seed.keySet()) {
                    for (Object row : seed.getJSONArray(t)) {
                        JSONObject o = (JSONObject) row;
                        table(t).add(o);
                        try { lastId = Math.max(lastId, Long.parseLong(o.getString("id"))); } catch (Exception ignored) { }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("seed/" + name + ".json: " + e, e);
            }
        }
    }

    /** The live rows of a table (created empty when unknown). */
    public synchronized List<JSONObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    public synchronized JSONObject find(String table, String id) {
        for (JSONObject o : table(table)) if (id != null && id.equals(o.getString("id"))) return o;
        return null;
    }

    /** Rows whose value under key equals value (as strings); a copy of the list. */
    public synchronized List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : table(table)) if (String.valueOf(value).equals(o.getString(key))) out.add(o);
        return out;
    }

    /** Adds a row, giving it a new string id when it has none; returns the row. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        if (row.getString("id") == null) row.put("id", nextId());
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, String id) { return table(table).remove(find(table, id)); }

    public synchronized String nextId() { return String.valueOf(++lastId); }

    /** Page pageNo (1-based) of size rows; empty past the end. */
    public static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = Math.max(0, (pageNo - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    public static <T> List<T> page(List<T> list, int pageNo) { return page(list, pageNo, 10); }
}
