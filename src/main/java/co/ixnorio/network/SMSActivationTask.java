/*
 * Posts a phone number to the sms call and hands the answer text to the listener.
 */
package co.ixnorio.network;

import android.content.Context;

public class SMSActivationTask extends APITask<String> {

    public SMSActivationTask(Context context, String phoneNumber, NetworkOperationListener<String> listener) {
        super(context, "sms", listener, "phone", phoneNumber);
    }
}
