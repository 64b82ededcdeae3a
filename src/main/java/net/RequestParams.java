/*
 * Collects the form fields for one request in a raw HashMap and sets the form-urlencoded UTF-8
 * content type, both as a header entry and in contentType.
 */
package net;

import java.util.HashMap;

public final class RequestParams {
    /**
     * 设置http访问的http/header
     */
    public final HashMap headers = new HashMap();
    /**
     * 存放数据用的HashMap
     */
    public final HashMap params = new HashMap();

    public String contentType;

    public RequestParams() {
        this.init();
    }

    /**
     * A repeated key replaces the earlier value, and HashMap keeps no field order.
     */
    public final void addParam(String key, String value) {
        try {
            this.params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        contentType = "";
        try {
            headers.put("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8"); // 设置Content-Type编码格式
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentType = "application/x-www-form-urlencoded; charset=utf-8";
    }

}
