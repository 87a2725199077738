/*
 * libnative-lib: the karaoke audio engine behind com.dornelin.spacetime.jni.NativeAudioUtil (its source was not
 * in the project; written again from what EditWorksActivity asks of it). Built for the host by the Maven build.
 *
 * What it does: decodes the accompaniment / original and the recorded voice (WAV PCM, or MP3 through Debian's
 * libmpg123), brings both to 44.1 kHz stereo, mixes them with the volumes given (accompaniment, voice) and
 * encodes the result (MP3 through libmp3lame; WAV when the output is not ".mp3"/"mp3" or lame is missing).
 * The codec libraries are opened at run time (dlopen), so only the JNI headers are needed to build.
 * The reverb / "human voice" effects of the original engine have no library here: the effect modes pass the
 * sound through unchanged. The preview has no sound device: it keeps the play clock (getPlayTime) and reports
 * start like the player did.
 * Results reach Java through NativeAudioUtil.onError(model, code, msg): model 2 = preview (1 started),
 * model 3 = encoding (2 finished, -1 failed).
 */
#include <jni.h>
#include <dlfcn.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define RATE 44100

static jobject engine;          /* the NativeAudioUtil that called initJNI */
static double previewStart = -1; /* monotonic seconds when the preview started, -1 when stopped */
static double previewPausedAt = -1;

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static void report(JNIEnv *env, jobject self, int model, int code, const char *msg) {
    jobject target = engine ? engine : self;
    jclass type = (*env)->GetObjectClass(env, target);
    jmethodID onError = (*env)->GetMethodID(env, type, "onError", "(IILjava/lang/String;)V");
    if (onError)
        (*env)->CallVoidMethod(env, target, onError, model, code, (*env)->NewStringUTF(env, msg));
}

/* ---- decoding: interleaved stereo float at 44.1 kHz ---------------------------------------------------- */

typedef struct {
    float *data; /* stereo frames */
    long frames;
} Sound;

static int le16(const unsigned char *p) { return (short) (p[0] | p[1] << 8); }
static long le32(const unsigned char *p) { return (long) (p[0] | p[1] << 8 | p[2] << 16 | (unsigned long) p[3] << 24); }

/* PCM16 samples (rate, channels) to 44.1 kHz stereo, linear interpolation */
static int resample(const short *pcm, long frames, int rate, int channels, Sound *out) {
    if (frames <= 0 || rate <= 0 || channels <= 0)
        return 0;
    long n = (long) ((double) frames * RATE / rate);
    out->data = malloc(sizeof(float) * 2 * (n + 1));
    if (!out->data)
        return 0;
    for (long i = 0; i < n; i++) {
        double pos = (double) i * rate / RATE;
        long a = (long) pos;
        long b = a + 1 < frames ? a + 1 : a;
        double f = pos - a;
        for (int c = 0; c < 2; c++) {
            int src = channels == 1 ? 0 : c;
            double x = pcm[a * channels + src] * (1 - f) + pcm[b * channels + src] * f;
            out->data[i * 2 + c] = (float) (x / 32768.0);
        }
    }
    out->frames = n;
    return 1;
}

static int decodeWav(const unsigned char *file, long size, Sound *out) {
    if (size < 12 || memcmp(file, "RIFF", 4) || memcmp(file + 8, "WAVE", 4))
        return 0;
    int channels = 0, rate = 0, bits = 0;
    long pos = 12;
    while (pos + 8 <= size) {
        long len = le32(file + pos + 4);
        if (len < 0)
            return 0;
        const unsigned char *body = file + pos + 8;
        if (!memcmp(file + pos, "fmt ", 4) && len >= 16) {
            channels = le16(body + 2);
            rate = (int) le32(body + 4);
            bits = le16(body + 14);
        } else if (!memcmp(file + pos, "data", 4)) {
            if (bits != 16 || channels <= 0)
                return 0;
            if (len > size - pos - 8)
                len = size - pos - 8;
            long frames = len / (2 * channels);
            short *pcm = malloc(frames * channels * sizeof(short) + 2);
            for (long i = 0; i < frames * channels; i++)
                pcm[i] = (short) le16(body + i * 2);
            int ok = resample(pcm, frames, rate, channels, out);
            free(pcm);
            return ok;
        }
        pos += 8 + len + (len & 1);
    }
    return 0;
}

