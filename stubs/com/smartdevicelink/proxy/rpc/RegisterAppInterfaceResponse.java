/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCResponse;

public class RegisterAppInterfaceResponse extends RPCResponse {
    public RegisterAppInterfaceResponse() {
        super(FunctionID.REGISTER_APP_INTERFACE);
    }

    public void setVehicleType(VehicleType v) { setValue("vehicleType", v); }
    public VehicleType getVehicleType() { return (VehicleType) getValue("vehicleType"); }
}
