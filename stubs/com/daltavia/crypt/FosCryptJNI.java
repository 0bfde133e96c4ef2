package com.daltavia.crypt;

import android.content.Context;

/**
 * Stand-in for the vendor's native crypto library. The simulated devices need no keys, so the
 * init has nothing to set up and reports success (0).
 */
public class FosCryptJNI {

    public static int FosCryptInit(Context context) {
        return 0;
    }
}