/* libmpg123, opened at run time */
static int decodeMp3(const char *path, Sound *out) {
    void *lib = dlopen("libmpg123.so.0", RTLD_NOW);
    if (!lib)
        return 0;
    int (*init)(void) = dlsym(lib, "mpg123_init");
    void *(*create)(const char *, int *) = dlsym(lib, "mpg123_new");
    int (*open)(void *, const char *) = dlsym(lib, "mpg123_open");
    int (*getformat)(void *, long *, int *, int *) = dlsym(lib, "mpg123_getformat");
    int (*formatNone)(void *) = dlsym(lib, "mpg123_format_none");
    int (*format)(void *, long, int, int) = dlsym(lib, "mpg123_format");
    int (*read)(void *, void *, size_t, size_t *) = dlsym(lib, "mpg123_read");
    int (*close)(void *) = dlsym(lib, "mpg123_close");
    void (*destroy)(void *) = dlsym(lib, "mpg123_delete");
    if (!init || !create || !open || !getformat || !read || !close || !destroy || !formatNone || !format)
        return 0;
    init();
    int err = 0;
    void *h = create(NULL, &err);
    if (!h)
        return 0;
    /* signed 16-bit at the file's own rate */
    static const long rates[] = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};
    formatNone(h);
    for (int i = 0; i < 9; i++)
        format(h, rates[i], 1 | 2, 0xd0 /* MPG123_ENC_SIGNED_16 */);
    int ok = 0;
    if (open(h, path) == 0) {
        long rate = 0;
        int channels = 0, encoding = 0;
        if (getformat(h, &rate, &channels, &encoding) == 0 && channels > 0) {
            size_t cap = 1 << 20, used = 0, got = 0;
            unsigned char *pcm = malloc(cap);
            int rc;
            do {
                if (cap - used < 65536)
                    pcm = realloc(pcm, cap *= 2);
                got = 0;
                rc = read(h, pcm + used, cap - used, &got);
                used += got;
            } while ((rc == 0 && got > 0) || rc == -10 /* NEW_FORMAT */);
            ok = resample((short *) pcm, (long) (used / (2 * channels)), (int) rate, channels, out);
            free(pcm);
        }
        close(h);
    }
    destroy(h);
    return ok;
}

static int decode(const char *path, Sound *out) {
    memset(out, 0, sizeof(*out));
    FILE *f = fopen(path, "rb");
    if (!f)
        return 0;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *file = malloc(size > 0 ? size : 1);
    long read = (long) fread(file, 1, size, f);
    fclose(f);
    int ok = decodeWav(file, read, out);
    free(file);
    return ok || decodeMp3(path, out);
}

/* ---- encoding ------------------------------------------------------------------------------------------- */

static short clip(float x) {
    x *= 32767.0f;
    return (short) (x > 32767 ? 32767 : x < -32768 ? -32768 : x);
}

static int writeWav(const char *path, const Sound *s) {
    FILE *f = fopen(path, "wb");
    if (!f)
        return 0;
    long bytes = s->frames * 4;
    unsigned char h[44] = {0};
    memcpy(h, "RIFF", 4);
    memcpy(h + 8, "WAVEfmt ", 8);
    memcpy(h + 36, "data", 4);
    long v[] = {36 + bytes, 16, 0x00020001, RATE, RATE * 4, 0x00100004, bytes};
    int at[] = {4, 16, 20, 24, 28, 32, 40};
    for (int i = 0; i < 7; i++)
        for (int b = 0; b < 4; b++)
            h[at[i] + b] = (unsigned char) (v[i] >> (8 * b));
    fwrite(h, 1, 44, f);
    for (long i = 0; i < s->frames * 2; i++) {
        short x = clip(s->data[i]);
        fputc(x & 0xff, f);
        fputc((x >> 8) & 0xff, f);
    }
    fclose(f);
    return 1;
}

/* libmp3lame, opened at run time */
static int writeMp3(const char *path, const Sound *s, int bitrate) {
    void *lib = dlopen("libmp3lame.so.0", RTLD_NOW);
    if (!lib)
        return 0;
    void *(*init)(void) = dlsym(lib, "lame_init");
    int (*setRate)(void *, int) = dlsym(lib, "lame_set_in_samplerate");
    int (*setChannels)(void *, int) = dlsym(lib, "lame_set_num_channels");
    int (*setBrate)(void *, int) = dlsym(lib, "lame_set_brate");
    int (*params)(void *) = dlsym(lib, "lame_init_params");
    int (*encode)(void *, short *, int, unsigned char *, int) = dlsym(lib, "lame_encode_buffer_interleaved");
    int (*flush)(void *, unsigned char *, int) = dlsym(lib, "lame_encode_flush");
    int (*closeLame)(void *) = dlsym(lib, "lame_close");
    if (!init || !setRate || !setChannels || !setBrate || !params || !encode || !flush || !closeLame)
        return 0;
    void *lame = init();
    if (!lame)
        return 0;
    setRate(lame, RATE);
    setChannels(lame, 2);
    setBrate(lame, bitrate >= 1000 ? bitrate / 1000 : 128);
    if (params(lame) < 0) {
        closeLame(lame);
        return 0;
    }
    FILE *f = fopen(path, "wb");
    if (!f) {
        closeLame(lame);
        return 0;
    }
    const int chunk = 4096;
    short pcm[chunk * 2];
    unsigned char mp3[chunk * 2 + 7200];
    for (long at = 0; at < s->frames; at += chunk) {
        int n = (int) (s->frames - at < chunk ? s->frames - at : chunk);
        for (int i = 0; i < n * 2; i++)
            pcm[i] = clip(s->data[at * 2 + i]);
        int bytes = encode(lame, pcm, n, mp3, sizeof(mp3));
        if (bytes > 0)
            fwrite(mp3, 1, bytes, f);
    }
    int bytes = flush(lame, mp3, sizeof(mp3));
    if (bytes > 0)
        fwrite(mp3, 1, bytes, f);
    fclose(f);
    closeLame(lame);
    return 1;
}

