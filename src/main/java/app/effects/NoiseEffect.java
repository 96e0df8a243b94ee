/*
 * Applies a noise effect. A native program draws the source texture into an offscreen FrameBuffer,
 * and that buffer's texture id is returned. Unlike most effects here, init passes cwStrip through
 * and also uploads a noise image as a texture for the program. drawFrame returns -1 until init has
 * run or after release.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.gl.FrameBuffer;
import app.gl.TextureUtils;
import app.assets.AssetPaths;
import com.nbb.effect.opengl.NoiseEffectProgram;
import app.render.EffectRenderer;

public class NoiseEffect extends EffectRenderer {

    private long nativeHandle = 0;

    private FrameBuffer buffer;

    @Override
    public void init(Context context, boolean cwStrip, int width, int height) {
        nativeHandle = NoiseEffectProgram.initNative(cwStrip);
        NoiseEffectProgram.setInputSize(nativeHandle, width, height);
        this.buffer = new FrameBuffer(width, height);
        

        String path = AssetPaths.getFilePath(context, "effects/noise.png");
        // decodeFile returns null when the file at the resolved path is missing or unreadable, so
        // init needs effects/noise.png to be present.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int texture = TextureUtils.loadTexture(bitmap);
        NoiseEffectProgram.setNoiseTexture(nativeHandle, texture);
        // The bitmap is recycled only after loadTexture has produced the texture id handed to the
        // program.
        bitmap.recycle();
    }

    @Override
    public int drawFrame(int sourceTexture, float deltaTime) {
        if (nativeHandle != 0 && buffer != null) {
            buffer.bind();
            NoiseEffectProgram.onDrawFrame(nativeHandle, sourceTexture, -1);
            buffer.unbind();
            return buffer.getTextureId();
        }
        return -1;
    }

    @Override
    public void release() {
        if (nativeHandle != 0) {
            NoiseEffectProgram.release(nativeHandle);
            nativeHandle = 0;
        }

        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
    }
}
