// Stand-in for Google Play services' Task (Google sign-in service): an already finished call.
package com.google.android.gms.tasks;

public class Task<T> {

    private final T result;
    private final Exception exception;

    /** Finished with result, or failed with exception when that is not null. */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        throw new IllegalStateException(exception);
    }
}
