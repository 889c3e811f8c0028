// Stand-in for play-services-tasks, which Maven Central does not serve (see README).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
