// Stand-in for play-services-tasks, which Maven Central does not serve (see README).
package com.google.android.gms.tasks;

/**
 * A task that is already complete when it is made, with a result or with the exception that made
 * it fail. Each listener runs as soon as it is added, since the task is complete by then.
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
        if (falla != null) throw new IllegalStateException(falla);
        return resultado;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (falla == null) listener.onSuccess(resultado);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (falla != null) listener.onFailure(falla);
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
