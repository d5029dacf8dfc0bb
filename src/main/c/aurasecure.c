/*
 * The app's native library "aurasecure" (System.loadLibrary in DenonStart): the Denon receiver calls.
 *   checkip(ip)           - the address is a dotted IPv4 address
 *   connectionSuccess(ip) - the receiver at ip answers its control port (Denon's telnet protocol,
 *                           TCP 23): the power query "PW?" gets a "PW..." reply
 *   receive(port)         - polls the UDP port once for a message from the receiver and logs it
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>
#ifdef __ANDROID__
#include <android/log.h>
#define LOG(...) __android_log_print(ANDROID_LOG_DEBUG, "aurasecure", __VA_ARGS__)
#else
#define LOG(...) (fprintf(stderr, "aurasecure: " __VA_ARGS__), fputc('\n', stderr))
#endif

#define DENON_PORT 23
#define TIMEOUT_MS 2000
#define RECEIVE_MS 500

static int parse_ip(JNIEnv *env, jstring ip, struct in_addr *addr) {
    if (ip == NULL) return 0;
    const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
    if (s == NULL) return 0;
    int ok = inet_pton(AF_INET, s, addr) == 1;
    (*env)->ReleaseStringUTFChars(env, ip, s);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_privelor_aurasecure_ui_fragments_DenonStart_checkip(JNIEnv *env, jobject thiz, jstring ip) {
    struct in_addr addr;
    return parse_ip(env, ip, &addr) ? JNI_TRUE : JNI_FALSE;
}

/* Waits for fd to become ready for events; 1 when ready. */
static int wait_for(int fd, short events, int timeout_ms) {
    struct pollfd p = {fd, events, 0};
    int r;
    do r = poll(&p, 1, timeout_ms); while (r < 0 && errno == EINTR);
    return r == 1 && (p.revents & events);
}

JNIEXPORT jboolean JNICALL
Java_com_privelor_aurasecure_ui_fragments_DenonStart_connectionSuccess(JNIEnv *env, jobject thiz, jstring ip) {
    struct sockaddr_in sa;
    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_port = htons(DENON_PORT);
    if (!parse_ip(env, ip, &sa.sin_addr)) return JNI_FALSE;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return JNI_FALSE;
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
    int ok = 0, err = 0;
    socklen_t len = sizeof err;
    if (connect(fd, (struct sockaddr *) &sa, sizeof sa) == 0
        || (errno == EINPROGRESS && wait_for(fd, POLLOUT, TIMEOUT_MS)
            && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0)) {
        const char query[] = "PW?\r";
        char reply[64];
        size_t got = 0;
        if (send(fd, query, sizeof query - 1, 0) == (ssize_t) (sizeof query - 1)) {
            while (got < sizeof reply - 1 && wait_for(fd, POLLIN, TIMEOUT_MS)) {
                ssize_t n = recv(fd, reply + got, sizeof reply - 1 - got, 0);
                if (n <= 0) break;
                got += (size_t) n;
                if (memchr(reply, '\r', got)) break;
            }
        }
        reply[got] = '\0';
        ok = got >= 2 && strncmp(reply, "PW", 2) == 0;
        LOG("receiver %s answered \"%.*s\"", inet_ntoa(sa.sin_addr), (int) strcspn(reply, "\r"), reply);
    }
    close(fd);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_privelor_aurasecure_ui_fragments_DenonStart_receive(JNIEnv *env, jobject thiz, jint port) {
    int fd = socket(AF_INET, SOCK_DGRAM, 0);
    if (fd < 0) return;
    int on = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
    struct sockaddr_in sa;
    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_port = htons((unsigned short) port);
    sa.sin_addr.s_addr = htonl(INADDR_ANY);
    if (bind(fd, (struct sockaddr *) &sa, sizeof sa) == 0 && wait_for(fd, POLLIN, RECEIVE_MS)) {
        char buf[512];
        ssize_t n = recv(fd, buf, sizeof buf - 1, 0);
        if (n > 0) {
            buf[n] = '\0';
            LOG("received on %d: %s", (int) port, buf);
        }
    }
    close(fd);
}
