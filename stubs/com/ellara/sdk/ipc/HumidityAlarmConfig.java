package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's humidity alarm config.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class HumidityAlarmConfig extends RangeAlarmConfig {
}
