/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class SubscribeVehicleData extends RPCRequest {
    public SubscribeVehicleData() {
        super(FunctionID.SUBSCRIBE_VEHICLE_DATA);
    }

    public void setSpeed(Boolean v) { setValue("speed", v); }
    public Boolean getSpeed() { return (Boolean) getValue("speed"); }
    public void setOdometer(Boolean v) { setValue("odometer", v); }
    public Boolean getOdometer() { return (Boolean) getValue("odometer"); }
    public void setHeadLampStatus(Boolean v) { setValue("headLampStatus", v); }
    public Boolean getHeadLampStatus() { return (Boolean) getValue("headLampStatus"); }
    public void setSteeringWheelAngle(Boolean v) { setValue("steeringWheelAngle", v); }
    public Boolean getSteeringWheelAngle() { return (Boolean) getValue("steeringWheelAngle"); }
}
