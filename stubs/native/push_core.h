/*
 * Stand-in for the vendor's common push runtime (libCommon.so) that the native push client
 * (libAppPush.so, loaded by com.zendevo.apppush.PushService) is built on: the client's connection
 * state machine, shared by libAppPush. States as PushService compares them.
 */
#ifndef PUSH_CORE_H
#define PUSH_CORE_H

#define PUSH_STATE_STOP     0
#define PUSH_STATE_START    1
#define PUSH_STATE_STARTING 2
#define PUSH_STATE_STOPING  3

int push_core_init(const char *app_version, int debug, const char *version);
int push_core_start(const char *host, int port, const char *device_id, const char *user_tag);
int push_core_stop(void);
int push_core_state(void);

#endif
