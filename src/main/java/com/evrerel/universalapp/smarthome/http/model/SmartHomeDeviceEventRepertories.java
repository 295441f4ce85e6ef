/*
 * Groups several event types as nested static classes inside an outer class. The outer class has
 * nothing but an empty public constructor. All but one of the nested classes extend Result<Object>
 * and pass their data, status and state straight to Result's constructor. Because their payloads
 * have the same shape, only the class itself tells one event from another. GetShareDeviceEvent and
 * GetDeviceListEvent also carry a hasListener flag.
 */
package com.evrerel.universalapp.smarthome.http.model;

import com.evrerel.universalapp.base.network.RequestState;
import com.evrerel.universalapp.base.network.Result;
import com.evrerel.universalapp.base.network.ResultStatus;

/**
 * 智能家居的event
 */
public class SmartHomeDeviceEventRepertories {
    /**
     * Public and empty; the nested classes are static, so none of them needs an instance of this
     * class.
     */
    public SmartHomeDeviceEventRepertories() {

    }

    public static class SwitchEvent extends Result<Object> {
        public SwitchEvent(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }

    public static class RoomFragmentShowChanged extends Result<Object> {
        public RoomFragmentShowChanged(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }

    public static class GetRuleList extends Result<Object> {
        public GetRuleList(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }

    public static class SmartHomeAlarmEvent extends Result<Object> {
        public SmartHomeAlarmEvent(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }

    public static class StopRing extends Result<Object> {
        public StopRing(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }

    public static class RenameDevice extends Result<Object> {
        public RenameDevice(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }

    public static class DeleteDevice extends Result<Object> {
        public DeleteDevice(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }


    /**
     * Stores hasListener in a protected field with no accessor, so outside its package only
     * subclasses can read it.
     */
    public static class GetShareDeviceEvent extends Result<Object> {

        protected boolean hasListener;

        public GetShareDeviceEvent(Object data, ResultStatus status, RequestState state, boolean hasListener) {
            super(data, status, state);
            this.hasListener = hasListener;
        }
    }


    public static class SwitchDeviceEvent extends Result<Object> {
        public SwitchDeviceEvent(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }
    /**
     * Does not extend Result and has no fields, so it carries no data, status or state; only its
     * type has meaning.
     */
    public static class GetSecurityProductEvent  {

        public GetSecurityProductEvent() {

        }
    }
    public static class GetApiKeyEvent extends Result<Object> {
        public GetApiKeyEvent(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
        }
    }

    public static class GetDeviceListEvent extends Result<Object> {
        protected boolean hasListener;

        /**
         * The three-argument form always sets hasListener to false.
         */
        public GetDeviceListEvent(Object data, ResultStatus status, RequestState state) {
            super(data, status, state);
            this.hasListener = false;
        }

        /**
         * Lets the caller choose hasListener; setHasListener can still change it after
         * construction.
         */
        public GetDeviceListEvent(Object data, ResultStatus status, RequestState state, boolean hasListener) {
            super(data, status, state);
            this.hasListener = hasListener;
        }

        public boolean isHasListener() {
            return hasListener;
        }

        public void setHasListener(boolean hasListener) {
            this.hasListener = hasListener;
        }
    }
}
