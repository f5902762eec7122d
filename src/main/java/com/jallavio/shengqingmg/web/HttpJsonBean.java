package com.jallavio.shengqingmg.web;

import cn.leancloud.json.JSON;

/**
 * A JSON string parsed into an object of the given class.
 */
public class HttpJsonBean<T> {
    private final T bean;

    public HttpJsonBean(String json, Class<T> type) {
        // Null or blank input yields null without calling the parser.
        bean = json == null || json.trim().isEmpty() ? null : JSON.parseObject(json, type);
    }

    /**
     * The parsed object, or null when there was nothing to parse.
     */
    public T getBean() {
        return bean;
    }
}
