/*
 * Result of JsonRequest.execute: the status code and the UTF-8 body, which is null when no stream
 * came back.
 */
package com.tcy365.m.cthttp.response;

public class BaseResponse {
    public int statusCode;
    public String body;
}
