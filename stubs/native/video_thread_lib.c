/*
 * Stand-in for the maker's native stream receiver (libvideo_thread_lib), which can't be had here.
 * nLoadDataFromUrl reads the http:// stream on a thread of its own and reports through
 * VideoDataThread.changeStatus: FIRST_DATA (4) at the first bytes, SOURCE_LOST_STATE (3) when the
 * connection fails or the stream ends. Nothing is buffered or decoded.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

enum { STOP_STATE = 0, PLAYING_STATE = 1, PAUSE_STATE = 2, SOURCE_LOST_STATE = 3, FIRST_DATA = 4 };
#define SLOTS 16
#define PARAMS 16

struct receiver {
    jobject self;
    jmethodID changeStatus;
    volatile int status;
    volatile int paused;
    volatile int generation;
    volatile int fd;
    int type, housePort;
    char keys[PARAMS][64], values[PARAMS][128];
};

struct job {
    struct receiver *receiver;
    int generation;
    char ip[64], host[256], path[1024];
    int port;
};

static JavaVM *vm;
static struct receiver *slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNI_OnLoad(JavaVM *javaVm, void *reserved) {
    vm = javaVm;
    return JNI_VERSION_1_6;
}

static struct receiver *find(JNIEnv *env, jobject self) {
    for (int i = 0; i < SLOTS; i++) {
        if (slots[i] && (*env)->IsSameObject(env, slots[i]->self, self)) return slots[i];
    }
    return NULL;
}

static void report(JNIEnv *env, struct job *job, int status) {
    struct receiver *r = job->receiver;
    pthread_mutex_lock(&lock);
    int current = job->generation == r->generation;
    if (current) r->status = status == FIRST_DATA ? PLAYING_STATE : status;
    pthread_mutex_unlock(&lock);
    if (current) (*env)->CallVoidMethod(env, r->self, r->changeStatus, status);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void *receive(void *arg) {
    struct job *job = arg;
    struct receiver *r = job->receiver;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);

    int fd = socket(AF_INET, SOCK_STREAM, 0);
    struct sockaddr_in address = {.sin_family = AF_INET, .sin_port = htons(job->port)};
    inet_pton(AF_INET, job->ip, &address.sin_addr);
    pthread_mutex_lock(&lock);
    if (job->generation == r->generation) r->fd = fd;
    pthread_mutex_unlock(&lock);
    int data = 0, body = 0;
    if (connect(fd, (struct sockaddr *) &address, sizeof address) == 0) {
        char buf[4096];
        int n = snprintf(buf, sizeof buf, "GET %s HTTP/1.0\r\nHost: %s\r\n\r\n", job->path, job->host);
        send(fd, buf, n, 0);
        size_t head = 0;
        char header[8192];
        while (job->generation == r->generation && (n = recv(fd, buf, sizeof buf, 0)) > 0) {
            while (r->paused && job->generation == r->generation) usleep(50000);
            if (!body) {
                size_t room = sizeof header - 1 - head;
                size_t take = (size_t) n < room ? (size_t) n : room;
                memcpy(header + head, buf, take);
                head += take;
                header[head] = 0;
                char *end = strstr(header, "\r\n\r\n");
                if (!end) continue;
                if (strncmp(header + 8, " 200", 4) != 0) break;
                body = 1;
                if (head - (end + 4 - header) == 0) continue;
            }
            if (!data) {
                data = 1;
                report(env, job, FIRST_DATA);
            }
        }
    }
    /* the number is forgotten before it is freed, so stopReading never shuts down a socket not its own */
    pthread_mutex_lock(&lock);
    if (r->fd == fd) r->fd = -1;
    close(fd);
    pthread_mutex_unlock(&lock);
    if (job->generation == r->generation) report(env, job, SOURCE_LOST_STATE);
    free(job);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Ends the reading of the current stream, if any, without a report. */
