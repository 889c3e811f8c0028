// Stand-in for Firebase Firestore, which Maven Central does not serve (see README).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** A copy of a document's fields as they were when it was read. */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> campos;

    DocumentSnapshot(String id, Map<String, Object> campos) {
        this.id = id;
        this.campos = new HashMap<>(campos);
    }

    public String getId() {
        return id;
    }

    public Object get(String campo) {
        return campos.get(campo);
    }

    /** Null when the field is missing; any stored number is read as a long. */
    public Long getLong(String campo) {
        Object valor = campos.get(campo);
        return valor == null ? null : ((Number) valor).longValue();
    }
}
