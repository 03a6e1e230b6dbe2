/* Stand-in for the app's Qt (C++) side, not its code: implements only TapOnPhone.tapOnPhoneResult, and hands
   the payment app's answer (JSON) on through android.util.Log under the tag "icashDisplay". */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_dratazo_icashDisplay_TapOnPhone_tapOnPhoneResult(JNIEnv *env, jclass cls, jstring resultJson)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "icashDisplay"), resultJson);
}
