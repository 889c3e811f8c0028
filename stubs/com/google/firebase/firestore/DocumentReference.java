// Stand-in for Firebase Firestore, which Maven Central does not serve (see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String coleccion;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String coleccion, String id) {
        this.firestore = firestore;
        this.coleccion = coleccion;
        this.id = id;
    }

    /** Fails for a document this client never wrote: there is no server to ask. */
    public Task<DocumentSnapshot> get() {
        Map<String, Object> campos = firestore.documentos(coleccion).get(id);
        if (campos == null) {
            return new Task<>(null, new IllegalStateException(
                    "Sin conexión con el servidor: " + coleccion + "/" + id + " no está en este cliente"));
        }
        return new Task<>(new DocumentSnapshot(id, campos), null);
    }

    /** Writes the whole document, replacing what was there. */
    public Task<Void> set(Map<String, Object> datos) {
        firestore.documentos(coleccion).put(id, new HashMap<>(datos));
        // Completes at once; a Firestore write task completes only once the server has the write.
        return new Task<>(null, null);
    }

    /** Changes one field of a document written before; fails for any other. */
    public Task<Void> update(String campo, Object valor) {
        Map<String, Object> campos = firestore.documentos(coleccion).get(id);
        if (campos == null) {
            return new Task<>(null, new IllegalStateException("No existe el documento " + coleccion + "/" + id));
        }
        campos.put(campo, valor);
        return new Task<>(null, null);
    }
}
