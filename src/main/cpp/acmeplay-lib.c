/* Request signature: EncryptUtil.md5 (lowercase hex, UTF-8) of "n1=v1&...&nk=vk" + package name. A null value is not
 * sent (the request JSON drops it), so it is not signed either. */
#include <jni.h>

static void append(JNIEnv *env, jobject sb, jmethodID app, jobject s) {
    jobject r = (*env)->CallObjectMethod(env, sb, app, s);
    (*env)->DeleteLocalRef(env, r);
}

JNIEXPORT jstring JNICALL
Java_com_quatetia_sdk_network_HttpRequest_encrypt(JNIEnv *env, jclass clazz, jobject context,
                                                  jobjectArray names, jobjectArray values) {
    jclass sbCls = (*env)->FindClass(env, "java/lang/StringBuilder");
    jmethodID app = (*env)->GetMethodID(env, sbCls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    jobject sb = (*env)->NewObject(env, sbCls, (*env)->GetMethodID(env, sbCls, "<init>", "()V"));
    jstring eq = (*env)->NewStringUTF(env, "="), amp = (*env)->NewStringUTF(env, "&");
    jsize n = (*env)->GetArrayLength(env, names);
    int first = 1;
    for (jsize i = 0; i < n; i++) {
        jobject value = (*env)->GetObjectArrayElement(env, values, i);
        if (value == NULL) continue;
        jobject name = (*env)->GetObjectArrayElement(env, names, i);
        if (!first) append(env, sb, app, amp);
        first = 0;
        append(env, sb, app, name);
        append(env, sb, app, eq);
        append(env, sb, app, value);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, value);
    }
    jclass ctxCls = (*env)->GetObjectClass(env, context);
    jobject pkg = (*env)->CallObjectMethod(env, context,
            (*env)->GetMethodID(env, ctxCls, "getPackageName", "()Ljava/lang/String;"));
    append(env, sb, app, pkg);

    jstring text = (*env)->CallObjectMethod(env, sb, (*env)->GetMethodID(env, sbCls, "toString", "()Ljava/lang/String;"));
    jclass util = (*env)->FindClass(env, "com/quatetia/sdk/utils/EncryptUtil");
    return (*env)->CallStaticObjectMethod(env, util,
            (*env)->GetStaticMethodID(env, util, "md5", "(Ljava/lang/String;)Ljava/lang/String;"), text);
}
