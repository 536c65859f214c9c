/*
 * Bean holding the host and port of the front-end host; the port is an int, so it reads 0 when
 * unset.
 */
package com.minelin.miya.moblie.component.pay.jar.bean;

/**
 * 前置机请求公共部分：前置机地址和端口
 */
public class MiYaJarBaseRequest {
    private String requestUrl;//前置机主机
    private int requestPort;//前置机端口

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getRequestPort() {
        return requestPort;
    }

    public void setRequestPort(int requestPort) {
        this.requestPort = requestPort;
    }
}
