// Stand-in for play-services-tasks, which Maven Central does not serve (see README).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
