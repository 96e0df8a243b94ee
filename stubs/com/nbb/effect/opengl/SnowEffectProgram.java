// Stand-in for the nbb effect library's native snow program (JNI, not served here): it draws its
// input unchanged (see StandInPrograms).
package com.nbb.effect.opengl;

public class SnowEffectProgram {
    public static long initNative(boolean cwStrip) {
        return StandInPrograms.create(cwStrip);
    }

    public static void setInputSize(long handle, int width, int height) {
        StandInPrograms.setInputSize(handle, width, height);
    }

    public static void onDrawFrame(long handle, int texture, float time) {
        StandInPrograms.draw(handle, texture);
    }

    public static void release(long handle) {
        StandInPrograms.release(handle);
    }
}
