/*
 * One named parameter with an optional index and optional content, which can be serialized and
 * turned into fastjson objects. toJsonObject writes only the fields that are not empty.
 * toCommandString wraps that single object in an array under parameters.param and returns the
 * whole thing as a JSON string.
 */
package com.evrerel.universalapp.sdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class Param implements Serializable {
    // 值代表参数名。
    private String name;
    // 可选参数。
    private String index;
    // 值代表参数内容。
    private String content;

    public Param() {
    }

    public Param(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public Param(String name, String index, String content) {
        this.name = name;
        this.index = index;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out; for
        // example, name "power", index null and content "1" give an object with only the name and
        // content keys.
        if (!TextUtils.isEmpty(this.name)) {
            result.put("name", this.name);
        }
        if (!TextUtils.isEmpty(this.index)) {
            result.put("index", this.index);
        }
        if (!TextUtils.isEmpty(this.content)) {
            result.put("content", this.content);
        }

        return result;
    }

    /**
     * The result has the shape {"parameters":{"param":[...]}}, and the array always holds exactly
     * one element, the object from toJsonObject.
     */
    public String toCommandString() {
        JSONObject result = new JSONObject();
        JSONObject parameters = new JSONObject();
        JSONArray paramJsonArray = new JSONArray();
        paramJsonArray.add(this.toJsonObject());

        parameters.put("param", paramJsonArray);
        result.put("parameters", parameters);
        return result.toJSONString();
    }

    @Override
    public String toString() {
        return "Param{" +
                "name='" + name + '\'' +
                ", index='" + index + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
