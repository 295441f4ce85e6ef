/*
 * Singleton that routes native events to registered ClibEventApi processors, with an optional
 * ClibEventFilter that can consume an event before normal delivery. dispatchEvent asks the filter
 * first. If the filter does not consume the event, one new id is drawn, and every processor whose
 * isCareEvent accepts the code receives the event with that same id. All public instance methods
 * lock the instance. The first addFiltRule creates the filter, and it is dropped again once
 * removeRule leaves it empty.
 */
package com.ixnezo.wukit.kits.clibevent;

import java.util.ArrayList;

public class ClibEventDispachter {
	private ArrayList<ClibEventApi> procs = new ArrayList<ClibEventApi>();
	private long eventId = 0;
	private ClibEventFilter eventFilter;
	
	/**
	 * One counter feeds dispatches, filter relays and ClibEventPump delayed messages, so ids from
	 * all three come from a single increasing sequence starting at 1.
	 */
	synchronized public long generateEventId(){
		return ++eventId;
	}
	
	synchronized public void addFiltRule(int act, int hnd, int beg, int end){
		if(eventFilter == null)
			eventFilter = new ClibEventFilter();
        eventFilter.addRule(act, hnd, beg, end);
	}
	synchronized public void addFiltRule(int act, int hnd, int beg, int end, ClibEventApi receiver){
	    if(eventFilter == null)
	        eventFilter = new ClibEventFilter();
	    try{
	        synchronized (eventFilter) {
                eventFilter.addRule(act, hnd, beg, end, receiver);
            }
	    }catch(NullPointerException ex){

        }
	}
	synchronized public void removeRule(int act, ClibEventApi receiver){
			try{
                // With no filter, synchronizing on the null field throws NullPointerException,
                // which is caught, so the call then does nothing.
                synchronized (eventFilter) {
                    if(eventFilter != null){
                        eventFilter.removeRule(act, receiver);
                        if(eventFilter.isEmpty()){
                            clearFiltRule();
                        }
                    }
                }
			}catch (NullPointerException e){

			}

	}
	synchronized public void clearFiltRule(){
		if(eventFilter != null){
			eventFilter.clear();
			eventFilter = null;
		}
	}
	/**
	 * A true result means a matching rule blocked the event or relayed it to filter receivers, so
	 * the regular processors do not see it.
	 */
	synchronized public void dispatchEvent(int event, int handle, int errno){
        if(eventFilter != null){
            boolean needRetrun  = eventFilter.filtEvent(event, handle, errno);
            if(needRetrun){
                return;
            }
        }
		long eid = generateEventId();
		for(ClibEventApi api: procs){
			if(api.isCareEvent(event)){
				api.procEvent(event, handle, errno, eid);
			}
		}
	}
	
	
	synchronized public void addEvenProc(ClibEventApi api){
		if(findEventProc(api) == null)
			procs.add(api);
	}

	
	synchronized public void removeEventProc(ClibEventApi api){
		ClibEventApi p = findEventProc(api);
		if(p != null){
			procs.remove(p);
			// quitEventProc runs only after the processor has left the list.
			p.quitEventProc();
		}
	}
	
	synchronized public ClibEventApi findEventProc(String name){
		for(ClibEventApi p: procs){
			if(p.getProcName().equals(name))
				return p;
		}
		return null;
	}
	
	
	synchronized public ClibEventApi findEventProc(ClibEventApi innerProc){
		for(ClibEventApi p: procs){
			if(p.isSame(innerProc))
				return p;
		}
		return null;
	}

	
	synchronized public void removeEventProc(String procName){
		for(ClibEventApi p: procs){
			if(p.getProcName().equals(procName)){
				p.quitEventProc();
				// Returning right after the removal leaves the loop before its iterator is used
				// again on the changed list.
				procs.remove(p);
				return;
			}
		}
	}
	
	synchronized public void removeAll(){
		for(ClibEventApi p: procs){
			p.quitEventProc();
		}
		procs.clear();
	}
	
	private ClibEventDispachter(){

	}

    private static ClibEventDispachter _instance;

    public static ClibEventDispachter getInstance() {
        if (_instance == null) {
            _instance = new ClibEventDispachter();
        }
        return _instance;
    }

}
