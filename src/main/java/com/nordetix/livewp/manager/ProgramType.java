/*
 * Integer codes for the program kinds named in wallpaper config entries, which
 * ProgramManager.getProgram switches on. Codes of 100 and above are registered as touch effects,
 * and getProgram has no case for 4 or 5.
 */
package com.nordetix.livewp.manager;

public class ProgramType {
	public static final int DRAWBITMAP_TYPE = 0;
	public static final int MOVEBITMAP_TYPE = 1;
	public static final int MOVEGIF_TYPE = 2;
	public static final int PARTICLE_TYPE = 3;
	public static final int TOUCHGIF_TYPE = 4;
	public static final int	PARTPARTICLE_TYPE=5;
	public static final int ALLSCREENPARTICLE_TYPE=6;//全屏粒子效果
	public static final int ALPHACHANGE_TYPE=7;  //渐变消失
	public static final int MOVECONTROL_TYPE=8;     //触摸控制顺序效果
	public static final int OBJCONTROL_TYPE=9;   //视角移动效果
	
	public static final int MOVEPARTICLE_TYPE=100;
	public static final int RIPPLES_TYPE=103;
}
