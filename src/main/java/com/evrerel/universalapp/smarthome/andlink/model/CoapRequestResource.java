/*
 * Exposes a CoAP resource named "success": GET answers with a plain-text hint of the expected POST
 * body, while POST replies with the standard success response and then passes the exchange to the
 * owning service's listener.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import com.evrerel.universalapp.sdk.model.Constant;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.server.resources.CoapExchange;

public class CoapRequestResource extends CoapResource {

    public CoapServerService serverService;

    public CoapRequestResource(CoapServerService serverService) {
        super("success");
        getAttributes().setTitle("Qlink-Request Resource");
        this.serverService = serverService;
    }

    @Override
    public void handleGET(CoapExchange exchange) {
        StringBuilder sb = new StringBuilder();
        sb.append("should post example:");
        sb.append("{\"deviceId\":\"CMCC50294D20B11C\"}");
        exchange.respond(sb.toString());
    }

    @Override
    public void handlePOST(CoapExchange exchange) {
        // The reply is sent first, so the client is answered even if dataChanged throws; with a
        // null service the listener step is skipped.
        exchange.respond(Constant.STANDARD_SUCCESS_RESPONSE);
        if(serverService!=null){
            serverService.getListener().dataChanged(exchange);
        }
    }

}
