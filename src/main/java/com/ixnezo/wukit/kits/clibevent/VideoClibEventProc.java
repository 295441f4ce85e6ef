/*
 * Forwards every event that reaches procEvent to the ClibEventPump singleton with its id, handle,
 * error and parameter unchanged. Which events reach it is decided only by the ranges that
 * isCareEvent checks.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.utils.LogHelp.LogHelper;

import java.util.ArrayList;

public class VideoClibEventProc implements ClibEventApi
{
    /**
     * With no ranges added, isCareEvent rejects every id.
     */
    private ArrayList<ClibEventRange> clibEventRanges = new ArrayList<ClibEventRange>();
    public VideoClibEventProc(String name)
    {
        myName=name;
    }
    private String myName;
    @Override
    public void addEventRange(int start, int end) {
        clibEventRanges.add(new ClibEventRange(start, end));
    }

    @Override
    public String getProcName() {
        return myName;
    }

    @Override
    public boolean isSame(ClibEventApi api) {
        // Matches by name only; myName must be non-null.
        return myName.equals(api.getProcName());
    }

    @Override
    public boolean isCareEvent(int iEventId) {
        for(ClibEventRange range :clibEventRanges )
            if(range.isInRange(iEventId))
                return true;
        return false;
    }

    @Override
    public boolean isIndpThread() {
        return false;
    }

    @Override
    public void quitEventProc() {
    }

    @Override
    public void procEvent(int iEventId, int iHandle, int iErrId, long lParam) {
        LogHelper.logDebug("xxxddd VideoClibEvent receiv "+iEventId+"  handle: "+iHandle);
        ClibEventPump.getInstance().pumpMsg(iEventId,iHandle,iErrId,lParam);
    }
}
