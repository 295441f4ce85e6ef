/*
 * Generic holder for a response's data, its ResultStatus and the RequestState tag of its request,
 * each settable after construction.
 */
package com.evrerel.universalapp.base.network;

/**
 * 抽象一个响应结果实体类。
 */
public class Result<T> {

    private T data;

    private ResultStatus status;

    private RequestState tag;

    public Result(T data, ResultStatus status, RequestState tag) {
        this.data = data;

        this.status = status;

        this.tag = tag;
    }

    /**
     * Leaves tag null, so callers of getTag() must allow for that.
     */
    public Result(T data, ResultStatus status) {
        this.data = data;

        this.status = status;
    }

    /**
     * Copies the three references rather than the objects, so both results share the same data,
     * status and tag. A null clone throws NullPointerException.
     */
    public Result(Result<T> clone) {

        this(clone.getData(), clone.getStatus(), clone.getTag());
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public RequestState getTag() {
        return tag;
    }

    public void setTag(RequestState tag) {
        this.tag = tag;
    }

}
