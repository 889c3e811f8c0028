// Stand-in for Firebase Firestore, which Maven Central does not serve (see README).
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String coleccion) {
        super(firestore, coleccion, new ArrayList<>());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, coleccion, id);
    }
}
