// Stand-in for the native GL programs of the nbb effect library (JNI, not served here): every
// program handle draws its input texture unchanged at the input size, so an effect shows the
// picture as it is.
package com.nbb.effect.opengl;

import android.opengl.GLES20;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.gl.TextureUtils;
import gles.TextureDrawer;

final class StandInPrograms {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Program> programs = new ConcurrentHashMap<>();

    private static final class Program {
        final TextureDrawer drawer;
        int width;
        int height;
        int extraTexture;

        Program(boolean cwStrip) {
            // A strip wound clockwise shows the picture upside down.
            drawer = new TextureDrawer(cwStrip);
        }
    }

    private StandInPrograms() {
    }

    static long create(boolean cwStrip) {
        long handle = nextHandle.getAndIncrement();
        programs.put(handle, new Program(cwStrip));
        return handle;
    }

    static void setInputSize(long handle, int width, int height) {
        Program program = programs.get(handle);
        if (program != null) {
            program.width = width;
            program.height = height;
        }
    }

    /**
     * The program owns the texture from now on and deletes it on release.
     */
    static void setExtraTexture(long handle, int texture) {
        Program program = programs.get(handle);
        if (program != null) {
            program.extraTexture = texture;
        }
    }

    static void draw(long handle, int texture) {
        Program program = programs.get(handle);
        if (program == null) {
            return;
        }
        if (program.width > 0 && program.height > 0) {
            GLES20.glViewport(0, 0, program.width, program.height);
        }
        program.drawer.draw(texture);
    }

    static void release(long handle) {
        Program program = programs.remove(handle);
        if (program == null) {
            return;
        }
        program.drawer.release();
        if (program.extraTexture != 0) {
            TextureUtils.deleteTexture(program.extraTexture);
        }
    }
}
