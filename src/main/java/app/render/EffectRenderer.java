package app.render;

import android.content.Context;

/**
 * One video effect drawn with GL: init before the first frame, drawFrame per frame, release at
 * the end, all on the thread that owns the GL context.
 */
public abstract class EffectRenderer {

    /**
     * cwStrip is passed on to the effect's GL program; width and height are the frame size.
     */
    public abstract void init(Context context, boolean cwStrip, int width, int height);

    /**
     * Draws sourceTexture with the effect and returns the texture holding the result, or -1 when
     * the effect is not ready. deltaTime is where the effect's animation stands.
     */
    public abstract int drawFrame(int sourceTexture, float deltaTime);

    public abstract void release();
}
