/*
 * Read-only holder pairing a success flag with a DeviceCreationData, exposed through getters.
 */
package com.branelor.harveyil.gcm;

public class DeviceCreationResponse {
    private boolean success;
    private DeviceCreationData data;

    public boolean isSuccess() {
        return success;
    }

    public DeviceCreationData getData() {
        return data;
    }
}
