/*
 * Process-wide registry that routes SDK events to GWkitEventHandler callbacks. Each handler owns
 * one SdkEventListener, found by reference identity. Registering the same handler again merges the
 * new range and handle into that listener. Unregistering removes them and drops the listener once
 * it has no range or no handle left. dispatchEvent calls every listener whose handles and ranges
 * both match.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.kits.GWkitEventHandler;

import java.util.ArrayList;

public class SdkEventDispatcher {
    private static SdkEventDispatcher _instance = null;
    private ArrayList<SdkEventListener> listeners = new ArrayList<SdkEventListener>();

    /**
     * Created on the first call and reused afterwards.
     */
    public static SdkEventDispatcher getInstance(){
        if(_instance == null){
            _instance = new SdkEventDispatcher();
        }
        return _instance;
    }


    public void registerEvent(int min_event, int max_event, int handle, GWkitEventHandler handler){
        SdkEventListener listener = findListener(handler);
        if(listener == null){
            listener = new SdkEventListener(handler,min_event,max_event,handle);
            listeners.add(listener);
        }else{
            // addRange and addHandle skip values already present, so repeating the same
            // registration leaves the listener unchanged.
            listener.addRange(min_event,max_event);
            listener.addHandle(handle);
        }
    }

    public void unRegisterEvent(int min_event, int max_event, int handle,GWkitEventHandler handler){
        SdkEventListener listener = findListener(handler);
        if(listener != null){
            listener.removeRange(min_event,max_event);
            // Passing handle 0 clears every handle, which makes isCareNothing true and removes the
            // listener.
            listener.removeHandle(handle);
            if(listener.isCareNothing()){
                listeners.remove(listener);
            }
        }
    }

    /**
     * Drops the handler's listener with all its ranges and handles at once.
     */
    public void unRegisterEvent(GWkitEventHandler handler){
        SdkEventListener listener = findListener(handler);
        if(listener != null){
            listeners.remove(listener);
        }
    }


    /**
     * responseCode is matched against the registered handles. The loop walks a copy of the list,
     * so handlers may register or unregister from their callback.
     */
    public void dispatchEvent(int event,int responseCode,int errorNo){
        LogHelper.logDebug("dispatch sdk event, event = "+event+" handle = "+responseCode+" errno = "+errorNo);
        for(SdkEventListener l : new ArrayList<SdkEventListener>(listeners)){
            if(l.isCareEvent(event,responseCode)){
                l.onEventReceived(event,responseCode,errorNo);
            }
        }
    }


    public SdkEventListener findListener(SdkEventListener listener){
        for(SdkEventListener l : listeners){
            if(l.isSame(listener)){
                return l;
            }
        }
        return null;
    }
    public SdkEventListener findListener(GWkitEventHandler handler){
        // Matches by reference and returns the first hit; registerEvent checks here first, so it
        // never adds a second listener for the same handler.
        for(SdkEventListener l : listeners){
            if(l.isSamehandler(handler)){
                return l;
            }
        }
        return null;
    }

}
