package com.evrerel.universalapp.smarthome.andlink.model;

import com.evrerel.universalapp.sdk.model.Constant;

class RegistResource extends org.eclipse.californium.core.c {

	private CoapServerService service;

	RegistResource(CoapServerService service) {
		// Registered under the "qlink" root, so its path is "qlink/regist".
		super("regist");
		this.b().a("Qlink-Request Resource");
		this.service = service;
	}

	@Override
	public void a(org.eclipse.californium.core.b.a.a exchange) {
		exchange.a("");
	}

	@Override
	public void b(org.eclipse.californium.core.b.a.a exchange) {
		// complete the request and set the response payload
		exchange.a(Constant.STANDARD_SUCCESS_RESPONSE);
		// The listener is told only after the reply payload is given to the exchange, and
		// getListener() must be non-null by then.
		if(null != service){
			service.getListener().dataChanged(exchange);
		}
	}
}
