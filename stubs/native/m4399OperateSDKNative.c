/*
 * Stand-in for the native library m4399OperateSDKNative (libm4399OperateSDKNative.so), which holds
 * cn.m4399.operate.upgrade.TaskMerge.applyPatch. The merge is handed to the xdelta3 tool (Debian
 * package xdelta3): "xdelta3 -d -f -s <old apk> <patch> <new apk>". Returns the tool's exit status,
 * 0 when the new APK was written. Built by gcc during the Maven build (pom.xml, native-stub).
 */
#include <jni.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_cn_m4399_operate_upgrade_TaskMerge_applyPatch(
        JNIEnv *env, jclass cls, jstring patchPath, jstring oldPath, jstring destPath) {
    const char *patch = (*env)->GetStringUTFChars(env, patchPath, NULL);
    const char *old = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *dest = (*env)->GetStringUTFChars(env, destPath, NULL);
    char *argv[] = {"xdelta3", "-d", "-f", "-s", (char *) old, (char *) patch, (char *) dest, NULL};
    pid_t pid;
    int status = -1;
    int result = -1;
    if (posix_spawnp(&pid, "xdelta3", NULL, NULL, argv, environ) == 0
            && waitpid(pid, &status, 0) == pid && WIFEXITED(status)) {
        result = WEXITSTATUS(status);
    }
    (*env)->ReleaseStringUTFChars(env, patchPath, patch);
    (*env)->ReleaseStringUTFChars(env, oldPath, old);
    (*env)->ReleaseStringUTFChars(env, destPath, dest);
    return result;
}
