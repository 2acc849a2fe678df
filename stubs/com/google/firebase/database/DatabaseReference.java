// Stand-in for the Firebase Realtime Database's reference (see FirebaseDatabase).
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, -1);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
