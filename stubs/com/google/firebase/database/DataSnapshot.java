/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): one node of the tree
 * read from stubs/firebase-database.json.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child nodes in the file's order: an object's entries or an array's items. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                children.add(new DataSnapshot(item));
            }
        }
        return children;
    }

    /** The node's data: a HashMap, an ArrayList, a String, a Long, a Double or a Boolean. */
    public Object getValue() {
        return value;
    }
}
