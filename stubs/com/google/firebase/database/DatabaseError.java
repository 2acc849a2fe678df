// Stand-in for the Firebase Realtime Database's error (see FirebaseDatabase); the file it reads
// raises none, so no listener is cancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
