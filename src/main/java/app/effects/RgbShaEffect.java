/*
 * Produces the RGB effect drawn by RgbShaEffectProgram. The source texture is rendered into an
 * offscreen FrameBuffer, whose texture id is returned. drawFrame returns -1 unless both the handle
 * and the buffer are live. release frees each once and zeroes it.
 */
package app.effects;

import android.content.Context;

import app.gl.FrameBuffer;
import com.nbb.effect.opengl.RgbShaEffectProgram;
import app.render.EffectRenderer;

public class RgbShaEffect extends EffectRenderer {
    private long nativeHandle = 0;
    private FrameBuffer buffer = null;

    @Override
    public void init(Context context, boolean cwStrip, int width, int height) {
        // false is passed instead of cwStrip, and no input size is given; only the buffer is
        // sized.
        nativeHandle = RgbShaEffectProgram.initNative(false);
        buffer = new FrameBuffer(width, height);
    }

    @Override
    public int drawFrame(int sourceTexture, float deltaTime) {
        if (nativeHandle != 0 && buffer != null) {
            buffer.bind();
            RgbShaEffectProgram.onDrawFrame(nativeHandle, sourceTexture, -1);
            buffer.unbind();

            return buffer.getTextureId();
        }
        return -1;
    }

    @Override
    public void release() {
        if (nativeHandle != 0) {
            RgbShaEffectProgram.release(nativeHandle);
            nativeHandle = 0;
        }

        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
    }
}
