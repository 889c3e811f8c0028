// Stand-in for Firebase Firestore, which Maven Central does not serve (see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A collection narrowed by equality filters; get() answers from the documents written. */
public class Query {

    final FirebaseFirestore firestore;
    final String coleccion;
    private final List<Object[]> filtros;

    Query(FirebaseFirestore firestore, String coleccion, List<Object[]> filtros) {
        this.firestore = firestore;
        this.coleccion = coleccion;
        this.filtros = filtros;
    }

    public Query whereEqualTo(String campo, Object valor) {
        List<Object[]> nuevos = new ArrayList<>(filtros);
        nuevos.add(new Object[]{campo, valor});
        return new Query(firestore, coleccion, nuevos);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> encontrados = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> documento : firestore.documentos(coleccion).entrySet()) {
            boolean cumple = true;
            for (Object[] filtro : filtros) {
                // A document lacking the field passes a filter whose value is null here, unlike
                // Firestore, where whereEqualTo with null matches only fields present and null.
                if (!Objects.equals(documento.getValue().get((String) filtro[0]), filtro[1])) cumple = false;
            }
            if (cumple) encontrados.add(new QueryDocumentSnapshot(documento.getKey(), documento.getValue()));
        }
        return new Task<>(new QuerySnapshot(encontrados), null);
    }
}
