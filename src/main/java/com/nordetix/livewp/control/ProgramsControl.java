/*
 * Holds touch-capable programs and routes gestures to one of them. checkTouch must run before
 * onTouch, getFinalMatrix or getSourceRect, because it picks currentProgram and sets isTouch.
 * Those three methods act only while the last check hit a program. initMatrix and drawFrame cover
 * every program in insertion order.
 */
package com.nordetix.livewp.control;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.nordetix.livewp.program.edit.TouchProgram;

import java.util.ArrayList;

/** 
 * @ClassName: ProgramsControl 
 *  
 */

public class ProgramsControl {
    
    private ArrayList<TouchProgram> touchProgramList = new ArrayList<TouchProgram>();
    /**
     * Holds the result of the latest checkTouch. currentProgram keeps its old value after a miss,
     * so this flag is what gates it.
     */
    private boolean isTouch=false;
    private TouchProgram currentProgram=null;
    
    public ProgramsControl(){
        
    }
    
    public void addTouchProgram(TouchProgram touchProgram){
        touchProgramList.add(touchProgram);
    }

    public boolean checkTouch(MotionEvent event) {
        isTouch=false;
        // The search runs from the end, so the most recently added program, which drawFrame draws
        // last, wins when several contain the point.
        for (int i = touchProgramList.size()-1; i >=0; i--) {
            TouchProgram touchProgram=touchProgramList.get(i);
            if(touchProgram.isOnTouch(event)){
                isTouch=true;
                currentProgram= touchProgram;
                break;
            }
        }
        return isTouch;
    }
    
    public void onTouch(MotionEvent event){
        if(isTouch&&currentProgram!=null){
            currentProgram.onTouchEvent(event);
        }
    }

    public void initMatrix(float widthHeightRatio) {
        for (int i = 0; i < touchProgramList.size(); i++) {
            TouchProgram touchProgram=touchProgramList.get(i);
            touchProgram.initMatrix(widthHeightRatio);
        }
    }



    public void drawFrame() {
        for (int i = 0; i < touchProgramList.size(); i++) {
            TouchProgram touchProgram=touchProgramList.get(i);
            touchProgram.drawFrame();
        }
    }

    public float[] getFinalMatrix() {
        // With no hit, the caller gets a fresh 16-float array of zeros, not null.
        float[] finalMatrix=new float[16];
        if(isTouch&&currentProgram!=null){
            finalMatrix=currentProgram.getFinalMatrix();
        }
        return finalMatrix;
    }

    public RectF getSourceRect() {
        // With no hit, the caller gets an empty RectF with every edge at 0.
        RectF sourceRect=new RectF();
        if(isTouch&&currentProgram!=null){
            sourceRect=currentProgram.getSourceRect();
        }
        return sourceRect;
    }
    
    
}
