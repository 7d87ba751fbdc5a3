/*
 * Keeps an ordered list of programs that are sized, drawn and given touches together. initMatrix
 * and drawFrame walk the list in insertion order. addAloneProgram keeps one program per type key
 * by swapping out the entry stored before. onTouch forwards events only to the program stored
 * under the touch-effect key, and caches it after the first lookup.
 */
package com.nordetix.livewp.control;

import android.view.MotionEvent;

import com.nordetix.livewp.program.BaseProgram;
import com.nordetix.livewp.program.edit.TouchProgram;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * @ClassName: EffectProgramsControl 
 * @Description: 管理BaseProgram的list集合
 *  
 */

public class EffectProgramsControl {
    
    /**
     * Sets the draw order: index 0 draws first. Both plain and keyed programs live in this list.
     */
    private ArrayList<BaseProgram> baseProgramList = new ArrayList<BaseProgram>();
    
    /**
     * Holds one program per type key, such as
     * TouchProgramsControl.ProgramCacheType.TOUCHEFFECTTYPE.
     */
    private  HashMap<String, BaseProgram> aloneProgramMap =new HashMap<String, BaseProgram>();
    
    private TouchProgram touchEffectProgram;
    
    public EffectProgramsControl(){
        
    }
  
    public void addProgram(BaseProgram baseProgram){
        baseProgramList.add(baseProgram);
    }
    
    
    /**
     * Replaces whatever was stored under nameType and appends the new program last. The cached
     * touch program is reset only when the old entry was still in the list.
     */
    public void addAloneProgram(String nameType,BaseProgram touchProgram){
        BaseProgram baseProgram=aloneProgramMap.get(nameType);
        if(baseProgram!=null&&baseProgramList.contains(baseProgram)){
            baseProgramList.remove(baseProgram);
            touchEffectProgram=null;
        }
        baseProgramList.add(touchProgram);
        aloneProgramMap.put(nameType, touchProgram);
    }

    public void initMatrix(float widthHeightRatio) {
        for (int i = 0; i < baseProgramList.size(); i++) {
            BaseProgram baseProgram=baseProgramList.get(i);
            baseProgram.initMatrix(widthHeightRatio);
        }
    }

    
    public void onTouch(MotionEvent event) {
        if(touchEffectProgram!=null){
            touchEffectProgram.onTouchEvent(event);
        }else{
            // On the first event after a reset, this looks up the touch-effect entry and caches
            // it. If the entry is missing or is not a TouchProgram, the event is dropped.
            BaseProgram baseProgram=aloneProgramMap.get(TouchProgramsControl.ProgramCacheType.TOUCHEFFECTTYPE);
            if(baseProgram!=null&&baseProgram instanceof TouchProgram){
                touchEffectProgram=(TouchProgram) baseProgram;
                touchEffectProgram.onTouchEvent(event);
            }
        }
    }



    public void drawFrame() {
        for (int i = 0; i < baseProgramList.size(); i++) {
            BaseProgram baseProgram=baseProgramList.get(i);
            baseProgram.drawFrame();
        }
    }
}
