/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCResponse;

public class GetVehicleDataResponse extends RPCResponse {
    public GetVehicleDataResponse() {
        super(FunctionID.GET_VEHICLE_DATA);
    }

    public void setVin(String v) { setValue("vin", v); }
    public String getVin() { return (String) getValue("vin"); }
    public void setSpeed(Double v) { setValue("speed", v); }
    public Double getSpeed() { return (Double) getValue("speed"); }
    public void setOdometer(Integer v) { setValue("odometer", v); }
    public Integer getOdometer() { return (Integer) getValue("odometer"); }
    public void setHeadLampStatus(HeadLampStatus v) { setValue("headLampStatus", v); }
    public HeadLampStatus getHeadLampStatus() { return (HeadLampStatus) getValue("headLampStatus"); }
    public void setSteeringWheelAngle(Double v) { setValue("steeringWheelAngle", v); }
    public Double getSteeringWheelAngle() { return (Double) getValue("steeringWheelAngle"); }
}
