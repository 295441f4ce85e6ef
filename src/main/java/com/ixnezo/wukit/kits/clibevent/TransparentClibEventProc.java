package com.ixnezo.wukit.kits.clibevent;

/**
 * Passes every event of its ranges to the pump as it came, on its own thread.
 */
public class TransparentClibEventProc extends BaseClibEventThread {

	public TransparentClibEventProc(String name) {
		super(name);
	}

	@Override
	public boolean doEventProce(int event, int objHandle, int errNo, long extra) {
		ClibEventPump.getInstance().pumpMsg(event, objHandle, errNo, extra);
		return true;
	}
}
