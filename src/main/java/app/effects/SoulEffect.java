/*
 * Applies the soul effect. A native program draws the source texture into an offscreen
 * FrameBuffer, and that buffer's texture id is returned. drawFrame returns -1 before init and
 * after release. release frees the handle and the buffer, then zeroes them.
 */
package app.effects;

import android.content.Context;

import app.gl.FrameBuffer;
import com.nbb.effect.opengl.SoulEffectProgram;
import app.render.EffectRenderer;

public class SoulEffect extends EffectRenderer {
    private long nativeHandle = 0;
    private FrameBuffer buffer = null;

    @Override
    public void init(Context context, boolean cwStrip, int width, int height) {
        // The program is created with false rather than cwStrip, and no input size is set.
        nativeHandle = SoulEffectProgram.initNative(false);
        buffer = new FrameBuffer(width, height);
    }

    @Override
    public int drawFrame(int sourceTexture, float deltaTime) {
        if (nativeHandle != 0 && buffer != null) {
            buffer.bind();
            SoulEffectProgram.onDrawFrame(nativeHandle, sourceTexture, -1);
            buffer.unbind();

            return buffer.getTextureId();
        }
        return -1;
    }

    @Override
    public void release() {
        if (nativeHandle != 0) {
            SoulEffectProgram.release(nativeHandle);
            nativeHandle = 0;
        }

        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
    }
}
