/*
 * Models the order cancellation request as an xml-rooted Simple XML document that reuses the
 * header and data classes of MiyaOrderStateCheckRequest, so it carries the same A-fields and the
 * single B1 order number; only the root class differs.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 撤销订单请求，请求头和数据与订单状态查询相同
 */
@Root(name = "xml", strict = false)
public class MiyaOrderRollbackRequest {

    @Element(name = "request")
    private MiyaOrderStateCheckRequest.Request request;

    @Element(name = "data")
    private MiyaOrderStateCheckRequest.Data data;

    public MiyaOrderStateCheckRequest.Request getRequest() {
        return request;
    }

    public void setRequest(MiyaOrderStateCheckRequest.Request request) {
        this.request = request;
    }

    public MiyaOrderStateCheckRequest.Data getData() {
        return data;
    }

    public void setData(MiyaOrderStateCheckRequest.Data data) {
        this.data = data;
    }
}
