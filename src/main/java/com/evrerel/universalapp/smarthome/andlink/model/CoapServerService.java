/*
 * Android service that hosts a Californium CoAP server with a root resource named qlink and four
 * child resources. Those children, such as request, regist and searchgw, hand incoming POST
 * exchanges to the listener set here. onCreate builds the server, onBind or onStartCommand starts
 * it, and onDestroy destroys it. Clients bind, get the service through LocalBinder and call
 * setListener.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CoapServerService extends Service {

	public org.eclipse.californium.core.CoapServer coapServer;

	/**
	 * Child resources call getListener().dataChanged on every POST without a check, so a listener
	 * has to be set before requests arrive.
	 */
	public DataChangedListener listener = null;

	public DataChangedListener getListener() {
		return listener;
	}

	public void setListener(DataChangedListener listener) {
		this.listener = listener;
	}

	public class LocalBinder extends Binder {
		public CoapServerService getService() {
			return CoapServerService.this;
		}
	}

	public interface DataChangedListener {
		void dataChanged(org.eclipse.californium.core.server.resources.CoapExchange oData);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The server is started both here and in onStartCommand, so binding alone brings it up.
		coapServer.start();
		return new LocalBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("--onUnbind()--");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		coapServer.start();
		// START_STICKY asks Android to recreate the service if it is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		// create a server with default configuration
		coapServer = new org.eclipse.californium.core.CoapServer();
		org.eclipse.californium.core.CoapResource root = new org.eclipse.californium.core.CoapResource("qlink"); // 根资源

		// add resources to the server
		root.add(new RequestResource(CoapServerService.this));
		root.add(new CoapRequestResource(CoapServerService.this));
		root.add(new RegistResource(CoapServerService.this));
		root.add(new SearchGwResource(CoapServerService.this));
		// Resources become reachable at paths under qlink, for example qlink/regist.
		coapServer.add(root);
	}

	@Override
	public void onDestroy() {
		coapServer.destroy();
	}
}
