/*
 * Runs remote-control pairing on an EhAirplugDev and turns the device's pairing events into
 * messages for ClibEventPump. startMatch subscribes this object to the device handle's events 1200
 * through 1299 and then starts pairing. procEvent then receives those events: some are forwarded
 * unchanged, progress events become a percentage, and failure events stop pairing and report a
 * mapped error number. Every method looks the device up again by handle and does nothing when it
 * is absent or not an EhAirplugDev.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.wukit.clibinterface.ClibRcPairStat;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.support_devs.eh_wk.EhAirplugDev;
import com.ixnezo.wukit.user.KitUserManager;

public class EhAirplugPairProc extends AirplugMatchProc {


    /**
     * Identifies the remote control for both ehacStartPair and ehacStopPair; it is set only in the
     * constructor.
     */
    private byte rcId;



    public EhAirplugPairProc(String dev_id, int timeout_ms, byte rcId) {
        super(dev_id, timeout_ms);
        this.rcId = rcId;
    }

    @Override
    public void startMatch(int mode){
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(getDevHandle());
        if (dev != null && dev instanceof EhAirplugDev) {
            EhAirplugDev d = (EhAirplugDev)dev;
            // listen for the remote-control pairing events 1200..1299 of this device
            ClibEventDispachter.getInstance().addFiltRule(1,getDevHandle(),1200,1299,this);
            d.ehacStartPair(rcId,mode);
        }
    }

    @Override
    public void stopMatch(){
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(getDevHandle());
        if (dev != null && dev instanceof EhAirplugDev) {
            EhAirplugDev d = (EhAirplugDev)dev;
            d.ehacStopPair(rcId);
        }
    }


    private void doPairStat(int event,int responsCode,int errorNo,long handle){
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(getDevHandle());
        if (dev != null && dev instanceof EhAirplugDev) {
            EhAirplugDev d = (EhAirplugDev)dev;
            ClibRcPairStat stat = d.ehacGetPairStat();
            // A max_step of 0 would make the ratio non-finite, so such a stat is skipped and
            // nothing is pumped for this event.
            if(stat != null && stat.max_step != 0) {
                float progress = (float)stat.cur_step / (float)stat.max_step;
                // The percentage travels in the errorNo slot; for cur_step 2 and max_step 3 the
                // ratio 0.666 becomes 66 because the int cast truncates.
                ClibEventPump.getInstance().pumpMsg(event,responsCode,((int)(progress*100)),handle);
            }
        }
    }


    private void doPairFail(int event,int responsCode,int errorNo,long handle){
        BaseWifiDev dev = KitUserManager.getInstance().findWifiDev(getDevHandle());
        if (dev != null && dev instanceof EhAirplugDev) {
            EhAirplugDev d = (EhAirplugDev)dev;
            ClibRcPairStat stat = d.ehacGetPairStat();
            // When no stat is available, the incoming errorNo is reported unchanged.
            if(stat != null) {
                // map the device pairing error to the error number reported upward
                switch (stat.error){
                    case 1:
                    case 3:
                    case 16:
                        errorNo = -9;
                        break;
                    case 2:
                        errorNo = -10;
                        break;
                    case 4:
                        errorNo = -1;
                        break;
                    case 5:
                        errorNo = -11;
                        break;
                    default:
                        errorNo = -1;
                        break;
                }
            }
            // Pairing is stopped on the device before the failure is reported, and cleanResource
            // runs last; if the device lookup fails, none of this happens and the failure is not
            // pumped at all.
            stopMatch();
            ClibEventPump.getInstance().pumpMsg(event,responsCode,errorNo,handle);
            cleanResource();
        }
    }
    @Override
    public void procEvent(int event,int responsCode,int errorNo,long handle){
        // 1210 and any unlisted event are dropped; 1213 is the only case that calls cleanResource
        // without calling stopMatch first.
        switch (event){
            case 1209:
                ClibEventPump.getInstance().pumpMsg(event,responsCode,errorNo,handle);
                break;
            case 1210:
                break;
            case 1211:
                doPairStat(event, responsCode, errorNo, handle);
                break;
            case 1213:
                ClibEventPump.getInstance().pumpMsg(event,responsCode,errorNo,handle);
                cleanResource();
                break;
            case 1257:
            case 1258:
            case 1259:
                doPairFail(event,responsCode,errorNo,handle);
                break;
            case 1272:
                ClibEventPump.getInstance().pumpMsg(event,responsCode,errorNo,handle);
                break;
            default:
                break;

        }

    }

}