static void stopReading(struct receiver *r) {
    pthread_mutex_lock(&lock);
    r->generation++;
    r->paused = 0;
    r->status = STOP_STATE;
    if (r->fd > 0) shutdown(r->fd, SHUT_RDWR);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nCreate(JNIEnv *env, jobject self, jobject context) {
    struct receiver *r = calloc(1, sizeof *r);
    r->self = (*env)->NewGlobalRef(env, self);
    r->changeStatus = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "changeStatus", "(I)V");
    pthread_mutex_lock(&lock);
    for (int i = 0; i < SLOTS; i++) {
        if (!slots[i]) {
            slots[i] = r;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nSetTypeOfDataGetting(JNIEnv *env, jobject self, jint type, jint housePort) {
    struct receiver *r = find(env, self);
    if (r) {
        r->type = type;
        r->housePort = housePort;
    }
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nSetParam(JNIEnv *env, jobject self, jstring key, jstring value) {
    struct receiver *r = find(env, self);
    if (!r) return;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    for (int i = 0; i < PARAMS; i++) {
        if (!r->keys[i][0] || strcmp(r->keys[i], k) == 0) {
            snprintf(r->keys[i], sizeof r->keys[i], "%s", k);
            snprintf(r->values[i], sizeof r->values[i], "%s", v);
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
    (*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT jint JNICALL Java_tv_elvelio_VideoDataThread_nGetHttpPort(JNIEnv *env, jobject self) {
    struct receiver *r = find(env, self);
    return r ? r->housePort : 0;
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nRunThread(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nStopThreadAndDestroy(JNIEnv *env, jobject self) {
    struct receiver *r = find(env, self);
    if (!r) return;
    stopReading(r);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < SLOTS; i++) {
        if (slots[i] == r) slots[i] = NULL;
    }
    pthread_mutex_unlock(&lock);
    /* the receiver stays allocated: a reading thread may still look at its generation */
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nLoadDataFromUrl(JNIEnv *env, jobject self, jstring url) {
    struct receiver *r = find(env, self);
    if (!r) return;
    stopReading(r);
    struct job *job = calloc(1, sizeof *job);
    job->receiver = r;
    job->generation = r->generation;
    job->port = 80;
    const char *text = (*env)->GetStringUTFChars(env, url, NULL);
    const char *host = strncmp(text, "http://", 7) == 0 ? text + 7 : text;
    size_t hostLength = strcspn(host, ":/");
    snprintf(job->host, sizeof job->host, "%.*s", (int) hostLength, host);
    if (host[hostLength] == ':') job->port = atoi(host + hostLength + 1);
    const char *path = strchr(host, '/');
    snprintf(job->path, sizeof job->path, "%s", path ? path : "/");
    (*env)->ReleaseStringUTFChars(env, url, text);

    /* the name is resolved as the JVM resolves it (its hosts file included) */
    jclass inetAddress = (*env)->FindClass(env, "java/net/InetAddress");
    jobject address = (*env)->CallStaticObjectMethod(env, inetAddress,
            (*env)->GetStaticMethodID(env, inetAddress, "getByName", "(Ljava/lang/String;)Ljava/net/InetAddress;"),
            (*env)->NewStringUTF(env, job->host));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        snprintf(job->ip, sizeof job->ip, "0.0.0.0");
    } else {
        jstring ip = (*env)->CallObjectMethod(env, address,
                (*env)->GetMethodID(env, inetAddress, "getHostAddress", "()Ljava/lang/String;"));
        const char *chars = (*env)->GetStringUTFChars(env, ip, NULL);
        snprintf(job->ip, sizeof job->ip, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, ip, chars);
    }
    r->status = PLAYING_STATE;
    pthread_t thread;
    pthread_create(&thread, NULL, receive, job);
    pthread_detach(thread);
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nStop(JNIEnv *env, jobject self) {
    struct receiver *r = find(env, self);
    if (r) stopReading(r);
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nPause(JNIEnv *env, jobject self) {
    struct receiver *r = find(env, self);
    if (r && r->status == PLAYING_STATE) {
        r->paused = 1;
        r->status = PAUSE_STATE;
    }
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nUnpause(JNIEnv *env, jobject self) {
    struct receiver *r = find(env, self);
    if (r && r->status == PAUSE_STATE) {
        r->paused = 0;
        r->status = PLAYING_STATE;
    }
}

JNIEXPORT void JNICALL Java_tv_elvelio_VideoDataThread_nClearBuffer(JNIEnv *env, jobject self) {
    /* nothing is buffered */
}

JNIEXPORT jlong JNICALL Java_tv_elvelio_VideoDataThread_nGetNativeObject(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) find(env, self);
}

JNIEXPORT jint JNICALL Java_tv_elvelio_VideoDataThread_nGetStatus(JNIEnv *env, jobject self) {
    struct receiver *r = find(env, self);
    return r ? r->status : STOP_STATE;
}
