/*
 * Stand-in for the maker's native hardware video player (libtv_lib, OpenMax), which can't be had
 * here. It decodes and draws nothing: it keeps the player's state and reports it through
 * OpenMaxPlayer.changeStatus and updateTextureSize while the callbacks are connected.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

enum { STOPED = 0, PLAYING = 2, DESTROY = 7 };
#define WIDTH 1920
#define HEIGHT 1080

struct player {
    jobject self;
    jmethodID changeStatus, updateTextureSize;
    int status, callbacks, hasSurface;
    jlong dataGetter;
};

static struct player *get(jlong id) {
    return (struct player *) (intptr_t) id;
}

static void report(JNIEnv *env, struct player *p, int status) {
    p->status = status;
    if (p->callbacks && p->self) (*env)->CallVoidMethod(env, p->self, p->changeStatus, status);
}

JNIEXPORT jlong JNICALL Java_tv_elvelio_video_OpenMaxPlayer_nInit(JNIEnv *env, jobject self) {
    struct player *p = calloc(1, sizeof *p);
    jclass type = (*env)->GetObjectClass(env, self);
    p->self = (*env)->NewGlobalRef(env, self);
    p->changeStatus = (*env)->GetMethodID(env, type, "changeStatus", "(I)V");
    p->updateTextureSize = (*env)->GetMethodID(env, type, "updateTextureSize", "(II)V");
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL Java_tv_elvelio_video_OpenMaxPlayer_nSetDataGettingObject(JNIEnv *env, jobject self, jlong dataGetter, jlong id) {
    if (id) get(id)->dataGetter = dataGetter;
}

JNIEXPORT void JNICALL Java_tv_elvelio_video_OpenMaxPlayer_nsetSurface(JNIEnv *env, jobject self, jobject surface, jlong id) {
    if (id) get(id)->hasSurface = surface != NULL;
}

JNIEXPORT void JNICALL Java_tv_elvelio_video_OpenMaxPlayer_nplay(JNIEnv *env, jobject self, jlong id) {
    struct player *p = get(id);
    if (!p || !p->self) return;
    report(env, p, PLAYING);
    if (p->callbacks) (*env)->CallVoidMethod(env, p->self, p->updateTextureSize, WIDTH, HEIGHT);
}

JNIEXPORT void JNICALL Java_tv_elvelio_video_OpenMaxPlayer_nstop(JNIEnv *env, jobject self, jlong id) {
    struct player *p = get(id);
    if (p && p->self) report(env, p, STOPED);
}

JNIEXPORT jint JNICALL Java_tv_elvelio_video_OpenMaxPlayer_ngetPlayerStatus(JNIEnv *env, jobject self, jlong id) {
    return id ? get(id)->status : STOPED;
}

JNIEXPORT jlong JNICALL Java_tv_elvelio_video_OpenMaxPlayer_nConnectCallbacks(JNIEnv *env, jobject self, jlong id) {
    if (id) get(id)->callbacks = 1;
    return id;
}

JNIEXPORT jlong JNICALL Java_tv_elvelio_video_OpenMaxPlayer_nDisConnectCallbacks(JNIEnv *env, jobject self, jlong id) {
    if (id) get(id)->callbacks = 0;
    return id;
}

JNIEXPORT void JNICALL Java_tv_elvelio_video_OpenMaxPlayer_ndestroy(JNIEnv *env, jobject self, jlong id) {
    struct player *p = get(id);
    if (!p || !p->self) return;
    p->status = DESTROY;
    p->callbacks = 0;
    (*env)->DeleteGlobalRef(env, p->self);
    p->self = NULL;
    /* the player stays allocated: the Java side may still ask for its status */
}
