/*
 * Stand-in for the game's native engine, libpl2 (a whole engine is not rebuilt). Each native of
 * GameActivity.Jni logs one line through android.util.Log under tag "pl2": its name, then its
 * arguments (byte[] decoded as UTF-8, a ProductList as its id=price pairs, another object as its
 * class name). Install tracking is on. JNI_OnLoad logs the application name that PL2 set before
 * loading the library.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "sts_game_GameActivity_Jni.h"

typedef struct
{
  char text[4096];
  size_t length;
} Line;

static void add(Line* line, const char* text)
{
  snprintf(line->text + line->length, sizeof line->text - line->length, "%s%s", line->length ? " " : "", text);
  line->length = strlen(line->text);
}

static Line start(const char* name)
{
  Line line = { "", 0 };
  add(&line, name);
  return line;
}

static void addInt(Line* line, long value)
{
  char text[32];
  snprintf(text, sizeof text, "%ld", value);
  add(line, text);
}

static void addFloat(Line* line, double value)
{
  char text[64];
  snprintf(text, sizeof text, "%f", value);
  add(line, text);
}

static void addBool(Line* line, jboolean value)
{
  add(line, value ? "true" : "false");
}

static void addString(JNIEnv* env, Line* line, jstring value)
{
  if (value == NULL)
  {
    add(line, "null");
    return;
  }
  const char* text = (*env)->GetStringUTFChars(env, value, NULL);
  add(line, text);
  (*env)->ReleaseStringUTFChars(env, value, text);
}

static void addBytes(JNIEnv* env, Line* line, jbyteArray value)
{
  if (value == NULL)
  {
    add(line, "null");
    return;
  }
  jsize length = (*env)->GetArrayLength(env, value);
  char* text = malloc(length + 1);
  (*env)->GetByteArrayRegion(env, value, 0, length, (jbyte*)text);
  text[length] = 0;
  add(line, text);
  free(text);
}

static void addClassName(JNIEnv* env, Line* line, jobject value)
{
  jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
  jclass classClass = (*env)->FindClass(env, "java/lang/Class");
  jobject valueClass = (*env)->CallObjectMethod(env, value, (*env)->GetMethodID(env, objectClass, "getClass", "()Ljava/lang/Class;"));
  addString(env, line, (*env)->CallObjectMethod(env, valueClass, (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;")));
}

static void addProducts(JNIEnv* env, Line* line, jobject productList)
{
  jclass listClass = (*env)->FindClass(env, "sts/game/iap/ProductList");
  jclass productClass = (*env)->FindClass(env, "sts/game/iap/Product");
  jobjectArray products = (*env)->GetObjectField(env, productList, (*env)->GetFieldID(env, listClass, "m_products", "[Lsts/game/iap/Product;"));
  jfieldID idField = (*env)->GetFieldID(env, productClass, "m_productId", "Ljava/lang/String;");
  jfieldID priceField = (*env)->GetFieldID(env, productClass, "m_price", "Ljava/lang/String;");
  for (jsize i = 0, n = (*env)->GetArrayLength(env, products); i < n; ++i)
  {
    jobject product = (*env)->GetObjectArrayElement(env, products, i);
    Line pair = { "", 0 };
    addString(env, &pair, (*env)->GetObjectField(env, product, idField));
    addString(env, &pair, (*env)->GetObjectField(env, product, priceField));
    pair.text[strcspn(pair.text, " ")] = '=';
    add(line, pair.text);
  }
}

static void emit(JNIEnv* env, Line* line)
{
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  jstring tag = (*env)->NewStringUTF(env, "pl2");
  jstring text = (*env)->NewStringUTF(env, line->text);
  (*env)->CallStaticIntMethod(env, log, info, tag, text);
  (*env)->DeleteLocalRef(env, text);
  (*env)->DeleteLocalRef(env, tag);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* vm, void* reserved)
{
  JNIEnv* env;
  (*vm)->GetEnv(vm, (void**)&env, JNI_VERSION_1_6);
  jclass activity = (*env)->FindClass(env, "sts/game/GameActivity");
  jfieldID name = (*env)->GetStaticFieldID(env, activity, "ms_applicationName", "Ljava/lang/String;");
  Line line = start("JNI_OnLoad");
  addString(env, &line, (*env)->GetStaticObjectField(env, activity, name));
  emit(env, &line);
  return JNI_VERSION_1_6;
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_sts_game_GameActivity_00024Jni_##name
#define LOG0(name) NATIVE(name)(JNIEnv* env, jclass jni) { Line line = start(#name); emit(env, &line); }

NATIVE(setGameActivity)(JNIEnv* env, jclass jni, jobject activity)
{
  Line line = start("setGameActivity");
  addClassName(env, &line, activity);
  emit(env, &line);
}

LOG0(onSurfaceCreated)
LOG0(onDrawFrame)

NATIVE(onSurfaceChanged)(JNIEnv* env, jclass jni, jint width, jint height)
{
  Line line = start("onSurfaceChanged");
  addInt(&line, width);
  addInt(&line, height);
  emit(env, &line);
}

NATIVE(setMotion)(JNIEnv* env, jclass jni, jfloat pitch, jfloat roll)
{
  Line line = start("setMotion");
  addFloat(&line, pitch);
  addFloat(&line, roll);
  emit(env, &line);
}

NATIVE(onPushNotificationDeviceToken)(JNIEnv* env, jclass jni, jstring token)
{
  Line line = start("onPushNotificationDeviceToken");
  addString(env, &line, token);
  emit(env, &line);
}

JNIEXPORT jboolean JNICALL Java_sts_game_GameActivity_00024Jni_getFacebookInstallTrackingEnabled(JNIEnv* env, jclass jni)
{
  Line line = start("getFacebookInstallTrackingEnabled");
  emit(env, &line);
  return JNI_TRUE;
}

NATIVE(onFacebookLogin)(JNIEnv* env, jclass jni, jstring uid, jstring authToken)
{
  Line line = start("onFacebookLogin");
  addString(env, &line, uid);
  addString(env, &line, authToken);
  emit(env, &line);
}

NATIVE(onFacebookRequest)(JNIEnv* env, jclass jni, jstring requestId, jstring fromUid, jstring data)
{
  Line line = start("onFacebookRequest");
  addString(env, &line, requestId);
  addString(env, &line, fromUid);
  addString(env, &line, data);
  emit(env, &line);
}

NATIVE(onFacebookFriend)(JNIEnv* env, jclass jni, jstring uid, jbyteArray name, jstring pictureUrl)
{
  Line line = start("onFacebookFriend");
  addString(env, &line, uid);
  addBytes(env, &line, name);
  addString(env, &line, pictureUrl);
  emit(env, &line);
}

LOG0(onFacebookLoginComplete)
LOG0(onFacebookLogout)

NATIVE(onFacebookRequestSent)(JNIEnv* env, jclass jni, jstring type, jstring recipientUids)
{
  Line line = start("onFacebookRequestSent");
  addString(env, &line, type);
  addString(env, &line, recipientUids);
  emit(env, &line);
}

#define LOG_BOOL(name) NATIVE(name)(JNIEnv* env, jclass jni, jboolean value) { Line line = start(#name); addBool(&line, value); emit(env, &line); }

LOG_BOOL(setFyberIsCheckingForVideo)
LOG_BOOL(setFyberIsVideoAvailable)
LOG_BOOL(setFyberIsInterstitialAvailable)
LOG0(fyberVideoStarted)
LOG0(fyberVideoCompleted)
LOG0(checkForAvailableFyberVideo)

NATIVE(onGoogleGamesLogin)(JNIEnv* env, jclass jni, jstring serverAuthCode)
{
  Line line = start("onGoogleGamesLogin");
  addString(env, &line, serverAuthCode);
  emit(env, &line);
}

LOG0(onGoogleGamesDisconnect)

NATIVE(onInAppPurchaseSkusReceived)(JNIEnv* env, jclass jni, jobject products)
{
  Line line = start("onInAppPurchaseSkusReceived");
  addProducts(env, &line, products);
  emit(env, &line);
}

NATIVE(onInAppPurchaseSuccess)(JNIEnv* env, jclass jni, jstring transactionId, jstring productId, jstring transactionReceipt, jstring receiptSignature)
{
  Line line = start("onInAppPurchaseSuccess");
  addString(env, &line, transactionId);
  addString(env, &line, productId);
  addString(env, &line, transactionReceipt);
  addString(env, &line, receiptSignature);
  emit(env, &line);
}

NATIVE(onInAppPurchaseFailure)(JNIEnv* env, jclass jni, jstring productId, jbyteArray errorString)
{
  Line line = start("onInAppPurchaseFailure");
  addString(env, &line, productId);
  addBytes(env, &line, errorString);
  emit(env, &line);
}
