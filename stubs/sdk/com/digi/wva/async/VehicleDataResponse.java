/*
 * Stand-in for the Digi WVA SDK's vehicle data reply: the value and timestamp the WVA's
 * /ws/vehicle/data/<name> answers with.
 */
package com.digi.wva.async;

public class VehicleDataResponse {
    private final double value;
    private final String timestamp;

    public VehicleDataResponse(double value, String timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public double getValue() {
        return value;
    }

    public String getTime() {
        return timestamp;
    }
}
