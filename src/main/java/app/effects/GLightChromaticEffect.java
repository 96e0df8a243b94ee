/*
 * Chains two native passes. The light program draws the source texture into lightBuffer, then the
 * chromatic program draws that result into chromaBuffer, whose texture id is returned. Both
 * programs receive cwStrip and the same input size, and each pass has its own full-size buffer.
 * release frees each of the four resources on its own and zeroes it, so a partly initialised state
 * is still cleaned up.
 */
package app.effects;

import android.content.Context;

import app.gl.FrameBuffer;
import com.nbb.effect.opengl.ChromaticEffectProgram;
import com.nbb.effect.opengl.GLightEffectProgram;
import app.render.EffectRenderer;

public class GLightChromaticEffect extends EffectRenderer {

    private long lightHandle = 0;
    private long chromaHandle = 0;

    private FrameBuffer lightBuffer;
    private FrameBuffer chromaBuffer;

    @Override
    public void init(Context context, boolean cwStrip, int width, int height) {
        this.lightHandle = GLightEffectProgram.initNative(cwStrip);
        this.chromaHandle = ChromaticEffectProgram.initNative(cwStrip);

        GLightEffectProgram.setInputSize(this.lightHandle, width, height);
        ChromaticEffectProgram.setInputSize(this.chromaHandle, width, height);

        this.lightBuffer = new FrameBuffer(width, height);
        this.chromaBuffer = new FrameBuffer(width, height);
    }

    @Override
    public int drawFrame(int sourceTexture, float deltaTime) {
        // All four resources must exist; if any one is missing, the frame returns -1 and neither
        // pass runs.
        if (this.lightBuffer == null || this.chromaBuffer == null ||
                this.lightHandle == 0 || this.chromaHandle == 0) return -1;

        this.lightBuffer.bind();
        GLightEffectProgram.onDrawFrame(this.lightHandle, sourceTexture, -1);
        this.lightBuffer.unbind();
        // The first pass's output texture is the second pass's input, so the passes must stay in
        // this order.
        int lightTexture = this.lightBuffer.getTextureId();

        this.chromaBuffer.bind();
        // Only this second pass receives deltaTime; the light pass gets -1.
        ChromaticEffectProgram.onDrawFrame(this.chromaHandle, lightTexture, deltaTime);
        this.chromaBuffer.unbind();
        return this.chromaBuffer.getTextureId();
    }

    @Override
    public void release() {
        if (this.lightHandle != 0) {
            GLightEffectProgram.release(this.lightHandle);
            this.lightHandle = 0;
        }
        if (this.chromaHandle != 0) {
            ChromaticEffectProgram.release(this.chromaHandle);
            this.chromaHandle = 0;
        }

        if (this.lightBuffer != null) {
            this.lightBuffer.release();
            this.lightBuffer = null;
        }
        if (this.chromaBuffer != null) {
            this.chromaBuffer.release();
            this.chromaBuffer = null;
        }
    }
}
