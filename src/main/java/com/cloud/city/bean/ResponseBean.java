/*
 * Adds a typed Data payload to BaseResult, passing code and msg on to BaseResult's constructor.
 */
package com.cloud.city.bean;

public class ResponseBean<T> extends BaseResult {

    private T Data;

    public ResponseBean(int code, String msg, T Data) {
        super(code, msg);
        this.Data = Data;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
