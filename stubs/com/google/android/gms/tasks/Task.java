// Stand-in for play-services-tasks, which Maven Central does not serve (see README).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that is already complete when it is made, with a result or with the exception that made
 * it fail. Each listener is posted to the main thread, so it runs after the caller's current work.
 */
public class Task<TResult> {

    private final TResult resultado;
    private final Exception falla;

    public Task(TResult resultado, Exception falla) {
        this.resultado = resultado;
        this.falla = falla;
    }

    /** Throws, like the real task, when the task failed. */
    public TResult getResult() {
        // A failed task throws IllegalStateException here; the real one throws
        // RuntimeExecutionException.
        if (falla != null) throw new IllegalStateException(falla);
        return resultado;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (falla == null) alPrincipal(() -> listener.onSuccess(resultado));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (falla != null) alPrincipal(() -> listener.onFailure(falla));
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        alPrincipal(() -> listener.onComplete(this));
        return this;
    }

    private static void alPrincipal(Runnable tarea) {
        new Handler(Looper.getMainLooper()).post(tarea);
    }
}
