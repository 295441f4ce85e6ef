/*
 * CoAP resource at path searchgw. GET answers with an empty payload, and POST answers with the
 * standard success response and then passes the exchange to the service's listener.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import com.evrerel.universalapp.sdk.model.Constant;

/**
 *
 * searchgwResource
 *
 */
public class SearchGwResource extends org.eclipse.californium.core.CoapResource {

	private CoapServerService service;

	SearchGwResource(CoapServerService service) {
		super("searchgw");
		this.getAttributes().setTitle("Qlink-Request Resource");
		this.service = service;
	}

	@Override
	public void handleGET(org.eclipse.californium.core.server.resources.CoapExchange exchange) {
		exchange.respond("");
	}

	@Override
	public void handlePOST(org.eclipse.californium.core.server.resources.CoapExchange exchange) {
		// complete the request and set the response payload
		exchange.respond(Constant.STANDARD_SUCCESS_RESPONSE);
		// A listener has to be set on the service, because its result is used without a null
		// check.
		if (null != service) {
			service.getListener().dataChanged(exchange);
		}
	}
}
