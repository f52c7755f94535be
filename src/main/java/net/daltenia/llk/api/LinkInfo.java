package net.daltenia.llk.api;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered path of 2, 3 or 4 points: the start, any turning points, then the end.
 */
public class LinkInfo {
    private List<Vector2> Vector2s = new ArrayList<Vector2>();

    public LinkInfo(Vector2 sp, Vector2 ep) {
        this.Vector2s.add(sp);
        this.Vector2s.add(ep);
    }

    public LinkInfo(Vector2 sp, Vector2 tp, Vector2 ep) {
        this.Vector2s.add(sp);
        this.Vector2s.add(tp);
        this.Vector2s.add(ep);
    }

    public LinkInfo(Vector2 sp, Vector2 ltp, Vector2 rtp, Vector2 ep) {
        this.Vector2s.add(sp);
        this.Vector2s.add(ltp);
        this.Vector2s.add(rtp);
        this.Vector2s.add(ep);
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this path.
     */
    public List<Vector2> getLinkVector2s() {
        return Vector2s;
    }
}
