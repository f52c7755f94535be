/*
 * Draws a progress bar as two layers: the bar texture stretched to the platform's size, then a
 * slice of the platform texture laid over the bar's left part. The slice is bar width times (1 -
 * progress) wide, so a rising progress uncovers the bar from the right. For example, a 200-pixel
 * bar at progress 0.25 gets a 150-pixel cover. At progress 1 or above, no cover is drawn.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import net.daltenia.llk.graphics.JTexture;

public class ProgressBar extends Actor implements Disposable {

    private Texture platform;
    private Texture bar;
    private TextureRegion region;
    private float progress;

    public ProgressBar(String platformPath, String barPath) {
        this.platform = new JTexture(platformPath);
        this.bar = new JTexture(barPath);
        setSize(platform.getWidth(), platform.getHeight());
    }

    public ProgressBar(Texture platformTexture, Texture barTexture) {
        this.platform = platformTexture;
        this.bar = barTexture;
        setSize(platform.getWidth(), platform.getHeight());
    }

    public void draw(Batch batch, float parentAlpha) {
        batch.draw(bar, getX(), getY(), platform.getWidth(), platform.getHeight());
        if (progress < 1) {
            // The slice is cut from the platform texture starting at its left edge, but its width
            // comes from the bar's width.
            region = new TextureRegion(platform, (int) (bar.getWidth() * (1 - progress)), bar.getHeight());
            batch.draw(region, getX(), getY());
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Disposes both textures, including those passed to the second constructor, so callers must
     * not dispose or reuse them afterwards.
     */
    public void dispose() {
        platform.dispose();
        bar.dispose();
    }

}
