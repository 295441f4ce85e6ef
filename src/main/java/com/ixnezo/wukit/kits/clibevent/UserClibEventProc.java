/*
 * Receives native-library events whose ids fall in the ranges added through addEventRange, and
 * handles them in procEvent. For user-related ids it refreshes user state in KitUserManager and
 * maps error codes with KitRs.clibErrMap. Listed ids are then forwarded to the ClibEventPump
 * singleton, and any other id is dropped. isIndpThread returns false and quitEventProc does
 * nothing.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.user.KitUserManager;

import java.util.ArrayList;

public class UserClibEventProc implements ClibEventApi
{
    /**
     * Ranges are checked in insertion order and may overlap; with no ranges added, isCareEvent
     * returns false for every id.
     */
    private ArrayList<ClibEventRange> clibEventRanges = new ArrayList<ClibEventRange>();
    private String myName;
    public UserClibEventProc(String name)
    {
        myName=name;
    }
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
        // Identity is by name alone, so processors of different classes with equal names count as
        // the same; myName must be non-null or this throws NullPointerException.
        return myName.equals(api.getProcName());
    }

    @Override
    public boolean isCareEvent(int iEventId) {
        for(ClibEventRange range :clibEventRanges )
            if(range.isInRange(iEventId)) return true;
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
        LogHelper.logDebug("xxxddd UserCLibEvent receiv "+iEventId);
        // Only the default branch clears this, so every listed id is pumped, even when the try
        // block below throws.
        boolean isNeedPump=true;
        // clib event ids
        switch (iEventId) {
            case 1:
            case 3:
            case 4:
            case 11:
            case 1240:
            case 1284:
            case 1285:
            case 1286:
            case 2001:
                try {
                     // A result of -2 logs the user out, removes it from KitUserManager and pumps
                     // event 11 with error -2 instead of the original event; any other result only
                     // maps iErrId.
                     if(KitUserManager.getInstance().updateUser(iHandle)==-2) {
                         LogHelper.logError("not suppor");
                         CLib.ClUserLogout(iHandle);
                         KitUserManager.getInstance().delUser(iHandle);
                         iErrId=-2;
                         // report as logout
                         iEventId=11;
                     }else
                        iErrId=KitRs.clibErrMap(iErrId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.logError(e.getMessage());
                    StackTraceElement eles[] = e.getStackTrace();
                    if (eles != null) {
                        for (int i = 0; i < eles.length; i++)
                            LogHelper.logError(eles[i].getClassName() + "." + eles[i].getMethodName());
                    }
                }
                break;
            // Only refreshes probed devices; iErrId is passed on unmapped.
            case 901:
                KitUserManager.getInstance().updateProbeDevs();
                break;
            // These ids skip the user refresh and only have their error code mapped.
            case 13:
            case 17:
            case 24:
                iErrId=KitRs.clibErrMap(iErrId);
                break;
            default:
                isNeedPump=false;
        }
        if(isNeedPump)
        ClibEventPump.getInstance().pumpMsg(iEventId,iHandle,iErrId,lParam);
    }
}
