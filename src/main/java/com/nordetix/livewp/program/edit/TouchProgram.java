/*
 * An abstract program base adding touch and transform hooks to BaseProgram. Subclasses supply the
 * matrix, the source rect, the touch test and handling. isOnControl and getWinDstDstPs give inert
 * defaults unless they are overridden.
 */
package com.nordetix.livewp.program.edit;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.nordetix.livewp.program.BaseProgram;

public abstract class TouchProgram extends BaseProgram {
    /*形状变换控制*/
    public static final int CTR_NONE = 0; //无
    public static final int CTR_DELETE = 1; //删除
    public static final int CTR_SCALE = 2; //变换

    //使用指定的顶点、片断着色器创建一个新的 BaseProgram
    protected TouchProgram(Context context, int vertexResId, int fragmentResId) {
        super(context, vertexResId, fragmentResId);
    }

    public abstract float[] getFinalMatrix();

    public float[] getWinDstDstPs() {
        return null;
    }

    public abstract RectF getSourceRect();

    /**
     * The default reports no control hit, whatever the coordinates.
     */
    public int isOnControl(int ex, int ey) {
        return CTR_NONE;
    }

    public abstract void initMatrix(float ratio);

    public abstract boolean isOnTouch(MotionEvent ev);

    public abstract void onTouchEvent(MotionEvent ev);
}
