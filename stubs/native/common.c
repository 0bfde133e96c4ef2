/*
 * Stand-in for the vendor's common push runtime libCommon.so (loaded first by
 * com.zendevo.apppush.PushService). It keeps the push client's state machine
 * STOP -> STARTING -> START -> STOPING -> STOP under one lock. No push server can be had on this
 * machine, so a start only checks the endpoint and user tag it is given and completes at once;
 * messages are handed in through libAppPush (com.zendevo.apppush.PushChannel.deliver).
 */
#include <pthread.h>
#include <stdio.h>
#include "push_core.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int state = PUSH_STATE_STOP;
static int initialized = 0;

int push_core_init(const char *app_version, int debug, const char *version) {
    pthread_mutex_lock(&lock);
    initialized = 1;
    if (debug) {
        fprintf(stderr, "push client init app=%s version=%s\n", app_version ? app_version : "",
                version ? version : "");
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* 0 when the client is started (or already was); -1 before Init or with no usable endpoint or
   user tag; -2 while a stop is in progress. */
int push_core_start(const char *host, int port, const char *device_id, const char *user_tag) {
    int ret = 0;
    (void) device_id;
    pthread_mutex_lock(&lock);
    if (!initialized || host == NULL || host[0] == '\0' || port <= 0 || port > 65535
            || user_tag == NULL || user_tag[0] == '\0') {
        ret = -1;
    } else if (state == PUSH_STATE_STOPING) {
        ret = -2;
    } else if (state == PUSH_STATE_STOP) {
        state = PUSH_STATE_STARTING;
        /* connecting to host:port would happen here */
        state = PUSH_STATE_START;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* 0 when the client is stopped (or already was); -2 while a start is in progress. */
int push_core_stop(void) {
    int ret = 0;
    pthread_mutex_lock(&lock);
    if (state == PUSH_STATE_START) {
        state = PUSH_STATE_STOPING;
        state = PUSH_STATE_STOP;
    } else if (state != PUSH_STATE_STOP) {
        ret = -2;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

int push_core_state(void) {
    int s;
    pthread_mutex_lock(&lock);
    s = state;
    pthread_mutex_unlock(&lock);
    return s;
}
