/*
 * Singleton that queues native events onto an Android Handler. When each message is handled, the
 * code is translated through the registered mappers, and supported results go to
 * SdkEventDispatcher. _pumpMsg drops any event id already in a bounded history, so an id is queued
 * at most once while it is still remembered. Each message carries the event, handle and error
 * number in a Bundle. Handling runs on the looper of the thread that first created the pump.
 */
package com.ixnezo.wukit.kits.clibevent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("NewApi") 
public class  ClibEventPump {

	/**
	 * Only the most recent 100 ids are remembered; an id evicted earlier can be pumped again.
	 */
	private static final int MAX_HISTORY_STORED = 100;
	private ArrayList<BaseEventMapper> mappers = new ArrayList<BaseEventMapper>();
	private LinkedList<Long> eventHistory = new LinkedList<Long>();
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only messages tagged by _pumpMsg are handled here; returning false lets the Handler
			// run its own handleMessage afterwards.
			if(msg.what == 0x15d4){
				Bundle data = msg.getData();
				int event = data.getInt("event");
				int handle = data.getInt("obj_handle");
				int errno = data.getInt("err_no");
				event = eventMap(event, handle, errno);
				if(event != BaseEventMapper.NOT_SUPPORT)
					SdkEventDispatcher.getInstance().dispatchEvent(event, handle, errno);

			}
			return false;
		}
	});

	private static ClibEventPump _instance;

    public static ClibEventPump getInstance() {
        if (_instance == null) {
            _instance = new ClibEventPump();
        }
        return _instance;
    }

    public boolean findEventInHistory(long eid){
		boolean exist = false;
        try{
            synchronized (eventHistory) {
                for(Long id: eventHistory) {
                    if(id.longValue() == eid) {
                        exist = true;
                        break;
                    }
                }
            }
        }catch (NullPointerException e){

        }

		return exist;
	}
	public void addToEventHistory(long eid){
        try{
            synchronized (eventHistory) {
                if(!findEventInHistory(eid)){
                    eventHistory.add(eid);
                    // Adding the 101st distinct id evicts the oldest, which keeps the size at 100.
                    if(eventHistory.size() > MAX_HISTORY_STORED){
                        eventHistory.removeFirst();
                    }
                }
            }
        }catch (NullPointerException e){

        }

		
	}
	public void pumpMsg(int event, int handle, int errno, long eid){
		_pumpMsg(event, handle, errno, eid, 0);
	}
	/**
	 * Draws a fresh id from the shared sequence, so this call does not reuse an id handed to an
	 * earlier pump.
	 */
	public void pumpDelayMsg(int event, int handle, int errno, long delay){

		_pumpMsg(event, handle, errno, ClibEventDispachter.getInstance().generateEventId(), delay);
	}
	
	private void _pumpMsg(int event, int handle, int errno, long eid, long delay){
		// Once stop has cleared the handler, later pumps are ignored without any error.
		if(handler != null && !findEventInHistory(eid)){
			addToEventHistory(eid);
			Message msg = handler.obtainMessage();
			msg.what = 0x15d4;
			Bundle data = new Bundle();
			data.putInt("event", event);
			data.putInt("obj_handle", handle);
			data.putInt("err_no", errno);
			msg.setData(data);
			handler.sendMessageDelayed(msg, delay);
		}
	}
	
	public void addEventMapper(BaseEventMapper mapper){
		mappers.add(mapper);
	}
	public void removeEventMapper(BaseEventMapper mapper){
		mappers.remove(mapper);
	}
	
	public void removeAll(){
		mappers.clear();
	}
	
	public void stop(){
		handler = null;
	}
	
	/**
	 * Tries mappers in insertion order and keeps the first result other than NOT_SUPPORT; handle
	 * and errno play no part in the mapping.
	 */
	public int eventMap(int event, int handle, int errno){
		int mapped = BaseEventMapper.NOT_SUPPORT;
		for(BaseEventMapper mapper: mappers){
			int e = mapper.mapEvent(event);
			if(e != BaseEventMapper.NOT_SUPPORT){
				mapped = e;
				break;
			}
		}
		return mapped;
	}
	

}
