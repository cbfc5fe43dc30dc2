package com.mibelor.vphone.work;

/**
 * Outcome of a background task: its data, or the error that ended it.
 */
public class Response<T> {
    private final T data;
    private final Throwable error;

    private Response(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public static <T> Response<T> success(T data) {
        return new Response<>(data, null);
    }

    public static <T> Response<T> error(Throwable error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
