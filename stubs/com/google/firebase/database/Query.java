// Stand-in for the Firebase Realtime Database's query (see FirebaseDatabase): children come in key
// order, and answers arrive on the main thread after the call returns.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class Query {
    final String path;
    private final String startKey;
    private final int limit;
    private final List<Object> listeners = new ArrayList<>();

    Query(String path, String startKey, int limit) {
        this.path = path;
        this.startKey = startKey;
        this.limit = limit;
    }

    public Query orderByKey() {
        return new Query(path, startKey, limit);
    }

    public Query startAt(String key) {
        return new Query(path, key, limit);
    }

    public Query limitToFirst(int count) {
        return new Query(path, startKey, count);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /**
     * The value is delivered once only; Firebase keeps the listener and calls it again on every
     * later change.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onDataChange(snapshot());
                }
            }
        });
        return listener;
    }

    /**
     * Only the initial onChildAdded calls are made; Firebase also reports later additions,
     * changes, moves and removals to this listener.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                String previousKey = null;
                for (DataSnapshot child : snapshot().getChildren()) {
                    listener.onChildAdded(child, previousKey);
                    previousKey = child.getKey();
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    private DataSnapshot snapshot() {
        Object value = FirebaseDatabase.read(path);
        if (value instanceof NavigableMap) {
            NavigableMap<String, Object> children = (NavigableMap<String, Object>) value;
            TreeMap<String, Object> page = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
            for (Map.Entry<String, Object> child : (startKey == null ? children : children.tailMap(startKey, true)).entrySet()) {
                if (page.size() == limit) {
                    break;
                }
                page.put(child.getKey(), child.getValue());
            }
            value = page;
        }
        return new DataSnapshot(getRef(), value);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
