/*
 * Sends and receives broadcasts for one action string within this app's own package. The Intent is
 * built once at construction and reused by every sendEvent. register must come before unregister.
 * A received broadcast is handed to the callback given at registration.
 */
package com.telvifen.myanimegirl2.instruments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ProcessEventReceiver {

    private BroadcastReceiver mReceiver;
    private ProcessEventReceiverCallback mCallback;
    private Context mContext;
    private String mAction;
    private Intent mIntent;

    public void sendEvent()
    {
        mContext.sendBroadcast(mIntent);
    }

    /**
     * setPackage limits delivery to receivers in the same package as the context.
     */
    public ProcessEventReceiver(Context context, String action)
    {
        mContext = context;
        mAction = action;
        mIntent = new Intent(mAction);
        mIntent.setPackage(context.getPackageName());
    }

    /**
     * Returns the same Intent that sendEvent broadcasts, so extras put on it go out with later
     * events.
     */
    public Intent getIntent()
    {
        return mIntent;
    }

    public void register(ProcessEventReceiverCallback callback)
    {
        // Each register builds a new receiver. The callback is read when a broadcast arrives, so
        // the latest registration decides the handler.
        mCallback = callback;
        mReceiver = createReceiver();
        IntentFilter filter = new IntentFilter(mAction);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregister()
    {
        mContext.unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver createReceiver()
    {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCallback.onReceive(intent);
            }
        };
    }

    public interface ProcessEventReceiverCallback
    {
        void onReceive(Intent intent);
    }
}
