package com.nordetix.livewp.utils.op;

/**
 * Points and vectors in GL space, as the particle programs store them.
 */
public class Geometry {

    public static class Point {
        /**
         * The fields are final, so a point never changes after it is built; derive a new one
         * instead.
         */
        public final float x, y, z;

        public Point(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public static class Vector {
        /**
         * Final like Point; a changed vector is a new object.
         */
        public final float x, y, z;

        public Vector(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
