/*
 * Stand-in for the app's native library "url" (liburl.so), which hides the API base URL behind
 * JniManager.getUrl(). This replacement returns the "api.url" system property, so the base URL is
 * a setting that points at the backend stand-in on this machine.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_elsavo_android_manager_JniManager_getUrl(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "api.url"));
}
