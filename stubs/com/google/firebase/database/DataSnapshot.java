// Stand-in for the Firebase Realtime Database's snapshot (see FirebaseDatabase).
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(ref.child(name), value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object name : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) name));
            }
        }
        return children;
    }

    /** A leaf comes as a String; a node fills a model such as News field by field from its children's names. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            // Here a non-String leaf asked for as String is turned into its text, whereas Firebase
            // throws a DatabaseException for such a conversion.
            return value == null ? null : type.cast(type == String.class ? value.toString() : value);
        }
        try {
            T model = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object child = child(field.getName()).getValue(field.getType());
                if (child != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(model, child);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot map to " + type.getName() + ": " + e);
        }
    }
}
