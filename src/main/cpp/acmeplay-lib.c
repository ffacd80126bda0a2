/* Request signature: lowercase hex MD5 (UTF-8) of "n1=v1&...&nk=vk" + package name. A null value is not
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
    jbyteArray bytes = (*env)->CallObjectMethod(env, text,
            (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/String"), "getBytes", "(Ljava/lang/String;)[B"),
            (*env)->NewStringUTF(env, "UTF-8"));
    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls,
            (*env)->GetStaticMethodID(env, mdCls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray digest = (*env)->CallObjectMethod(env, md, (*env)->GetMethodID(env, mdCls, "digest", "([B)[B"), bytes);

    jbyte d[16];
    char hex[33];
    static const char digits[] = "0123456789abcdef";
    (*env)->GetByteArrayRegion(env, digest, 0, 16, d);
    for (int i = 0; i < 16; i++) {
        hex[2 * i] = digits[(d[i] >> 4) & 0xf];
        hex[2 * i + 1] = digits[d[i] & 0xf];
    }
    hex[32] = 0;
    return (*env)->NewStringUTF(env, hex);
}