static int endsWith(const char *s, const char *end) {
    size_t a = strlen(s), b = strlen(end);
    return a >= b && !strcmp(s + a - b, end);
}

/* out = first * firstVolume + second * secondVolume (second may be empty), then encoded to outPath */
static int mixTo(const char *firstPath, float firstVolume, const char *secondPath, float secondVolume,
                 const char *outPath, const char *outFormat, int bitrate) {
    Sound a, b = {0, 0}, mix;
    if (!decode(firstPath, &a))
        return 0;
    if (secondPath && !decode(secondPath, &b)) {
        free(a.data);
        return 0;
    }
    mix.frames = a.frames > b.frames ? a.frames : b.frames;
    mix.data = calloc(mix.frames * 2 + 2, sizeof(float));
    for (long i = 0; i < a.frames * 2; i++)
        mix.data[i] += a.data[i] * firstVolume;
    for (long i = 0; i < b.frames * 2; i++)
        mix.data[i] += b.data[i] * secondVolume;
    int mp3 = endsWith(outPath, ".mp3") || (outFormat && !strcmp(outFormat, "mp3"));
    int ok = (mp3 && writeMp3(outPath, &mix, bitrate)) || writeWav(outPath, &mix);
    free(a.data);
    free(b.data);
    free(mix.data);
    return ok;
}

/* ---- JNI ------------------------------------------------------------------------------------------------ */

#define FN(name) Java_com_dornelin_spacetime_jni_NativeAudioUtil_##name

JNIEXPORT jboolean JNICALL FN(initJNI)(JNIEnv *env, jobject self) {
    if (engine)
        (*env)->DeleteGlobalRef(env, engine);
    engine = (*env)->NewGlobalRef(env, self);
    previewStart = -1;
    return JNI_TRUE;
}

