/*
 * Wraps an OpenGL framebuffer object that renders into one texture, its color attachment. The
 * constructor generates the GL id. attach swaps the texture without leaving the framebuffer bound,
 * whereas begin and end bracket drawing: begin binds the framebuffer and sets the viewport to the
 * texture size, and end restores a window-sized viewport and rebinds the default framebuffer. The
 * default framebuffer id is static state read once by the first instance, and mIsBound, checked by
 * assertions, requires begin and end to alternate.
 */
package com.symedex.koodler.toolbox;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

@SuppressWarnings("UnusedDeclaration")
public class FrameBuffer implements Disposable
{
    /**
     * The framebuffer rebound after drawing. It is zero except on iOS, where the id bound at first
     * construction is queried.
     */
    private static int mDefaultFramebuffer;

    private static boolean mDefaultFramebufferInitialized = false;

    protected Texture mColorAttachment;

    /**
     * True between begin and end. attach uses it so it does not unbind a framebuffer the caller is
     * drawing into.
     */
    private boolean mIsBound = false;

    private int mFramebufferID;

    public FrameBuffer()
    {
        createFBO();
    }

    public FrameBuffer(Texture texture)
    {
        createFBO();
        attach(texture);
    }

    private void createFBO()
    {
        // On iOS the default framebuffer id is queried instead of assuming 0.
        if (!mDefaultFramebufferInitialized)
        {
            mDefaultFramebufferInitialized = true;

            if (Gdx.app.getType() == ApplicationType.iOS)
            {
                // A direct buffer in native byte order is what the GL call needs; it has room for
                // 16 ints, but only the first is read.
                IntBuffer intBuffer = ByteBuffer.allocateDirect(4 * 16).order(ByteOrder.nativeOrder()).asIntBuffer();
                Gdx.gl20.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, intBuffer);

                mDefaultFramebuffer = intBuffer.get();
            }
            else
            {
                mDefaultFramebuffer = 0;
            }
        }

        IntBuffer intBuffer = BufferUtils.newIntBuffer(1);
        // Needs a current GL context, because it calls Gdx.gl20 directly.
        Gdx.gl20.glGenFramebuffers(1, intBuffer);
        mFramebufferID = intBuffer.get(0);
    }

    private void verifyFBO()
    {
    }

    /**
     * Attaches the texture to the FBO.
     * @param texture the texture to attach
     * @return The previous attached texture.
     */
    public Texture attach(Texture texture)
    {
        // The previous texture, possibly null, is returned and not disposed, so ownership stays
        // with the caller.
        Texture prev = mColorAttachment;
        mColorAttachment = texture;

        GL20 gl = Gdx.gl20;

        // When not already bound, the framebuffer is bound only for the attach call and the
        // default framebuffer is restored afterwards.
        if (!mIsBound)
        {
            gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFramebufferID);
        }

        gl.glBindTexture(GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
        gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle(), 0);
        verifyFBO();

        gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);

        if (!mIsBound)
        {
            gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mDefaultFramebuffer);
        }

        return prev;
    }

    /**
     * Must not be called while bound. The viewport follows the new texture's size. Unlike attach,
     * this leaves the texture bound to GL_TEXTURE_2D until end.
     */
    public Texture begin(Texture texture)
    {
        assert !mIsBound;

        Texture prev = mColorAttachment;
        mColorAttachment = texture;

        GL20 gl = Gdx.gl20;
        gl.glViewport(0, 0, mColorAttachment.getWidth(), mColorAttachment.getHeight()); // Changes drawing scale.

        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFramebufferID);
        gl.glBindTexture(GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle());
        gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle(), 0);
        verifyFBO();

        mIsBound = true;

        return prev;
    }

    /**
     * Reuses the current attachment, which must be non-null because its size sets the viewport.
     */
    public void begin()
    {
        assert !mIsBound;
        Gdx.gl20.glViewport(0, 0, mColorAttachment.getWidth(), mColorAttachment.getHeight());
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFramebufferID);
        mIsBound = true;
    }

    @Override
    public void dispose()
    {
        // Casting to Buffer makes clear and flip resolve to the Buffer methods rather than the
        // IntBuffer overrides of later Java versions. Only the framebuffer id is deleted; the
        // attached texture is not.
        IntBuffer intBuffer = BufferUtils.newIntBuffer(1);
        ((Buffer) intBuffer).clear();
        intBuffer.put(mFramebufferID);
        ((Buffer) intBuffer).flip();
        Gdx.gl20.glDeleteFramebuffers(1, intBuffer);
    }

    /**
     * Similar to begin(), except passing null as parameter leaves the framebuffer's color attachment unaltered.
     * end() should be used only when the color attachment is not going to change.
     * @param texture the texture to attach, or null
     * @return Previous color attachment.
     */
    public Texture end(Texture texture)
    {
        assert mIsBound;

        Texture prev = mColorAttachment;
        // A null texture keeps the current attachment, which is re-attached and returned, so
        // end(null) re-attaches and returns the current texture.
        if (texture != null)
        {
            mColorAttachment = texture;
        }

        // Bind back to default buffer.
        GL20 gl = Gdx.gl20;

        if (mColorAttachment != null)
        {
            gl.glBindTexture(GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle());
            gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle(), 0);
        }

        // The viewport goes back to the window size from Gdx.graphics, and both the texture and
        // framebuffer bindings are restored.
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mDefaultFramebuffer);

        mIsBound = false;

        return prev;
    }

    /**
     * Restores the viewport and the default framebuffer without touching the attachment.
     */
    public void end()
    {
        assert mIsBound;
        Gdx.gl20.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mDefaultFramebuffer);
        mIsBound = false;
    }

    public Texture getColorAttachment()
    {
        return mColorAttachment;
    }

    /**
     * Requires an attachment, since the size is read from the texture.
     */
    public int getHeight()
    {
        return mColorAttachment.getHeight();
    }

    public int getWidth()
    {
        return mColorAttachment.getWidth();
    }
}
