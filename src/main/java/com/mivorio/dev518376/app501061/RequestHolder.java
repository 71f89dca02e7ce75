/*
 * A plain mutable slot: getRequest returns null until setRequest is called, and each set replaces
 * the request held.
 */
package com.mivorio.dev518376.app501061;

import com.bumptech.glide.request.Request;

/**
 * Keeps one Glide request, so that targets sharing the holder see and replace the same request.
 */
public class RequestHolder {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
