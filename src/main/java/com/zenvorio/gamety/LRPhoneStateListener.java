/*
 * Records the level from each onSignalStrengthsChanged callback in a volatile field so another
 * thread can read it through getSingalStrength; until the first callback it reads 0.
 */
package com.zenvorio.gamety;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the last signal level the system reported, 0 (none) to 4 (great), once it is listened
 * to for LISTEN_SIGNAL_STRENGTHS. Create it on a thread with a Looper.
 */
public class LRPhoneStateListener extends PhoneStateListener {

    private volatile int mSignalStrength = 0;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        mSignalStrength = signalStrength.getLevel();
    }

    public int getSingalStrength() {
        return mSignalStrength;
    }
}
