/*
 * Carries a status, message, payload and code for one result; status 1 means success, 0 means
 * loading, and any other value is neither.
 */
package com.mibelor.vphone.viewmodel;

public class Resource<T> {

    public int status;
    public String message;
    public T data;
    public int code;

    public boolean isSuccess() {
        return this.status == 1;
    }

    public boolean isLoading() {
        return this.status == 0;
    }

    @Override
    public String toString() {
        return "Resource{" + "status=" + status + ", message='" + message + '\'' + ", data=" + data
                + ", code=" + code + '}';
    }
}
