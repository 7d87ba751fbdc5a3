/*
 * Plain RelativeLayout, inflatable from XML through its two-argument constructor, adding no
 * behavior of its own.
 */
package com.nordetix.livewp.zview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecommendAppCard extends RelativeLayout
{
    public RecommendAppCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
