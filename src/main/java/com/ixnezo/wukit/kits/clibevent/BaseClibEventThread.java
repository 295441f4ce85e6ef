/*
 * Base for event processors that handle events on their own HandlerThread. procEvent runs on the
 * caller's thread, packs the event into a message with what 5588 and posts it. The handler created
 * in start unpacks that message on this thread and calls doEventProce when the event lies in an
 * added range. Subclasses override doEventProce. Before start or after quitEventProc the handler
 * is null and events are dropped.
 */
package com.ixnezo.wukit.kits.clibevent;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public class BaseClibEventThread extends HandlerThread implements ClibEventApi {
    protected String myName;
    private ArrayList<ClibEventRange> clibEventRanges = new ArrayList<>();
    protected Handler handler;

    public BaseClibEventThread(String name) {
        super(name);
        myName = name;
    }

    public BaseClibEventThread(String name, int priority) {
        super(name, priority);
        myName = name;
    }

    @Override
    public void addEventRange(int eventStart, int eventEnd) {
        clibEventRanges.add(new ClibEventRange(eventStart, eventEnd));
    }

    @Override
    public boolean isSame(ClibEventApi eventApi) {
        if (myName.equals(eventApi.getProcName())) {
            return true;
        }
        return false;
    }

    @Override
    public String getProcName() {
        return myName;
    }

    @Override
    public boolean isCareEvent(int event) {
        for (ClibEventRange range : clibEventRanges) {
            if (range.isInRange(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any other message code or for an event outside the ranges; the extra value
     * travels under the key event_id.
     */
    public boolean doHandleMsg(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case 5588:
            Bundle bundle = msg.getData();
            int event = bundle.getInt("event");
            int objHandle = bundle.getInt("obj_handle");
            int err_no = bundle.getInt("err_no");
            long extra = bundle.getLong("event_id");
            if(isCareEvent(event)) {
                ret = doEventProce(event, objHandle, err_no, extra);
            }
            break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public synchronized void start() {
        super.start();
        // Built after super.start so that getLooper, which waits until the thread's looper is
        // ready, returns a running looper.
        handler = new Handler(getLooper(),new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                return doHandleMsg(msg);
            }
        });
    }

    @Override
    public void procEvent(int event, int objHandle, int errNo, long extra) {
        // Read once into a local so that a quitEventProc clearing the field between the null check
        // and sendMessage cannot cause a null dereference.
        Handler handler = this.handler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 5588;
            Bundle bundle = new Bundle();
            bundle.putInt("event",event);
            bundle.putInt("obj_handle",objHandle);
            bundle.putInt("err_no",errNo);
            bundle.putLong("event_id",extra);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void quitEventProc() {
        handler = null;
        quit();
    }

    /**
     * The default ignores every event and returns false.
     */
    public boolean doEventProce(int event, int objHandle, int errNo, long extra) {
        return false;
    }


    @Override
    public boolean isIndpThread() {
        return true;
    }
}
