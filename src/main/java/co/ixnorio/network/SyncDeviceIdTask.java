/*
 * Posts a device id and client id to the device call; with no listener the answer is dropped.
 */
package co.ixnorio.network;

import android.content.Context;

public class SyncDeviceIdTask extends APITask<String> {

    public SyncDeviceIdTask(Context context, String deviceId, String clientId) {
        super(context, "device", null, "device_id", deviceId, "client_id", clientId);
    }
}
