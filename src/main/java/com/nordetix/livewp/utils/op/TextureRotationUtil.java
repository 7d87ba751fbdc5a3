package com.nordetix.livewp.utils.op;

import android.graphics.RectF;

/**
 * Corner coordinates of a rectangle for triangle strips and line loops.
 */
public class TextureRotationUtil {

    /**
     * The rectangle's corners in strip order: bottom-left, bottom-right, top-left, top-right
     * (bottom is rect.bottom, top is rect.top), turned by rotation degrees (0, 90, 180, 270).
     */
    public static float[] getImageCoordinateRotation(int rotation, RectF rect) {
        float[] bl = {rect.left, rect.bottom};
        float[] br = {rect.right, rect.bottom};
        float[] tl = {rect.left, rect.top};
        float[] tr = {rect.right, rect.top};
        float[][] corners;
        // Each quarter turn moves the strip start one corner on: 90 starts at bottom-right, 180 at
        // top-right, 270 at top-left. Any other value, including -90 or 360, gives the unturned
        // order.
        switch (rotation) {
            case 90:
                corners = new float[][]{br, tr, bl, tl};
                break;
            case 180:
                corners = new float[][]{tr, tl, br, bl};
                break;
            case 270:
                corners = new float[][]{tl, bl, tr, br};
                break;
            default:
                corners = new float[][]{bl, br, tl, tr};
                break;
        }
        // The corners are flattened as x,y pairs. For example, RectF(0, 0, 1, 1) at rotation 0
        // gives {0,1, 1,1, 0,0, 1,0}.
        float[] result = new float[8];
        for (int i = 0; i < 4; i++) {
            result[i * 2] = corners[i][0];
            result[i * 2 + 1] = corners[i][1];
        }
        return result;
    }

    /** The rectangle's corners around its edge: top-left, top-right, bottom-right, bottom-left. */
    public static float[] getRectCoordinate(RectF rect) {
        // This is loop order, not strip order: drawing it as a strip would cross the rectangle.
        return new float[]{rect.left, rect.top, rect.right, rect.top,
                rect.right, rect.bottom, rect.left, rect.bottom};
    }
}
