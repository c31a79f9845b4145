package com.teltavik.bailing.model.fy.response;

import java.io.Serializable;

/**
 * The envelope of every reply of the app's backend: {"code": 200, "message": "操作成功", "data": ...}.
 * Code 200 is success and 311 asks for a login; data is the payload of the subclass's type.
 */
public class BaseResponse<T> implements Serializable {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
