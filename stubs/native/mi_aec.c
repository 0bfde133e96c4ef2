/*
 * Stand-in for the vendor's acoustic echo canceller libmi_aec.so, loaded by
 * jni.AcousticEchoCancellationCore. Real echo cancellation: one NLMS adaptive filter per channel
 * models the echo path from the far-end (played) signal to the microphone and subtracts its
 * estimate from the microphone block, in place. 16-bit little-endian PCM, interleaved when stereo.
 * The filter covers 16 ms per grade (grade 4 = 64 ms of echo tail).
 *
 * Run's Java declaration names its first array "far", but its one caller (EchoCancelPipeline's
 * record thread) passes the microphone block first and reads the cleaned audio back from it, and
 * passes the played block second; this library follows the caller.
 *
 * Key management: the vendor's licence check stays in force. VerifyKey refuses every key and
 * GenKey makes none.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAX_CHANNELS 2
#define BLOCK_BYTES 320     /* 20 ms of 8 kHz mono 16-bit audio */
#define KEY_LEN 16
#define STEP 0.5            /* normalised step size */

typedef struct {
    int rate, channels, grade, taps;
    double *w[MAX_CHANNELS];    /* echo path estimate */
    double *x[MAX_CHANNELS];    /* far-end history, twice the taps so a window is contiguous */
    int pos[MAX_CHANNELS];
    double energy[MAX_CHANNELS];
} aec_t;

static void aec_free_buffers(aec_t *a) {
    int c;
    for (c = 0; c < MAX_CHANNELS; c++) {
        free(a->w[c]);
        free(a->x[c]);
        a->w[c] = NULL;
        a->x[c] = NULL;
    }
}

static void aec_clear(aec_t *a) {
    int c;
    for (c = 0; c < a->channels; c++) {
        memset(a->w[c], 0, sizeof(double) * a->taps);
        memset(a->x[c], 0, sizeof(double) * 2 * a->taps);
        a->pos[c] = 0;
        a->energy[c] = 0;
    }
}

static int aec_setup(aec_t *a, int rate, int channels, int grade) {
    int c, taps;
    if (rate < 8000 || rate > 48000 || channels < 1 || channels > MAX_CHANNELS || grade < 1 || grade > 8) {
        return -2;
    }
    taps = rate / 1000 * 16 * grade;
    aec_free_buffers(a);
    for (c = 0; c < channels; c++) {
        a->w[c] = calloc(taps, sizeof(double));
        a->x[c] = calloc(2 * taps, sizeof(double));
        if (a->w[c] == NULL || a->x[c] == NULL) {
            aec_free_buffers(a);
            a->channels = 0;
            return -3;
        }
    }
    a->rate = rate;
    a->channels = channels;
    a->grade = grade;
    a->taps = taps;
    aec_clear(a);
    return 0;
}

/* One sample: far is what was played, mic what was recorded; returns the mic minus the echo. */
static double aec_sample(aec_t *a, int c, double far, double mic) {
    int n = a->taps, k;
    double *x, *w = a->w[c], y = 0, e, g;
    int p = a->pos[c] - 1;
    if (p < 0) p = n - 1;
    x = a->x[c] + p;
    a->energy[c] += far * far - x[0] * x[0];   /* x[0] still holds the sample n steps back */
    if (a->energy[c] < 0) a->energy[c] = 0;
    x[0] = far;
    x[n] = far;
    a->pos[c] = p;
    for (k = 0; k < n; k++) y += w[k] * x[k];
    e = mic - y;
    g = STEP * e / (a->energy[c] + 1e-6 * n);
    for (k = 0; k < n; k++) w[k] += g * x[k];
    return e;
}

JNIEXPORT jlong JNICALL
Java_jni_AcousticEchoCancellationCore_Create(JNIEnv *env, jobject self) {
    aec_t *a = calloc(1, sizeof(aec_t));
    (void) env; (void) self;
    if (a == NULL) return 0;
    if (aec_setup(a, 8000, 1, 4) != 0) {
        free(a);
        return 0;
    }
    return (jlong) (intptr_t) a;
}

JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_Set(JNIEnv *env, jobject self, jlong handle,
                                          jint sample_rate, jint channels, jint grade) {
    (void) env; (void) self;
    if (handle == 0) return -1;
    return aec_setup((aec_t *) (intptr_t) handle, sample_rate, channels, grade);
}

JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_Reset(JNIEnv *env, jobject self, jlong handle) {
    (void) env; (void) self;
    if (handle == 0) return -1;
    aec_clear((aec_t *) (intptr_t) handle);
    return 0;
}

JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_Run(JNIEnv *env, jobject self, jlong handle,
                                          jbyteArray mic, jint mic_offset,
                                          jbyteArray ref, jint ref_offset, jint len_byte) {
    aec_t *a = (aec_t *) (intptr_t) handle;
    jbyte *m, *r;
    int frame, i, c, frames;
    (void) self;
    if (handle == 0 || a->channels == 0) return -1;
    frame = 2 * a->channels;
    if (mic == NULL || ref == NULL || len_byte <= 0 || len_byte % frame != 0 || mic_offset < 0 || ref_offset < 0
            || mic_offset > (*env)->GetArrayLength(env, mic) - len_byte
            || ref_offset > (*env)->GetArrayLength(env, ref) - len_byte) {
        return -2;
    }
    m = malloc(len_byte);
    r = malloc(len_byte);
    if (m == NULL || r == NULL) {
        free(m);
        free(r);
        return -3;
    }
    (*env)->GetByteArrayRegion(env, mic, mic_offset, len_byte, m);
    (*env)->GetByteArrayRegion(env, ref, ref_offset, len_byte, r);
    frames = len_byte / frame;
    for (i = 0; i < frames; i++) {
        for (c = 0; c < a->channels; c++) {
            int b = (i * a->channels + c) * 2;
            double far = (int16_t) ((uint8_t) r[b] | ((uint8_t) r[b + 1] << 8)) / 32768.0;
            double near = (int16_t) ((uint8_t) m[b] | ((uint8_t) m[b + 1] << 8)) / 32768.0;
            double e = aec_sample(a, c, far, near) * 32768.0;
            int s = e > 32767 ? 32767 : e < -32768 ? -32768 : (int) (e < 0 ? e - 0.5 : e + 0.5);
            m[b] = (jbyte) (s & 0xff);
            m[b + 1] = (jbyte) ((s >> 8) & 0xff);
        }
    }
    (*env)->SetByteArrayRegion(env, mic, mic_offset, len_byte, m);
    free(m);
    free(r);
    return 0;
}

JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_Release(JNIEnv *env, jobject self, jlong handle) {
    aec_t *a = (aec_t *) (intptr_t) handle;
    (void) env; (void) self;
    if (handle == 0) return -1;
    aec_free_buffers(a);
    free(a);
    return 0;
}

JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_GetKeyLen(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
    return KEY_LEN;
}

/* Makes no key: a licence key comes only from the vendor. */
JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_GenKey(JNIEnv *env, jclass clazz, jbyteArray key, jint offset, jint len_byte) {
    (void) env; (void) clazz; (void) key; (void) offset; (void) len_byte;
    return -1;
}

/* Refuses every key: there is no licence to check it against. */
JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_VerifyKey(JNIEnv *env, jclass clazz, jbyteArray key, jint offset, jint len_byte) {
    (void) env; (void) clazz; (void) key; (void) offset; (void) len_byte;
    return -1;
}

JNIEXPORT jint JNICALL
Java_jni_AcousticEchoCancellationCore_GetOnceRunMinByteLen(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
    return BLOCK_BYTES;
}
