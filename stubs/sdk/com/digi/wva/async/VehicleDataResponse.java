/*
 * Stand-in for the Digi WVA SDK's vehicle data reply: the value the WVA's
 * /ws/vehicle/data/<name> answers with.
 */
package com.digi.wva.async;

public class VehicleDataResponse {
    private final double value;

    public VehicleDataResponse(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
