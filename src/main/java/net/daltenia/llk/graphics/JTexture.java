/*
 * Loads a texture from a file handle or internal asset path and applies linear filtering.
 */
package net.daltenia.llk.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class JTexture extends Texture {

	public JTexture(FileHandle file) {
		super(file);
		setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}
	
	public JTexture(String filePath) {
		this(Gdx.files.internal(filePath));
	}
	
	
}
