/*
 * Owns the list of effect programs drawn each frame and decides which of them receives touch
 * input. Alongside the list it keeps a one-per-type map of keyed programs and helpers that write
 * effect data as JSON files. Touch handling has two steps: checkTouch picks the topmost
 * TouchProgram under the event and records a hit. onTouch then sends the event to that program,
 * unless it reports control value 1, in which case the program is taken off the draw list. Each
 * event also goes to the program stored under the touch-effect key. The getters for the picked
 * program's matrix, rect and points answer only while the last check hit.
 */
package com.nordetix.livewp.control;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.program.BaseProgram;
import com.nordetix.livewp.program.edit.TouchProgram;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/** 
 * @ClassName: TouchProgramsControl 
 * @Description: 管理保存特效相关数据的调度器
 *  
 */

public class TouchProgramsControl {
    
    /**
     * Key strings for aloneProgramMap. EffectProgramsControl also reads TOUCHEFFECTTYPE from here.
     */
    public static class ProgramCacheType{
        public static String ALLSCREENTYPE="AllScreen";
        public static String TOUCHEFFECTTYPE="TouchEffect";
    }
    
    private final String SAVECONFIGNAME="rc_draw";
    /**
     * Holds plain and keyed programs together in draw order. Entries that are not TouchProgram are
     * drawn each frame but skipped by checkTouch.
     */
    private ArrayList<BaseProgram> touchProgramList =new ArrayList<BaseProgram>();
    private boolean isTouch=false;
    private TouchProgram currentProgram=null;
    /**
     * 相同的类型的特效在此进行管控
     * key 用静态ProgramCacheType来标识
     */
    private  HashMap<String, BaseProgram> aloneProgramMap=new HashMap<String, BaseProgram>();
    
    private TouchProgram touchEffectProgram;
    
    public TouchProgramsControl(){
        
    }
    
    public void addProgram(BaseProgram touchProgram){
        touchProgramList.add(touchProgram);
    }
    
    /**
     * Replaces any program already stored under nameType and appends the new one last, so it draws
     * on top. The cached touchEffectProgram is cleared so the next onTouch picks up the
     * replacement.
     */
    public void addAloneProgram(String nameType,BaseProgram touchProgram){
        BaseProgram baseProgram=aloneProgramMap.get(nameType);
        if(baseProgram!=null&&touchProgramList.contains(baseProgram)){
            touchProgramList.remove(baseProgram);
            touchEffectProgram=null;
        }
        touchProgramList.add(touchProgram);
        aloneProgramMap.put(nameType, touchProgram);
    }
    
    /**
     * Also drops currentProgram and the cached touch-effect program, so no cleared program
     * receives events.
     */
    public void clearProgram(){
        touchProgramList.clear();
        aloneProgramMap.clear();
        currentProgram=null;
        touchEffectProgram=null;
    }

    public boolean checkTouch(MotionEvent event) {
        isTouch=false;
        // The walk runs from the end, so the program drawn last is tested first, and only the
        // first hit is kept.
        for (int i = touchProgramList.size()-1; i >=0; i--) {
            BaseProgram baseProgram=touchProgramList.get(i);
            if(baseProgram instanceof TouchProgram){
                TouchProgram touchProgram=(TouchProgram)baseProgram;
                if(touchProgram.isOnTouch(event)){
                    isTouch=true;
                    currentProgram= touchProgram;
                    break;  
                }
            }

        }
        return isTouch;
    }
    
    public void onTouch(MotionEvent event){
        if(isTouch&&currentProgram!=null){
            // Event coordinates are truncated to int before the control test.
            int isOnControl=currentProgram.isOnControl((int)event.getX(),(int)event.getY());
            // Value 1 removes the picked program from the draw list and clears currentProgram.
            // isTouch stays true, but the null check stops further forwarding, and the getters
            // fall back to their empty results.
            if(isOnControl==1){
                touchProgramList.remove(currentProgram);
                currentProgram=null;
            }else{
                currentProgram.onTouchEvent(event);  
            }
        }
        // This runs for every event, whether or not checkTouch found a hit.
        if(touchEffectProgram!=null){
            touchEffectProgram.onTouchEvent(event);
        }else{
            BaseProgram baseProgram=aloneProgramMap.get(ProgramCacheType.TOUCHEFFECTTYPE);
            if(baseProgram!=null&&baseProgram instanceof TouchProgram){
                touchEffectProgram=(TouchProgram) baseProgram;
                touchEffectProgram.onTouchEvent(event);
            }
        }
    }

    public void initMatrix(float widthHeightRatio) {
        for (int i = 0; i < touchProgramList.size(); i++) {
            BaseProgram touchProgram=touchProgramList.get(i);
            touchProgram.initMatrix(widthHeightRatio);
        }
    }

    public void drawFrame() {
        for (int i = 0; i < touchProgramList.size(); i++) {
            BaseProgram touchProgram=touchProgramList.get(i);
            touchProgram.drawFrame();
        }
    }

    public float[] getFinalMatrix() {
        float[] finalMatrix=new float[16];
        if(isTouch&&currentProgram!=null){
            finalMatrix=currentProgram.getFinalMatrix();
        }
        return finalMatrix;
    }

    public RectF getSourceRect() {
        RectF sourceRect=new RectF();
        if(isTouch&&currentProgram!=null){
            sourceRect=currentProgram.getSourceRect();
        }
        return sourceRect;
    }

    public float[] getWinDstDstPs() {
        // Unlike getFinalMatrix and getSourceRect, a miss here yields null, so callers must check
        // the result before use.
        float[] winDstDstPs=null;
        if(isTouch&&currentProgram!=null){
            winDstDstPs=currentProgram.getWinDstDstPs();
        }
        return winDstDstPs;
    }
    
    
    /*
    * 获取 目录
    */
    public String getDir(String dir) {
        // The folder is resolved under Constant.ZIP_CACHE_DIR, and any missing parent folders are
        // created along with it.
        File folder = new File(Constant.ZIP_CACHE_DIR, dir);
        if (!folder.exists())
            folder.mkdirs();
        return folder.getAbsolutePath();
    }
    
    /*
     * write data
     */
    public void writeJsonString(String writeDir,String name,Object object) {

        // The object is serialized with GsonUtil and the JSON is written to writeDir/name. An
        // IOException is only printed, so the caller cannot tell that the write failed.
        String json = GsonUtil.objectToJson(object);

        File file=new File(writeDir, name);

        try {
            FileUtil.writeSdcardFile(file.getAbsolutePath(), json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
}
