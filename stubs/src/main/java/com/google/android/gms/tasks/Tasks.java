// Stand-in for the Play services task factory.
package com.google.android.gms.tasks;

public final class Tasks {

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
