/*
 * Stand-in for the vendor's native push client libAppPush.so, loaded by
 * com.zendevo.apppush.PushService after libCommon.so: the JNI side of PushService's natives
 * Init / Start / Stop / GetCurrentState (state machine in common.c), and the hand-off of an
 * arriving message to PushService.onMessage(String). With no push server on this machine a
 * message arrives through com.zendevo.apppush.PushChannel.deliver(String) (stubs/), which plays
 * the server's part; it is handed on only while the client is started.
 */
#include <jni.h>
#include <stddef.h>
#include "push_core.h"

static jclass service_class = NULL;   /* PushService, kept from Init */
static jmethodID on_message = NULL;

JNIEXPORT jint JNICALL
Java_com_zendevo_apppush_PushService_Init(JNIEnv *env, jclass clazz, jstring app_version,
                                          jboolean debug, jstring version) {
    const char *a = app_version ? (*env)->GetStringUTFChars(env, app_version, NULL) : NULL;
    const char *v = version ? (*env)->GetStringUTFChars(env, version, NULL) : NULL;
    int ret;
    if (service_class == NULL) {
        service_class = (*env)->NewGlobalRef(env, clazz);
        on_message = (*env)->GetStaticMethodID(env, clazz, "onMessage", "(Ljava/lang/String;)V");
    }
    ret = push_core_init(a, debug == JNI_TRUE, v);
    if (a) (*env)->ReleaseStringUTFChars(env, app_version, a);
    if (v) (*env)->ReleaseStringUTFChars(env, version, v);
    return ret;
}

JNIEXPORT jint JNICALL
Java_com_zendevo_apppush_PushService_Start(JNIEnv *env, jclass clazz, jstring host, jint port,
                                           jstring device_unique_id, jstring user_tag) {
    const char *h = host ? (*env)->GetStringUTFChars(env, host, NULL) : NULL;
    const char *d = device_unique_id ? (*env)->GetStringUTFChars(env, device_unique_id, NULL) : NULL;
    const char *t = user_tag ? (*env)->GetStringUTFChars(env, user_tag, NULL) : NULL;
    int ret = push_core_start(h, port, d, t);
    (void) clazz;
    if (h) (*env)->ReleaseStringUTFChars(env, host, h);
    if (d) (*env)->ReleaseStringUTFChars(env, device_unique_id, d);
    if (t) (*env)->ReleaseStringUTFChars(env, user_tag, t);
    return ret;
}

JNIEXPORT jint JNICALL
Java_com_zendevo_apppush_PushService_Stop(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
    return push_core_stop();
}

JNIEXPORT jint JNICALL
Java_com_zendevo_apppush_PushService_GetCurrentState(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
    return push_core_state();
}

/* 0 when the message was handed to PushService.onMessage; -1 when the client is not started. */
JNIEXPORT jint JNICALL
Java_com_zendevo_apppush_PushChannel_deliver(JNIEnv *env, jclass clazz, jstring message) {
    (void) clazz;
    if (service_class == NULL || on_message == NULL || push_core_state() != PUSH_STATE_START) {
        return -1;
    }
    (*env)->CallStaticVoidMethod(env, service_class, on_message, message);
    return 0;
}
