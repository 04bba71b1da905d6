// Stand-in for Huawei HMS (hmf tasks): the result of an HMS call; the stand-in's tasks are always failed.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /** Called at once when the task succeeded (never, for the stand-in's). */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (isSuccessful()) listener.onSuccess(getResult());
        return this;
    }

    /**
     * The listener runs inside this call on the caller's thread, whereas the library posts its
     * listeners to the main thread.
     */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) listener.onFailure(getException());
        return this;
    }

    /** A finished task that failed with e. */
    public static <T> Task<T> failed(final Exception e) {
        return new Task<T>() {
            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public T getResult() {
                return null;
            }

            @Override
            public Exception getException() {
                return e;
            }
        };
    }
}
