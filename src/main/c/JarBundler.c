/*
 * The native library JarBundler: IconPanel.getNativeCImageFor reads an .icns file through
 * ImageIO and hands back the image at 128 by 128. A Java exception raised on the way is left
 * pending, so it is thrown from the native method.
 */
#include <jni.h>

#define ICON_SIZE 128
#define SCALE_SMOOTH 4 /* java.awt.Image.SCALE_SMOOTH */

JNIEXPORT jobject JNICALL Java_IconPanel_getNativeCImageFor(JNIEnv *env, jclass clazz, jstring filename)
{
    jclass fileClass = (*env)->FindClass(env, "java/io/File");
    jclass imageIOClass = (*env)->FindClass(env, "javax/imageio/ImageIO");
    jclass imageClass = (*env)->FindClass(env, "java/awt/Image");
    if (fileClass == NULL || imageIOClass == NULL || imageClass == NULL) {
        return NULL;
    }

    jobject file = (*env)->NewObject(env, fileClass,
            (*env)->GetMethodID(env, fileClass, "<init>", "(Ljava/lang/String;)V"), filename);
    if (file == NULL) {
        return NULL;
    }

    jobject image = (*env)->CallStaticObjectMethod(env, imageIOClass,
            (*env)->GetStaticMethodID(env, imageIOClass, "read", "(Ljava/io/File;)Ljava/awt/image/BufferedImage;"),
            file);
    if (image == NULL) {
        return NULL;
    }

    return (*env)->CallObjectMethod(env, image,
            (*env)->GetMethodID(env, imageClass, "getScaledInstance", "(III)Ljava/awt/Image;"),
            ICON_SIZE, ICON_SIZE, SCALE_SMOOTH);
}
