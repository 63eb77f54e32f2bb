/*
 * Base for shader programs, built from files or from source strings, that push their own uniform
 * values; ShaderDrawable calls setUniforms after setting the shader on its batch.
 */
package com.symedex.koodler.toolbox;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public abstract class CustomShader extends ShaderProgram
{
    public CustomShader(FileHandle vertexShader, FileHandle fragmentShader)
    {
        super(vertexShader, fragmentShader);
    }

    public CustomShader(String vertexShader, String fragmentShader)
    {
        super(vertexShader, fragmentShader);
    }

    public abstract void setUniforms();
}
