/*
 * Describes one HTTP call: method, URL, headers, params and a caller tag. The nested Builder
 * builds it, and execute passes it with a callback to HttpService. Builder.build merges the
 * service's global header and param providers into the builder's maps before creating the Request,
 * so global values override same-named entries added earlier. getUrl renders the params as a query
 * string.
 */
package com.garrodor.sdk.component.network.request;

import android.net.Uri;

import com.garrodor.sdk.component.network.HttpService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    private final HttpService service;
    public final HttpMethod method;
    public final String url;
    /**
     * These are the builder's own map instances, shared rather than copied. They are null when no
     * add call or global provider touched them.
     */
    public final Map<String, String> headers;
    public final Map<String, String> params;
    public final Object userObject;

    public Request(Builder builder) {
        service = builder.service;
        method = builder.method;
        url = builder.url;
        headers = builder.headers;
        params = builder.params;
        userObject = builder.userObject;
    }

    public void execute(IRequestCallback callback) {
        service.executeRequest(this, callback);
    }

    /**
     * Appends params as a query string with keys and values URL-encoded. Pair order follows
     * HashMap iteration, so {a=1, b=2} on "/p" can give "/p?a=1&b=2" or "/p?b=2&a=1".
     */
    public String getUrl() {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);

        sb.append("?");
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(Uri.encode(entry.getKey()));
            sb.append("=");
            sb.append(Uri.encode(entry.getValue()));
            // Skipping the separator after the last pair avoids a trailing '&'.
            if (index != params.size() - 1) {
                sb.append("&");
            }
            index++;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Request{" +
                "method=" + method +
                ", url='" + url + '\'' +
                ", headers=" + headers +
                ", params=" + params +
                '}';
    }

    /**
     * http 请求的方法类型
     */
    public enum HttpMethod {
        GET,
        POST
    }

    public static class Builder {

        private final HttpService service;
        private HttpMethod method;
        private String url;
        private Map<String, String> headers;
        private Map<String, String> params;
        private Object userObject;

        public Builder(HttpService service) {
            this.service = service;
            // POST is the default unless get(), post() or method() changes it.
            method = HttpMethod.POST;
        }

        /**
         * The maps are created lazily, so a map nothing was added to stays null in the built
         * Request.
         */
        private Map<String, String> getHeaders() {
            if (headers == null) {
                headers = new HashMap<>();
            }
            return headers;
        }

        private Map<String, String> getParams() {
            if (params == null) {
                params = new HashMap<>();
            }
            return params;
        }

        /**
         * 为请求添加请求头部参数
         *
         * @param key   属性名
         * @param value 属性值
         * @return 当前Builder
         */
        public Builder addHeader(String key, String value) {
            // A pair with a null key or null value is dropped without error.
            if (key != null && value != null) {
                getHeaders().put(key, value);
            }
            return this;
        }

        /**
         * 为请求添加请求头部参数
         *
         * @param headers 全部头部参数
         * @return 当前Builder
         */
        public Builder addHeaders(Map<String, String> headers) {
            if (headers != null) {
                // putAll replaces the values of keys that are already present.
                getHeaders().putAll(headers);
            }
            return this;
        }

        /**
         * 为请求添加参数
         *
         * @param key   属性名
         * @param value 属性值
         * @return 当前Builder
         */
        public Builder addParam(String key, String value) {
            if (key != null && value != null) {
                getParams().put(key, value);
            }
            return this;
        }

        /**
         * 为请求添加参数
         *
         * @param params 全部参数
         * @return 当前Builder
         */
        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                getParams().putAll(params);
            }
            return this;
        }

        /**
         * 生成请求实例
         *
         * @return 当前Request实例
         */
        public Request build() {
            //加入全局参数和请求头
            List<IRequestParams> globalHeaders = service.globalHeaders;
            if (globalHeaders != null) {
                for (IRequestParams params : globalHeaders) {
                    // Each provider's mapValue runs at build time, so per-call values such as time
                    // are taken when build is called. A later provider overrides an earlier one on
                    // the same key.
                    getHeaders().putAll(params.mapValue());
                }
            }
            List<IRequestParams> globalParams = service.globalParams;
            if (globalParams != null) {
                for (IRequestParams params : globalParams) {
                    getParams().putAll(params.mapValue());
                }
            }
            // Calling build again merges the globals into the same maps once more, and every
            // Request built from this builder shares those maps.
            return new Request(this);
        }

        /**
         * 设置http请求方法为GET
         *
         * @return 当前Builder
         */
        public Builder get() {
            return method(HttpMethod.GET);
        }

        /**
         * 设置http请求方法
         *
         * @param method http请求方法类型
         * @return 当前Builder
         */
        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * 设置http请求方法为POST
         *
         * @return 当前Builder
         */
        public Builder post() {
            return method(HttpMethod.POST);
        }

        /**
         * 设置请求URL
         *
         * @param url 请求地址
         * @return 当前Builder
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 设置用户自定对象，在回调函数中返回，以便识别相应请求
         *
         * @param userObject 需要的识别对象
         * @return 当前Builder
         */
        public Builder userObject(Object userObject) {
            this.userObject = userObject;
            return this;
        }
    }
}
