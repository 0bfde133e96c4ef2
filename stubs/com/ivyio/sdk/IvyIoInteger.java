package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's integer out-parameter.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class IvyIoInteger {
    public int value;

    public IvyIoInteger(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
