// Stand-in for Firebase Firestore, which Maven Central does not serve (see README).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> campos) {
        super(id, campos);
    }
}
