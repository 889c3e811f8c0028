// Stand-in for Firebase Firestore, which Maven Central does not serve (see README).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory client with no server behind it. It holds only what this process wrote through it
 * (set, update); nothing seeds it. Reading a document it never wrote fails, as a client that cannot
 * reach its server; a query answers from what was written.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instancia;

    /** Collection name to documents, by id, in the order they were written. */
    final Map<String, Map<String, Map<String, Object>>> colecciones = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        // Needs no initialised FirebaseApp here, unlike Firestore, which throws without one.
        if (instancia == null) instancia = new FirebaseFirestore();
        return instancia;
    }

    public CollectionReference collection(String coleccion) {
        return new CollectionReference(this, coleccion);
    }

    Map<String, Map<String, Object>> documentos(String coleccion) {
        return colecciones.computeIfAbsent(coleccion, c -> new LinkedHashMap<>());
    }
}
