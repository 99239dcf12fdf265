/*
 * Read-only holder for a device id and a notifications flag, exposed through getters.
 */
package com.branelor.harveyil.gcm;

public class DeviceCreationData {
    private int id;
    private boolean enable_notifications;

    public int getId() {
        return id;
    }

    public boolean isEnable_notifications() {
        return enable_notifications;
    }
}