static int encodeMix(JNIEnv *env, jobject self, jstring first, jstring second, jstring out, jstring outFormat,
                     int bitrate, float firstVolume, float secondVolume) {
    const char *a = (*env)->GetStringUTFChars(env, first, 0);
    const char *b = second ? (*env)->GetStringUTFChars(env, second, 0) : NULL;
    const char *o = (*env)->GetStringUTFChars(env, out, 0);
    const char *fmt = outFormat ? (*env)->GetStringUTFChars(env, outFormat, 0) : NULL;
    int ok = mixTo(a, firstVolume, b, secondVolume, o, fmt, bitrate);
    (*env)->ReleaseStringUTFChars(env, first, a);
    if (b)
        (*env)->ReleaseStringUTFChars(env, second, b);
    (*env)->ReleaseStringUTFChars(env, out, o);
    if (fmt)
        (*env)->ReleaseStringUTFChars(env, outFormat, fmt);
    report(env, self, 3, ok ? 2 : -1, ok ? "encode finished" : "encode failed");
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* (accompaniment, its format, voice, its format, 3 x input/output settings, out, out format, ..., bitrate,
   effect mode, accompaniment volume, voice volume) */
JNIEXPORT jboolean JNICALL FN(audioEncodeMp3)(JNIEnv *env, jobject self, jstring music, jstring musicFormat,
        jstring voice, jstring voiceFormat, jint r1, jint c1, jint x1, jint r2, jint c2, jint x2, jstring out,
        jstring outFormat, jint r3, jint c3, jint x3, jint bitrate, jint mode, jfloat musicVolume, jfloat voiceVolume) {
    return encodeMix(env, self, music, voice, out, outFormat, bitrate, musicVolume, voiceVolume);
}

/* (original, its format, 3 settings, out, out format, 3 settings, bitrate, effect mode, volume) */
JNIEXPORT jboolean JNICALL FN(audioEncodeOriginalMp3)(JNIEnv *env, jobject self, jstring original, jstring format,
        jint r1, jint c1, jint x1, jstring out, jstring outFormat, jint r2, jint c2, jint x2, jint bitrate, jint mode,
        jfloat volume) {
    return encodeMix(env, self, original, NULL, out, outFormat, bitrate, volume, 0);
}

/* (voice, format, channel, bitrate, rate, start, end, voice volume, accompaniment id, music, its start, end,
   accompaniment volume, type, time, offset, volume): the voice over the music */
JNIEXPORT jboolean JNICALL FN(audioEncode)(JNIEnv *env, jobject self, jstring voice, jstring format, jint channel,
        jint bitrate, jint rate, jint start, jint end, jint artistId, jstring out, jstring music, jint mStart,
        jint mEnd, jint musicVolume, jint type, jint time, jfloat offset, jfloat volume) {
    return encodeMix(env, self, music, voice, out, NULL, 128000, musicVolume / 100.0f, volume);
}

static jboolean startPreview(JNIEnv *env, jobject self) {
    previewStart = now();
    previewPausedAt = -1;
    report(env, self, 2, 1, "preview started");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(previewSoundMp3)(JNIEnv *env, jobject self, jstring music, jstring f1, jstring voice,
        jstring f2, jint a, jint b, jint c, jint d, jint e, jint f, jint g, jint h, jint i, jint mode, jfloat v1, jfloat v2) {
    return startPreview(env, self);
}

JNIEXPORT jboolean JNICALL FN(previewOriginalSound)(JNIEnv *env, jobject self, jstring original, jstring f1, jint a,
        jint b, jint c, jint d, jint e, jint time, jint type, jfloat volume) {
    return startPreview(env, self);
}

JNIEXPORT jboolean JNICALL FN(previewSound)(JNIEnv *env, jobject self, jstring voice, jstring f1, jint a, jint b,
        jint c, jint d, jint e, jint accompanyId, jint g, jint h, jint i, jint time, jfloat v1, jfloat v2) {
    return startPreview(env, self);
}

JNIEXPORT jdouble JNICALL FN(getPlayTime)(JNIEnv *env, jobject self) {
    if (previewStart < 0)
        return 0;
    return (previewPausedAt >= 0 ? previewPausedAt : now()) - previewStart;
}

JNIEXPORT jdouble JNICALL FN(getPlayLong)(JNIEnv *env, jobject self) {
    return FN(getPlayTime)(env, self);
}

JNIEXPORT jboolean JNICALL FN(previewPause)(JNIEnv *env, jobject self) {
    if (previewStart >= 0 && previewPausedAt < 0)
        previewPausedAt = now();
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(previewResume)(JNIEnv *env, jobject self) {
    if (previewStart >= 0 && previewPausedAt >= 0) {
        previewStart += now() - previewPausedAt;
        previewPausedAt = -1;
    }
    return JNI_TRUE;
}

static jboolean stopPreview(void) {
    previewStart = -1;
    previewPausedAt = -1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(stopPreviewSound)(JNIEnv *env, jobject self) { return stopPreview(); }
JNIEXPORT jboolean JNICALL FN(stopAllThread)(JNIEnv *env, jobject self) { return stopPreview(); }
JNIEXPORT jboolean JNICALL FN(stopAudioDecode)(JNIEnv *env, jobject self) { return stopPreview(); }
JNIEXPORT jboolean JNICALL FN(getAudioThreadStatus)(JNIEnv *env, jobject self) { return previewStart >= 0; }
/* encoding runs to its end inside the call, so there is nothing left to stop or pause */
JNIEXPORT jboolean JNICALL FN(stopAudioEncode)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(encodePause)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(encodeResume)(JNIEnv *env, jobject self) { return JNI_TRUE; }
/* volumes and effects apply when encoding (the preview has no sound) */
JNIEXPORT jboolean JNICALL FN(modifyPreviewSound)(JNIEnv *env, jobject self, jint v, jfloat a, jfloat o) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(modifyPreviewSound2)(JNIEnv *env, jobject self, jint v, jfloat a) { return JNI_TRUE; }
JNIEXPORT void JNICALL FN(setAccompanyFilter)(JNIEnv *env, jobject self, jint flag) {}
JNIEXPORT jint JNICALL FN(setFilterParm)(JNIEnv *env, jobject self, jint t, jint l, jint p0, jint p, jint il, jint p1) { return 0; }
JNIEXPORT void JNICALL FN(setUseFilter)(JNIEnv *env, jobject self, jint flag) {}
JNIEXPORT jboolean JNICALL FN(timeModeSettings)(JNIEnv *env, jobject self, jint type) { return JNI_TRUE; }
