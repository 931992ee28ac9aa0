// Stand-in for Google Play services tasks: a task made with its result or exception is complete;
// one made empty is pending until setResult. Listeners run once the task is complete.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean mComplete;
    private T mResult;
    private Exception mException;
    private final List<Runnable> mOnComplete = new ArrayList<>();

    public Task() {
    }

    public Task(T result, Exception exception) {
        setResult(result, exception);
    }

    public void setResult(T result, Exception exception) {
        mResult = result;
        mException = exception;
        mComplete = true;
        for (Runnable listener : mOnComplete) {
            listener.run();
        }
        mOnComplete.clear();
    }

    public boolean isSuccessful() {
        return mComplete && mException == null;
    }

    /**
     * getResult hands back the stored value, null while pending or after a failure; Play services'
     * Task.getResult throws in both of those cases instead.
     */
    public T getResult() {
        return mResult;
    }

    private void whenComplete(Runnable listener) {
        if (mComplete) {
            listener.run();
        } else {
            mOnComplete.add(listener);
        }
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(mResult);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (!isSuccessful()) {
                listener.onFailure(mException);
            }
        });
        return this;
    }
}
