/*
 * CoAP resource at path request. GET replies with a sample JSON body listing the fields a POST
 * should carry: deviceId, deviceType and ipAddress. POST replies with the standard success
 * response and then passes the exchange to the service's listener.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import com.evrerel.universalapp.sdk.model.Constant;

/**
 * RequestResource
 *
 */
public class RequestResource extends org.eclipse.californium.core.CoapResource {
    public CoapServerService service;

    public RequestResource(CoapServerService service) {
        // resource identifier
        super("request");
        this.getAttributes().setTitle("Qlink-Request Resource");
        this.service = service;
    }

    @Override
    public void handleGET(org.eclipse.californium.core.server.resources.CoapExchange exchange) {
    	// respond with an example of the expected POST payload
        exchange.respond("should post example:{\"deviceId\":\"CMCC50294D20B11C\",\"deviceType\":\"111\",\"ipAddress\":\"192.168.1.15\"}");
    }

        @Override
    public void handlePOST(org.eclipse.californium.core.server.resources.CoapExchange exchange) {
        // complete the request and set the response payload
        exchange.respond(Constant.STANDARD_SUCCESS_RESPONSE);
        // The response is already sent at this point, so the listener receives an exchange that
        // has been answered. A listener has to be set, because getListener's result is called
        // without a check.
        if(null != service){
            service.getListener().dataChanged(exchange);
        }
    }
}
