/*
 * Stand-in for Baidu's native library mcpack-jni (libmcpack-jni.so), which cannot be had here.
 * Each native method of com.baidu.mcpacklegacy.McpackUtil hands its call to the stand-in's
 * Java class mcpackjni.McpackJni (stubs/java), which does the conversion.
 */
#include <jni.h>

static jint call(JNIEnv *env, const char *method, const char *encoding, jbyteArray src, jbyteArray out_buf)
{
	jclass cls = (*env)->FindClass(env, "mcpackjni/McpackJni");
	if (cls == NULL)
		return -1;
	jmethodID mid = (*env)->GetStaticMethodID(env, cls, method, "(Ljava/lang/String;[B[B)I");
	if (mid == NULL)
		return -1;
	return (*env)->CallStaticIntMethod(env, cls, mid, (*env)->NewStringUTF(env, encoding), src, out_buf);
}

JNIEXPORT jint JNICALL Java_com_baidu_mcpacklegacy_McpackUtil_json2bytesGBK(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray out_buf)
{
	return call(env, "json2bytes", "GBK", src, out_buf);
}

JNIEXPORT jint JNICALL Java_com_baidu_mcpacklegacy_McpackUtil_bytes2jsonGBK(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray out_buf)
{
	return call(env, "bytes2json", "GBK", src, out_buf);
}

JNIEXPORT jint JNICALL Java_com_baidu_mcpacklegacy_McpackUtil_json2bytesUTF8(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray out_buf)
{
	return call(env, "json2bytes", "UTF-8", src, out_buf);
}

JNIEXPORT jint JNICALL Java_com_baidu_mcpacklegacy_McpackUtil_bytes2jsonUTF8(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray out_buf)
{
	return call(env, "bytes2json", "UTF-8", src, out_buf);
}
