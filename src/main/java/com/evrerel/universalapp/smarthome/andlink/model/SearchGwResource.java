package com.evrerel.universalapp.smarthome.andlink.model;

import com.evrerel.universalapp.sdk.model.Constant;

/**
 *
 * searchgwResource
 *
 */
public class SearchGwResource extends org.eclipse.californium.core.c {

	private CoapServerService service;

	SearchGwResource(CoapServerService service) {
		// Path "qlink/searchgw"; the description text is the same as on the other resources, so
		// only the path tells them apart.
		super("searchgw");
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
		// getListener() must be non-null by the time a request completes.
		if (null != service) {
			service.getListener().dataChanged(exchange);
		}
	}
}
