/*
 * Covers the viewport with one textured quad. draw builds the program once, binds the quad and the
 * texture on unit 0, then calls bindExtraInputs so a subclass can set its own uniforms and texture
 * units on the same program before the quad is drawn. release deletes the program and clears
 * built, so the next draw builds it again. createProgram and compileShader log compile and link
 * errors and return their handles either way.
 */
package gles;

import android.opengl.GLES20;

import com.dralevo.log.NbbLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture over the whole viewport. The GL program is built at the first draw, on the
 * thread that draws (which must own a GL context); texture coordinate (0, 0) lands on the viewport's bottom-left corner, or its
 * top-left corner when flipped.
 */
public class TextureDrawer {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Swaps v at every corner: the bottom-left vertex gets v = 1, so texture row 0 lands at the
     * top of the viewport.
     */
    private static final float[] TEX_COORDS_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final String fragmentShader;
    private final FloatBuffer positions;
    private final FloatBuffer texCoords;
    private int program;
    private boolean built;

    public TextureDrawer(boolean flipVertically) {
        this(flipVertically, FRAGMENT_SHADER);
    }

    /**
     * fragmentShader samples uTexture at vTexCoord.
     */
    protected TextureDrawer(boolean flipVertically, String fragmentShader) {
        this.fragmentShader = fragmentShader;
        positions = toBuffer(POSITIONS);
        // The flip is fixed for this drawer's whole life; it cannot be changed after construction.
        texCoords = toBuffer(flipVertically ? TEX_COORDS_FLIPPED : TEX_COORDS);
    }

    public void draw(int textureId) {
        // Built once: without a GL context the build fails, and is not tried again every frame.
        if (!built) {
            program = createProgram(VERTEX_SHADER, fragmentShader);
            built = true;
        }
        GLES20.glUseProgram(program);
        int positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // uTexture always reads unit 0; a subclass binds its extra textures to other units, as
        // LookupFilterDrawer does with unit 1.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        // Runs after glUseProgram, so the uniforms a subclass sets here go to this drawer's
        // program.
        bindExtraInputs(program);

        // Four strip vertices make the two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Attributes, texture and program are unbound afterwards, so other code drawing on the
        // same context does not inherit this state.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Sets what a subclass's fragment shader reads besides uTexture (texture unit 0).
     */
    protected void bindExtraInputs(int program) {
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Cleared even when program was 0, so a draw after release, such as on a new GL context,
        // tries the build again.
        built = false;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // 4 bytes per float, so 8 values take 32 bytes; GLES20 reads client-side vertex arrays
        // from direct buffers in native byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end; rewinding to 0 makes glVertexAttribPointer read from
        // the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The program keeps the shaders it needs.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            // Only logged: the program handle is returned whether or not it linked.
            NbbLog.e("TextureDrawer", "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            // Only logged; the shader is still attached and linked, and the link status check then
            // reports the failure too.
            NbbLog.e("TextureDrawer", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
