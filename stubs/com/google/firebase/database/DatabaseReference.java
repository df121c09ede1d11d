/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a reference to the
 * root of the tree kept in stubs/firebase-database.json.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    static final String DATA_FILE = "/firebase-database.json";

    DatabaseReference() {
    }

    /**
     * Reads the tree once. Listeners added to the returned task run on the main thread, as with
     * the real client; a missing or unreadable file fails the task.
     */
    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        try (InputStream in = DatabaseReference.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException("no database file " + DATA_FILE);
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            source.setResult(new DataSnapshot(toValue(JsonParser.parseReader(reader))));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Objects become HashMaps in the file's order, arrays ArrayLists, numbers Long or Double. */
    private static Object toValue(JsonElement element) {
        if (element.isJsonObject()) {
            HashMap<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toValue(item));
            }
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        if (element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            double number = element.getAsDouble();
            return number == Math.rint(number) ? (Object) element.getAsLong() : (Object) number;
        }
        return element.getAsString();
    }
}
