package com.nordetix.livewp.data;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A direct float buffer holding the particles' vertex data, laid out as the programs write it.
 */
public class VertexArray {
    private static final int BYTES_PER_FLOAT = 4;
    private final FloatBuffer floatBuffer;

    public VertexArray(float[] vertexData) {
        // Direct and in native byte order, as GL reads client arrays from native memory. put
        // leaves the position at the end, and every method resets it.
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
    }

    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        // dataOffset counts floats. GL takes the pointer at the current position, so the position
        // is reset to 0 afterwards for the next attribute.
        floatBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        floatBuffer.position(0);
    }

    /** Copies count floats of vertexData, from start on, to the same place in the buffer. */
    public void updateBuffer(float[] vertexData, int start, int count) {
        // start is the index in both the array and the buffer. start + count past the buffer's
        // capacity throws BufferOverflowException.
        floatBuffer.position(start);
        floatBuffer.put(vertexData, start, count);
        floatBuffer.position(0);
    }

    /** Overwrites the whole buffer with vertexData. */
    public void clearBuffer(float[] vertexData) {
        floatBuffer.position(0);
        // A longer array is cut to the buffer's capacity. A shorter one leaves the rest of the
        // buffer as it was.
        floatBuffer.put(vertexData, 0, Math.min(vertexData.length, floatBuffer.capacity()));
        floatBuffer.position(0);
    }
}
