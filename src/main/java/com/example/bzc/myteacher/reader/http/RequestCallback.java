package com.example.bzc.myteacher.reader.http;

public interface RequestCallback {
    void onSuccess(String result);

    void onFailed(String error);
}
