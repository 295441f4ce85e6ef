/*
 * Holds one handler's subscription, a list of inclusive event ranges and a list of handles, and
 * decides whether a dispatched event should reach that handler. isCareEvent requires both a
 * matching handle and a range containing the event, and a stored handle of 0 matches any handle.
 * The dispatcher's register and unregister calls edit these lists in place, and -5 serves as the
 * not-found index.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.KitClibService.SdkEventRange;

import java.util.ArrayList;

public class SdkEventListener {
    private ArrayList<SdkEventRange> eventRanges = new ArrayList<SdkEventRange>();
    private ArrayList<Integer> careHandles = new ArrayList<Integer>();
    /**
     * Compared by reference in isSame and isSamehandler, so listener identity follows the handler
     * object.
     */
    private GWkitEventHandler handler = null;
    public SdkEventListener(GWkitEventHandler handler,int min_event, int max_event, int handle){
        this.handler = handler;
        careHandles.add(handle);
        eventRanges.add(new SdkEventRange(min_event,max_event));
    }

    public boolean isCareEvent(int event,int handle){
        // The handle check runs first, so an event from an unlisted handle is rejected whatever
        // its number.
        if(!isCarehandle(handle)){
            return false;
        }
        for(SdkEventRange range : eventRanges){
            // Both bounds are inclusive: a range of 1200 to 1299 covers 1200 through 1299.
            if(event >= range.min  && event <= range.max){
                return true;
            }
        }
        return false;
    }

    /**
     * 回调到注册此消息的调用者
     * */
    public void onEventReceived(int event,int responseCode,int errorNo){
        handler.callback(event,responseCode,errorNo);
    }


    public SdkEventRange findRange(int min_event,int max_event){
        for(SdkEventRange c : eventRanges){
            if(c.isSame(min_event,max_event)){
                return c;
            }
        }
        return null;
    }
    /**
     * Exact duplicates are skipped, but overlapping ranges such as 1200-1299 and 1250-1260 are
     * both kept; either one matching is enough.
     */
    public void addRange(int min_event, int max_event){
        SdkEventRange range = findRange(min_event,max_event);
        if(range == null){
            eventRanges.add(new SdkEventRange(min_event, max_event));
        }
    }

    public void addHandle(int handle){
        int h = findHandle(handle);
        if(h == -5){
            careHandles.add(handle);
        }
    }
    public void removeHandle(int handle){
        // handle 0 stands for all handles
        if(handle == 0){
            careHandles.clear();
            return;
        }
        int h = findHandle(handle);
        if(h != -5){
            // h is an int, so this calls List.remove(int) and removes by index, not by value.
            careHandles.remove(h);
        }
    }

    /** Returns the index of the handle, or -5 if it is not registered. */
    private int findHandle(int handle){
        for(int i=0; i<careHandles.size(); i++){
            if(careHandles.get(i) == handle){
                return i;
            }
        }
        return -5;
    }


    private boolean isCarehandle(int handle){
        for(Integer i : careHandles){
            // A stored 0 acts as a wildcard: with careHandles holding only 0, handle 7 is
            // accepted.
            if(i == 0){
                return true;
            }else if(i == handle){
                return true;
            }
        }
        return false;
    }


    public boolean isSame(SdkEventListener listener) {
        if(this.handler == listener.handler){
            return true;
        }
        return false;
    }

    public boolean isSamehandler(GWkitEventHandler handler) {
        if(this.handler == handler){
            return true;
        }
        return false;
    }

    public void removeRange(int min_event, int max_event){
        for(SdkEventRange e: eventRanges){
            if(e.min == min_event && e.max == max_event){
               // The break is needed because continuing the for-each after a removal could throw
               // ConcurrentModificationException; only the first exact match is removed.
               eventRanges.remove(e);
                break ;
            }
        }
    }

    public boolean isCareNothing() {
        // With either list empty, isCareEvent can never return true, so the dispatcher removes the
        // listener.
        if(eventRanges.size() == 0 || careHandles.size() == 0){
            return true;
        }
        return false;
    }
}
