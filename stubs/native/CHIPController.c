/*
 * Stand-in for the Matter engine's native library CHIPController (not published) that
 * ThingMatterController loads: the engine starts and keeps the report callback it is given; it knows
 * no device session and no product engine file, so every device request fails (-1, false, no id).
 */
#include <jni.h>
#include <stdint.h>

#define ENGINE(name) Java_com_calverex_sdk_matter_control_ThingMatterController_##name

static jobject report_callback;

JNIEXPORT jint JNICALL ENGINE(initThingMatterEngine)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT void JNICALL ENGINE(resetUdpListenPort)(JNIEnv *env, jobject self, jint port) {}

JNIEXPORT jlong JNICALL ENGINE(newReportCallback)(JNIEnv *env, jobject self, jobject callback) {
    return callback == NULL ? 0 : (jlong) (intptr_t) (*env)->NewGlobalRef(env, callback);
}

JNIEXPORT jint JNICALL ENGINE(setDpReportListener)(JNIEnv *env, jobject self, jlong holder) {
    if (holder == 0) return -1;
    report_callback = (jobject) (intptr_t) holder;
    return 0;
}

JNIEXPORT void JNICALL ENGINE(deleteReportCallback)(JNIEnv *env, jobject self, jlong holder) {
    if (holder == 0) return;
    if ((jobject) (intptr_t) holder == report_callback) report_callback = NULL;
    (*env)->DeleteGlobalRef(env, (jobject) (intptr_t) holder);
}

JNIEXPORT jstring JNICALL ENGINE(getEngineVersion)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, "0"); }

JNIEXPORT jboolean JNICALL ENGINE(sessionExist)(JNIEnv *env, jobject self, jlong device, jlong scoped) { return JNI_FALSE; }

JNIEXPORT void JNICALL ENGINE(setPairThingDevice)(JNIEnv *env, jobject self, jlong device, jboolean thing) {}

JNIEXPORT jint JNICALL ENGINE(setProductEngineJson)(JNIEnv *env, jobject self, jstring product, jstring path) { return -1; }

JNIEXPORT jlong JNICALL ENGINE(getFabricIdByIndex)(JNIEnv *env, jobject self, jlong device, jint index) { return 0; }

JNIEXPORT jint JNICALL ENGINE(subscribeMatterAttribute)(JNIEnv *env, jobject self, jlong device, jstring product, jstring scoped) { return -1; }

JNIEXPORT jint JNICALL ENGINE(queryAll)(JNIEnv *env, jobject self, jlong device, jstring product, jstring scoped) { return -1; }

JNIEXPORT jint JNICALL ENGINE(sendThingRawDp)(JNIEnv *env, jobject self, jlong controller, jstring product, jstring dps) { return -1; }

JNIEXPORT jint JNICALL ENGINE(sendThingDps)(JNIEnv *env, jobject self, jlong controller, jstring product, jstring dps) { return -1; }

JNIEXPORT jboolean JNICALL ENGINE(containsOnOff)(JNIEnv *env, jobject self, jstring product, jstring dps) { return JNI_FALSE; }

/* No device answers a query: the caller's callback hears the failure. */
JNIEXPORT void JNICALL ENGINE(queryDps)(JNIEnv *env, jobject self, jlong controller, jstring product, jstring dps, jobject cb) {
    if (cb == NULL) return;
    jclass type = (*env)->GetObjectClass(env, cb);
    jmethodID onError = (*env)->GetMethodID(env, type, "onError", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (onError == NULL) return;
    (*env)->CallVoidMethod(env, cb, onError, (*env)->NewStringUTF(env, "-1"), (*env)->NewStringUTF(env, "no device session"));
}

JNIEXPORT jstring JNICALL ENGINE(getScopedNodeId)(JNIEnv *env, jobject self, jlong device) { return NULL; }
