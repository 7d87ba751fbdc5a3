/*
 * Parses an .obj text model in one pass. Vertex and texture lines fill two lookup lists, and each
 * face line is expanded at once into triangles whose corners are copied out of those lists, so the
 * result needs no index list. A read or parse error is logged and ends parsing, and whatever was
 * built up to then is returned.
 */
package com.nordetix.livewp.utils.op;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads an .obj model from assets.
 */
public class LoadUtil {

    /**
     * Returns the model's triangles unrolled: [0] x, y, z of each vertex, [1] its s, t texture
     * coordinate (t flipped, since a bitmap's first row is t = 0). Faces with more than three
     * corners are split into a fan.
     */
    public static float[][] loadFromFileVertexOnly(String fname, Context context) {
        ArrayList<Float> alv = new ArrayList<Float>();
        ArrayList<Float> alt = new ArrayList<Float>();
        ArrayList<Float> vertices = new ArrayList<Float>();
        ArrayList<Float> textures = new ArrayList<Float>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().getAssets().open(fname), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming and splitting on runs of whitespace lets lines with tabs or several
                // spaces parse; a blank line gives one empty part and matches no keyword.
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v")) {
                    for (int i = 1; i <= 3; i++) {
                        alv.add(Float.parseFloat(parts[i]));
                    }
                } else if (parts[0].equals("vt")) {
                    alt.add(Float.parseFloat(parts[1]));
                    // For example, "vt 0.25 0.8" is stored as 0.25 and 0.2.
                    alt.add(1 - Float.parseFloat(parts[2]));
                } else if (parts[0].equals("f")) {
                    // Fan split: the quad "f 1 2 3 4" gives the triangles (1,2,3) and (1,3,4), and
                    // a triangle runs the loop once.
                    for (int i = 2; i + 1 < parts.length; i++) {
                        addCorner(parts[1], alv, alt, vertices, textures);
                        addCorner(parts[i], alv, alt, vertices, textures);
                        addCorner(parts[i + 1], alv, alt, vertices, textures);
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            Log.e("LoadUtil", "load error " + fname, e);
        }
        return new float[][]{toArray(vertices), toArray(textures)};
    }

    private static void addCorner(String corner, ArrayList<Float> alv, ArrayList<Float> alt,
                                  ArrayList<Float> vertices, ArrayList<Float> textures) {
        String[] index = corner.split("/");
        // .obj indices count from 1, so index 1 is the first x, y, z triple, starting at alv
        // position 0.
        int v = Integer.parseInt(index[0]) - 1;
        vertices.add(alv.get(v * 3));
        vertices.add(alv.get(v * 3 + 1));
        vertices.add(alv.get(v * 3 + 2));
        // A corner such as "5//2" has an empty texture part and "5" has none; both get texture 0,
        // 0, so both arrays keep the same corner count.
        if (index.length > 1 && index[1].length() > 0) {
            int t = Integer.parseInt(index[1]) - 1;
            textures.add(alt.get(t * 2));
            textures.add(alt.get(t * 2 + 1));
        } else {
            textures.add(0f);
            textures.add(0f);
        }
    }

    private static float[] toArray(ArrayList<Float> list) {
        float[] result = new float[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
