/*
 * Stores a path as an ordered list of two, three or four Vector2 points, one per constructor
 * argument, in the order given.
 */
package net.daltenia.llk.api;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class LinkInfo {
    private List<Vector2> points = new ArrayList<Vector2>();

    public LinkInfo(Vector2 sp, Vector2 ep) {
        this.points.add(sp);
        this.points.add(ep);
    }

    public LinkInfo(Vector2 sp, Vector2 tp, Vector2 ep) {
        this.points.add(sp);
        this.points.add(tp);
        this.points.add(ep);
    }

    public LinkInfo(Vector2 sp, Vector2 ltp, Vector2 rtp, Vector2 ep) {
        this.points.add(sp);
        this.points.add(ltp);
        this.points.add(rtp);
        this.points.add(ep);
    }

    /**
     * Returns the internal list itself, so changes made through it alter this object's points.
     */
    public List<Vector2> getLinkPoints() {
        return points;
    }
}
