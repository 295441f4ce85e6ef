/*
 * Follows one air-conditioner code-match session for a single device handle and relays its events
 * to ClibEventPump. startMatch registers dispatcher rule 1 for events 1200 to 1299 and then starts
 * matching on the device, after which the dispatcher calls procEvent directly, since isIndpThread
 * is false. Progress becomes a percentage and failures become an error code. A failure or event
 * 1213 ends with cleanResource, which removes the rule and this processor.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.clibinterface.ClibAirplugMatchState;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.support_devs.wukong.AirplugDev;
import com.ixnezo.wukit.user.KitUserManager;

import java.util.ArrayList;

public class AirplugMatchProc implements ClibEventApi {
    private String myName;
    private int devHandle;
    private ArrayList<ClibEventRange> clibEventRanges = new ArrayList<>();

    public AirplugMatchProc(String name, int devHandle) {
        this.myName = name;
        this.devHandle = devHandle;
    }

    public int getDevHandle() {
        return devHandle;
    }

    @Override
    public void addEventRange(int eventStart, int eventEnd) {
        clibEventRanges.add(new ClibEventRange(eventStart, eventEnd));
    }

    @Override
    public String getProcName() {
        return myName;
    }

    /**
     * Two processors count as the same when their names match, whatever their handles or ranges.
     */
    @Override
    public boolean isSame(ClibEventApi eventApi) {
        if (myName.equals(eventApi.getProcName())) {
            return true;
        }
        return false;
    }

    /**
     * True if any added range contains the event, so with no ranges added it is always false.
     */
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
     * Sends progress as a whole percent in the errNo slot: cur_step 3 of max_step 8 gives 0.375,
     * which truncates to 37. A null state or a max_step of 0 sends nothing, so no percent is
     * computed from a zero denominator.
     */
    private void doMatchStat(int event, int objHandle, int errNo, long extra) {
        ClibAirplugMatchState airplugMatchState = CLib.ClGetCodeMatchStateV2(objHandle);
        if (airplugMatchState == null) {
            return;
        }
        if (airplugMatchState.max_step == 0) {
            return;
        }
        float stepPercent = (float) airplugMatchState.cur_step / (float) airplugMatchState.max_step;
        int percent = (int) (100 * stepPercent);
        ClibEventPump.getInstance().pumpMsg(event, objHandle, percent, extra);
    }

    /**
     * 从匹配的失败状态中得到失败原因
     * @param event         事件
     * @param objHandle     对象句柄,即设备句柄
     */
    private void doMatchFail(int event, int objHandle, int errNo, long extra) {
        ClibAirplugMatchState airplugMatchState = CLib.ClGetCodeMatchStateV2(objHandle);
        if (airplugMatchState != null) {
            // Maps the native error field: 1, 3 and 16 become -9, 2 becomes -10, 5 becomes -11,
            // and 4 or any other value becomes -1. With no state, the incoming errNo is forwarded
            // unchanged.
            switch (airplugMatchState.error) {
                case 1:
                case 3:
                    errNo = -9;
                    break;
                case 2:
                    errNo = -10;
                    break;
                case 16:
                    errNo = -9;
                    break;
                case 5:
                    errNo = -11;
                    break;
                case 4:
                default:
                    errNo = -1;
                    break;
            }
        }
        // The device match is stopped before the failure is reported, and the handlers are removed
        // only after the pump has the message.
        stopMatch();
        ClibEventPump.getInstance().pumpMsg(event, objHandle, errNo, extra);
        cleanResource();
    }

    @Override
    public void procEvent(int event, int objHandle, int errNo, long extra) {
        LogHelper.logDebug("xxxddd match event " + event);
        switch (event) {
            case 1209:
                ClibEventPump.getInstance().pumpMsg(event, objHandle, errNo, extra);
                break;
            case 1257:  //匹配失败
            case 1258:
            case 1259:
                doMatchFail(event, objHandle, errNo, extra);
                break;
            case 1211:      //匹配进度
                doMatchStat(event, objHandle, errNo, extra);
                break;
            case 1213:
                ClibEventPump.getInstance().pumpMsg(event, objHandle, errNo, extra);
                cleanResource();        //匹配结束，清除事件处理
                break;
            default:
                break;
        }

    }

    /**
     * Undoes both registrations made by startMatch; the rule id 1 must match the one used there.
     */
    protected void cleanResource() {
        ClibEventDispachter.getInstance().removeEventProc(this);
        ClibEventDispachter.getInstance().removeRule(1, this);
    }

    /**
     *  开始空调遥控码匹配：添加事件过滤规则（1200~1299）后调用设备的开始匹配方法
     *  @param codeStat         匹配参数
     */
    public void startMatch(int codeStat) {
        // An unknown handle or a non-AirplugDev device returns without registering anything, so no
        // events are routed here.
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(devHandle);
        if (dev == null) {
            return;
        }
        if (!((Object) dev instanceof AirplugDev)) {
            return;
        }
        AirplugDev airplugDev = (AirplugDev) (Object) dev;
        //添加过滤规则
        ClibEventDispachter.getInstance().addFiltRule(1, devHandle, 1200, 1299, this);
        airplugDev.acStartCodeMatch(codeStat);
    }

    /**
     * Only stops the device's matching; unregistering is left to cleanResource.
     */
    public void stopMatch() {
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(devHandle);
        if (dev == null) {
            return;
        }
        if (!((Object) dev instanceof AirplugDev)) {
            return;
        }
        AirplugDev airplugDev = (AirplugDev) (Object) dev;
        airplugDev.acStopCodeMatch();
    }

    @Override
    public boolean isIndpThread() {
        return false;
    }

    @Override
    public void quitEventProc() {

    }
}
