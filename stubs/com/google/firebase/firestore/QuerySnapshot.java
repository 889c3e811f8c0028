// Stand-in for Firebase Firestore, which Maven Central does not serve (see README).
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documentos;

    QuerySnapshot(List<QueryDocumentSnapshot> documentos) {
        this.documentos = documentos;
    }

    public int size() {
        return documentos.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documentos.iterator();
    }
}
