/*
 * Holds static state shared across the app for audio playback. The nested receiver handles
 * audio-service state broadcasts: when one reports Paused while pendingItem is set, it stores the
 * broadcast's AudioItem extra in audioItem and clears the flag. broadcastManager and
 * serviceReceiver are static slots for the local broadcast manager and the receiver instance.
 */
package com.mivorio.dev518376.app501061;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                // Enum.valueOf requires the extra to name a State constant exactly; a null or
                // unknown name throws.
                AudioService.State state = AudioService.State.valueOf(intent.getStringExtra(""));
                switch (state) {
                    case Paused:
                        // Clearing the flag means only the first Paused broadcast after
                        // pendingItem is set replaces audioItem.
                        if (pendingItem) {
                            audioItem = intent.getParcelableExtra("");
                            pendingItem = false;
                        }
                        break;
                }
            }
        }
    }

    static boolean pendingItem = false;
    static LocalBroadcastManager broadcastManager = null;
    static AudioItem audioItem = null;
    static AudioServiceReceiver serviceReceiver = null;
}
