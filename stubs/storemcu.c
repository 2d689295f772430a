/* Stand-in for the native library storemcu: the server addresses come from the environment
 * variables STOREMCU_WORKER_URL and STOREMCU_R2_URL, by default StubServer.java on localhost. */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : fallback);
}

JNIEXPORT jstring JNICALL Java_com_calderex_storemcu_MainActivity_getWorkerUrl(JNIEnv *env, jobject self) {
    return setting(env, "STOREMCU_WORKER_URL", "http://localhost:8787/worker");
}

JNIEXPORT jstring JNICALL Java_com_calderex_storemcu_MainActivity_getR2Url(JNIEnv *env, jobject self) {
    return setting(env, "STOREMCU_R2_URL", "http://localhost:8787/r2");
}
