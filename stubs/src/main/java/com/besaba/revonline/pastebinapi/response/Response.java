// Stand-in for the pastebin client library's response: a result or the error that came instead.
package com.besaba.revonline.pastebinapi.response;

public final class Response<T> {

    private final T value;
    private final String error;

    private Response(T value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Response<T> success(T value) {
        return new Response<>(value, null);
    }

    public static <T> Response<T> error(String error) {
        return new Response<>(null, error);
    }

    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }

    public T get() {
        return value;
    }
}
