package com.ixnezo.wukit.kits.clibevent;

/**
 * Passes every event of its ranges to the pump as it came, on its own thread. It waits for the
 * dispatch that handed it the event to end, so that a processor answering the same event on the
 * dispatching thread (the user processor's remapped codes) is pumped first under the shared id,
 * and this copy then goes only where no other processor pumped one.
 */
public class TransparentClibEventProc extends BaseClibEventThread {

	public TransparentClibEventProc(String name) {
		super(name);
	}

	@Override
	public boolean doEventProce(int event, int objHandle, int errNo, long extra) {
		synchronized (ClibEventDispachter.getInstance()) {
			ClibEventPump.getInstance().pumpMsg(event, objHandle, errNo, extra);
		}
		return true;
	}
}
