package gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gl.TextureUtils;

/**
 * Draws a texture through a colour lookup image (512 x 512, 8 x 8 tiles of 64 x 64: blue picks
 * the tile, red and green the place in it), mixed with the original by the intensity.
 */
public class LookupFilterDrawer extends TextureDrawer {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform sampler2D uLookup;\n"
            + "uniform float uIntensity;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(uTexture, vTexCoord);\n"
            + "  float blue = color.b * 63.0;\n"
            + "  vec2 quad1;\n"
            + "  quad1.y = floor(floor(blue) / 8.0);\n"
            + "  quad1.x = floor(blue) - quad1.y * 8.0;\n"
            + "  vec2 quad2;\n"
            + "  quad2.y = floor(ceil(blue) / 8.0);\n"
            + "  quad2.x = ceil(blue) - quad2.y * 8.0;\n"
            + "  vec2 pos1 = quad1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "  vec2 pos2 = quad2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "  vec4 mapped = mix(texture2D(uLookup, pos1), texture2D(uLookup, pos2), fract(blue));\n"
            + "  gl_FragColor = mix(color, vec4(mapped.rgb, color.a), uIntensity);\n"
            + "}\n";

    private int lookupTexture;
    private float intensity = 1f;

    public LookupFilterDrawer(boolean flipVertically) {
        super(flipVertically, FRAGMENT_SHADER);
    }

    /**
     * Uploads the lookup image at once (the bitmap may be recycled afterwards), replacing the one
     * set before.
     */
    public void setLookupBitmap(Bitmap lookup) {
        if (lookupTexture != 0) {
            TextureUtils.deleteTexture(lookupTexture);
        }
        lookupTexture = TextureUtils.loadTexture(lookup);
    }

    /**
     * 0 draws the original, 1 the looked-up colours.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void bindExtraInputs(int program) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uLookup"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uIntensity"), intensity);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        super.release();
        if (lookupTexture != 0) {
            TextureUtils.deleteTexture(lookupTexture);
            lookupTexture = 0;
        }
    }
}
