/*
 * Abstract base for effect shaders: subclasses must supply initMatrix, and drawFrame draws nothing
 * by default.
 */
package com.nordetix.livewp.program;

import android.content.Context;

public abstract class EffectProgram extends BaseProgram {

	public EffectProgram(Context context, int vertexShaderId, int fragmentShaderId) {
		super(context, vertexShaderId, fragmentShaderId);
	}

	@Override
	public abstract void initMatrix(float ratio);
	
	@Override
	public void drawFrame() {
		
	}
}
