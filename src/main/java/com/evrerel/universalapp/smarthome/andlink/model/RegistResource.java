/*
 * CoAP resource at path regist. GET answers with an empty payload, and POST answers with the
 * standard success response before passing the exchange to the service's listener.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import com.evrerel.universalapp.sdk.model.Constant;

class RegistResource extends org.eclipse.californium.core.CoapResource {

	private CoapServerService service;

	RegistResource(CoapServerService service) {
		super("regist");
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
		// Only the service is checked for null; getListener's result is used directly, so a
		// listener must be set.
		if(null != service){
			service.getListener().dataChanged(exchange);
		}
	}
}
