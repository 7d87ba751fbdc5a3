/*
 * Turns a wallpaper's JSON configuration into OpenGL drawing programs and registers them with an
 * EffectProgramsControl. putProgramData reads the top-level config and calls getProgram once per
 * entry. getProgram chooses a program class by the entry's ProgramType code, parses that entry's
 * own JSON file into the matching attribute bean, and passes both to one of the initializers. Each
 * initializer checks for nulls and the expected program class, loads textures or data, and scales
 * sizes by the window factor. Codes at or above MOVEPARTICLE_TYPE are registered as touch effects
 * and the rest as ordinary programs.
 */
package com.nordetix.livewp.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nordetix.livewp.bean.AlphaChangeAttr;
import com.nordetix.livewp.bean.DrawBitmapAttr;
import com.nordetix.livewp.bean.MoveBitmapAttr;
import com.nordetix.livewp.bean.MoveControlAttr;
import com.nordetix.livewp.bean.MoveGifAttr;
import com.nordetix.livewp.bean.ObjControlAttr;
import com.nordetix.livewp.bean.ParticlesAttr;
import com.nordetix.livewp.bean.ProgramConfig;
import com.nordetix.livewp.bean.RipplesAttr;
import com.nordetix.livewp.control.EffectProgramsControl;
import com.nordetix.livewp.control.TouchProgramsControl;
import com.nordetix.livewp.data.MoveControlDataArray;
import com.nordetix.livewp.data.ObjControlDataArray;
import com.nordetix.livewp.data.PicMoveData;
import com.nordetix.livewp.program.AlphaChangeProgram;
import com.nordetix.livewp.program.BaseProgram;
import com.nordetix.livewp.program.DrawBitmapProgram;
import com.nordetix.livewp.program.MoveBitmapProgram;
import com.nordetix.livewp.program.MoveControlProgram;
import com.nordetix.livewp.program.MoveGifProgram;
import com.nordetix.livewp.program.ObjControlProgram;
import com.nordetix.livewp.program.ParticleShaderProgram;
import com.nordetix.livewp.program.edit.AllScreenParticleProgram;
import com.nordetix.livewp.program.edit.MoveParticleProgram;
import com.nordetix.livewp.program.edit.RipplesProgram;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.WindowScaleUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.LoadUtil;
import com.nordetix.livewp.utils.op.OpenGLUtils;
import com.nordetix.livewp.utils.op.RectUtil;

import java.util.ArrayList;

public class ProgramManager {

	public static void putProgramData(Context mContext,EffectProgramsControl effectProgramsControl,String pkname,boolean isDownload,boolean isEncrypt){
		// One try block wraps the whole loop, so any exception is only printed and ends loading.
		// Programs added before the failing entry stay registered, and later entries are skipped.
		try {
			// pkname, isDownload and isEncrypt are passed to ConfigUtil unchanged to obtain the
			// top-level JSON.
			String json=ConfigUtil.getConfig(mContext, pkname, isDownload,isEncrypt);
			 ProgramConfig programConfig=(ProgramConfig)GsonUtil.jsonToBean(json, ProgramConfig.class);
			 // A null config bean or a null entry list adds nothing and raises no error.
			 if(programConfig!=null){
				 ArrayList<ProgramConfig.ProgramConfigAttr> programConfigList=programConfig.getProgramConfigList();
				 if(programConfigList!=null){
					 for(int i = 0 ;i<programConfigList.size();i++){
						 ProgramConfig.ProgramConfigAttr programConfigAttr=programConfigList.get(i);
						 int programType=programConfigAttr.getProgramType();
						 // The result is never null: a type code with no case still yields the
						 // plain DrawBitmapProgram that getProgram creates first.
						 BaseProgram baseProgram=ProgramManager.getProgram(mContext, programType, pkname, programConfigAttr.getFilename(),isDownload);
						 // Splits on the numbering in ProgramType: MOVEPARTICLE_TYPE (100) and
						 // RIPPLES_TYPE (103) go to the touch-effect cache, while codes 0 to 9 go
						 // to addProgram.
						 if(programType>=ProgramType.MOVEPARTICLE_TYPE){
							 effectProgramsControl.addAloneProgram(TouchProgramsControl.ProgramCacheType.TOUCHEFFECTTYPE, baseProgram);
						 }else{
							 effectProgramsControl.addProgram(baseProgram);
						 }
					 }
				 }
			 }
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Each case reads filename's JSON through ConfigUtil.getProgramJson with the final flag false.
	 * It then deserializes that JSON into the bean class the case expects and hands bean and
	 * program to an initializer. The initializers return the same program they receive, so their
	 * return values are ignored here.
	 */
	public static BaseProgram getProgram(Context context,int programType,String pkname,String filename,boolean isdownload)
			throws Resources.NotFoundException, Exception {
		String json = "";
		// Codes without a case, such as 4 and 5, fall through the default branch and return this
		// unconfigured instance.
		BaseProgram program = new DrawBitmapProgram(context);
		switch (programType) {
		case ProgramType.DRAWBITMAP_TYPE:
			json = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			DrawBitmapAttr drawBitmapAttr = (DrawBitmapAttr) GsonUtil
					.jsonToBean(json, DrawBitmapAttr.class);
			program = new DrawBitmapProgram(context);
			initProgramData(context, pkname, drawBitmapAttr, program,isdownload);
			break;
		case ProgramType.MOVEBITMAP_TYPE:
			json = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			MoveBitmapAttr moveBitmapAttr = (MoveBitmapAttr) GsonUtil.jsonToBean(
					json, MoveBitmapAttr.class);
			program = new MoveBitmapProgram(context);
			initProgramData(context, pkname, moveBitmapAttr, program,isdownload);
			break;
		case ProgramType.MOVEGIF_TYPE:
			json = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			MoveGifAttr moveGifAttr = (MoveGifAttr) GsonUtil.jsonToBean(json,
					MoveGifAttr.class);
			program = new MoveGifProgram(context);
			initProgramData(context, pkname, moveGifAttr, program,isdownload);
			break;
		case ProgramType.PARTICLE_TYPE:
			json = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			ParticlesAttr particlesAttr = (ParticlesAttr) GsonUtil.jsonToBean(
					json, ParticlesAttr.class);
			program = new ParticleShaderProgram(context);
			initProgramData(context, pkname, particlesAttr, program,isdownload);
			break;
		// Uses the same ParticlesAttr bean as PARTICLE_TYPE but calls initPartProgramData, which
		// passes the whole bean to the program instead of loading a texture here.
		case ProgramType.ALLSCREENPARTICLE_TYPE:
			String allscreenjson = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			ParticlesAttr allScreenAttr = (ParticlesAttr) GsonUtil.jsonToBean(
					allscreenjson, ParticlesAttr.class);
			program = new AllScreenParticleProgram(context);
			initPartProgramData(context, pkname, allScreenAttr, program,isdownload);
			break;
		case ProgramType.ALPHACHANGE_TYPE:
			String alphachangejson = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			AlphaChangeAttr alphaChangeAttr = (AlphaChangeAttr) GsonUtil
					.jsonToBean(alphachangejson, AlphaChangeAttr.class);
			program = new AlphaChangeProgram(context);
			initProgramData(context, pkname, alphaChangeAttr, program, isdownload);
			
			break;
			
		// The move-control and object-control types put their settings into separate data-array
		// objects rather than into a single texture.
		case ProgramType.MOVECONTROL_TYPE:
			String moveControljson = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			MoveControlAttr moveControlAttr = (MoveControlAttr) GsonUtil
					.jsonToBean(moveControljson, MoveControlAttr.class);
			program = new MoveControlProgram(context);
			initMoveControlProgramData(context, pkname, moveControlAttr,
					program,isdownload);
			break;

		case ProgramType.MOVEPARTICLE_TYPE:
			String moveParJson = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			ParticlesAttr moveParAttr = (ParticlesAttr) GsonUtil.jsonToBean(
					moveParJson, ParticlesAttr.class);
			program = new MoveParticleProgram(context);
			// This is the only initializer called without the isdownload flag, although the JSON
			// read above still uses it.
			initMoveParProgramData(context, pkname, moveParAttr, program);
			break;
			
		case ProgramType.OBJCONTROL_TYPE:
			String objControljson = ConfigUtil
					.getProgramJson(context, pkname, filename,isdownload,false);
			ObjControlAttr objControlAttr = (ObjControlAttr) GsonUtil
					.jsonToBean(objControljson, ObjControlAttr.class);
			program = new ObjControlProgram(context);
			initObjControlProgramData(context, pkname, objControlAttr,
					program,isdownload);
			break;
			
		case ProgramType.RIPPLES_TYPE:
			String ripplesjson = ConfigUtil.getProgramJson(context, pkname,
					filename, isdownload, false);
			RipplesAttr ripplesAttr = (RipplesAttr) GsonUtil.jsonToBean(
					ripplesjson, RipplesAttr.class);
			program = new RipplesProgram(context);
			initProgramData(context, pkname, ripplesAttr, program, isdownload);
			break;
		default:
			break;
		}
		return program;
	}

	/**
	 * 初始化BitmapProgram
	 * 
	 * @param context
	 * @param pkname
	 * @param drawBitmapAttr
	 * @param program
	 * @return
	 */
	public static BaseProgram initProgramData(Context context,
			String pkname, DrawBitmapAttr drawBitmapAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && drawBitmapAttr != null) {
			Bitmap bitmap = ConfigUtil
					.loadBitmap(context, pkname, drawBitmapAttr.getTexture(),isDown);
			if (program instanceof DrawBitmapProgram) {
				DrawBitmapProgram drawBitmapProgram = (DrawBitmapProgram) program;
				drawBitmapProgram.setTexture(bitmap);
				// The vertices are replaced only when width or height is positive; otherwise the
				// program keeps whatever vertices it already has. Example: width 200, height 0,
				// toleft 10 and scale 1.5 give RectUtil a 300 by 0 size at offset 15.
				if (drawBitmapAttr.getWidth() > 0
						|| drawBitmapAttr.getHeight() > 0) {
					float scale = WindowScaleUtil.getScale(context);
					drawBitmapProgram.updateVertex(RectUtil.getPositionRect(context, drawBitmapAttr.getWidth()*scale, drawBitmapAttr.getHeight()*scale, drawBitmapAttr.getToleft()*scale, drawBitmapAttr.getTotop()*scale));
				}
			}
		}
		return program;
	}

	/**
	 * Follows the same steps as the DrawBitmapAttr overload, applied to a RipplesProgram: first
	 * the texture, then a scaled position rectangle only when width or height is positive.
	 */
	public static BaseProgram initProgramData(Context context,
			String pkname, RipplesAttr ripplesAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && ripplesAttr != null) {
			Bitmap bitmap = ConfigUtil.loadBitmap(context, pkname,
					ripplesAttr.getTexture(), isDown);
			if (program instanceof RipplesProgram) {
				RipplesProgram ripplesProgram = (RipplesProgram) program;
				ripplesProgram.setTexture(bitmap);
				if (ripplesAttr.getWidth() > 0 || ripplesAttr.getHeight() > 0) {
					float scale = WindowScaleUtil.getScale(context);
					ripplesProgram.updateVertex(RectUtil.getPositionRect(
							context, ripplesAttr.getWidth() * scale,
							ripplesAttr.getHeight() * scale,
							ripplesAttr.getToleft() * scale, ripplesAttr
									.getTotop() * scale));
				}
			}
		}
		return program;
	}
	
	/**
	 * 渐变消失
	 * 
	 * @param context
	 * @param pkname
	 * @param alphaChangeAttr
	 * @param program
	 * @param isDown
	 * @return
	 */
	public static BaseProgram initProgramData(Context context,
			String pkname, AlphaChangeAttr alphaChangeAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && alphaChangeAttr != null) {
			Bitmap bitmap = ConfigUtil
					.loadBitmap(context, pkname, alphaChangeAttr.getTexture(),isDown);
			if (program instanceof AlphaChangeProgram) {
				AlphaChangeProgram alphaChangeProgram = (AlphaChangeProgram) program;
				alphaChangeProgram.setTexture(bitmap);
				if (alphaChangeAttr.getWidth() > 0
						|| alphaChangeAttr.getHeight() > 0) {
					float scale = WindowScaleUtil.getScale(context);
					alphaChangeProgram.updateVertex(RectUtil.getPositionRect(context, alphaChangeAttr.getWidth()*scale, alphaChangeAttr.getHeight()*scale, alphaChangeAttr.getToleft()*scale, alphaChangeAttr.getTotop()*scale));
				}
				// Zero in the config means "not set". Each alpha parameter is passed on only when
				// it is non-zero, so the program keeps its current value otherwise. An explicit 0
				// cannot be applied through this path.
				float maxAlphaValue = alphaChangeAttr.getMaxAlphaValue();
				float minAlphaValue = alphaChangeAttr.getMinAlphaValue();
				float alphaIncreate = alphaChangeAttr.getAlphaIncreate();
				float alphaIncreateRate = alphaChangeAttr.getAlphaIncreateRate();
				if( maxAlphaValue != 0) alphaChangeProgram.setMaxAlphaValue(maxAlphaValue);
				if( minAlphaValue != 0) alphaChangeProgram.setMinAlphaValue(minAlphaValue);
				if( alphaIncreate != 0) alphaChangeProgram.setAlphaIncreate(alphaIncreate);
				if( alphaIncreateRate != 0) alphaChangeProgram.setAlphaIncreateRate(alphaIncreateRate);
			}
		}
		return program;
	}

	/**
	 * 初始化MoveBitmapProgram
	 * 
	 * @param context
	 * @param pkname
	 * @param moveBitmapAttr
	 * @param program
	 * @return
	 */
	public static BaseProgram initProgramData(Context context,
			String pkname, MoveBitmapAttr moveBitmapAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && moveBitmapAttr != null) {
			ArrayList<MoveBitmapAttr.MoveBitmapAttrDetail> picMoveDataList = moveBitmapAttr
					.getPicMoveData();
			// A missing picMoveData list leaves the program without a draw list.
			if (picMoveDataList != null && program instanceof MoveBitmapProgram) {
				MoveBitmapProgram moveBitmapProgram = (MoveBitmapProgram) program;
				ArrayList<PicMoveData> moveDataList = new ArrayList<PicMoveData>();
				float scale = WindowScaleUtil.getScale(context);
				// Each detail becomes one PicMoveData with its own texture. The finished list is
				// set once after the loop, in config order.
				for (int i = 0; i < picMoveDataList.size(); i++) {
					MoveBitmapAttr.MoveBitmapAttrDetail moveBitmapAttrDetail = picMoveDataList
							.get(i);
					Bitmap bitmap = ConfigUtil.loadBitmap(context, pkname,
							moveBitmapAttrDetail.getTexture(),isDown);
					PicMoveData picMoveData = new PicMoveData(context,
							moveBitmapAttrDetail.getWidth(),
							moveBitmapAttrDetail.getHeight(),
							moveBitmapAttrDetail.getRectType());
					picMoveData
							.setTextureId(OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE));
					// Only the move offsets are multiplied by the window scale before being
					// converted with CoordinateConvert. The width and height given to PicMoveData
					// above are passed unscaled.
					picMoveData.setMoveHorizontal(CoordinateConvert
							.toGLWidth(moveBitmapAttrDetail
									.getMoveHorizontal()
									* scale));
					picMoveData.setMoveVertical(CoordinateConvert
							.toGLHeight(moveBitmapAttrDetail.getMoveVertical()
									* scale));
					picMoveData.initRotate(
							moveBitmapAttrDetail.getMaxAngle(),
							moveBitmapAttrDetail.getRotateAngle(),
							moveBitmapAttrDetail.getRotateAngleIncreate(),
							moveBitmapAttrDetail.getRotateType());
					picMoveData.initTranslateX(
							moveBitmapAttrDetail.getMaxTranslateX(),
							moveBitmapAttrDetail.getMoveIncreateX());
					picMoveData.initTranslateY(
							moveBitmapAttrDetail.getMaxTranslateY(),
							moveBitmapAttrDetail.getMoveIncreateY());
					moveDataList.add(picMoveData);
				}
				moveBitmapProgram.setDrawList(moveDataList);
			}
		}
		return program;
	}

	/**
	 * 初始化MoveGifProgram
	 * 
	 * @param context
	 * @param pkname
	 * @param moveGifAttr
	 * @param program
	 * @return
	 */
	public static BaseProgram initProgramData(Context context,
			String pkname, MoveGifAttr moveGifAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && moveGifAttr != null) {
			if (program instanceof MoveGifProgram) {
				float scale = WindowScaleUtil.getScale(context);
				MoveGifProgram moveGifProgram = (MoveGifProgram) program;
				// getGifMoveData is used without a null check. If the config lacks it, the
				// exception propagates through getProgram to putProgramData's catch, and loading
				// of the remaining entries stops.
				MoveGifAttr.MoveGifAttrDetail gifMoveData = moveGifAttr.getGifMoveData();
				moveGifProgram.loadGifTexture(context, pkname,
						gifMoveData.getTexture(),isDown);
				// Unlike the bitmap initializers, the GIF is placed with getCenterRect using
				// unscaled width and height. Only the move offsets below receive the window scale.
				moveGifProgram.updateVertex(RectUtil.getCenterRect(context,
						gifMoveData.getWidth(), gifMoveData.getHeight()));
				// The frame time comes from the outer MoveGifAttr, not from the nested detail.
				moveGifProgram.setGifFrameTime(moveGifAttr.getFrameTime());
				// The rect type is always CENTER here, whereas MoveBitmap details each supply
				// their own rect type.
				PicMoveData picMoveData = new PicMoveData(context,
						gifMoveData.getWidth(), gifMoveData.getHeight(),
						PicMoveData.RectType.CENTER);
				picMoveData.setMoveHorizontal(CoordinateConvert
						.toGLWidth(gifMoveData.getMoveHorizontal() * scale));
				picMoveData.setMoveVertical(CoordinateConvert
						.toGLHeight(gifMoveData.getMoveVertical() * scale));
				picMoveData.initTranslateX(gifMoveData.getMaxTranslateX(),
						gifMoveData.getMoveIncreateX());
				picMoveData.initTranslateY(gifMoveData.getMaxTranslateY(),
						gifMoveData.getMoveIncreateY());
				moveGifProgram.setDrawData(picMoveData);
			}
		}
		return program;
	}

	/**
	 * 初始化ParticleShaderProgram
	 * 
	 * @param context
	 * @param pkname
	 * @param particlesAttr
	 * @param program
	 * @return
	 */
	public static BaseProgram initProgramData(Context context,
			String pkname, ParticlesAttr particlesAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && particlesAttr != null) {
			if (program instanceof ParticleShaderProgram) {
				// The texture comes from the top-level ParticlesAttr, while the particle settings
				// come from its nested ParticlesDataAttr, which is passed on without a null check.
				ParticlesAttr.ParticlesDataAttr particlesDataAttr = particlesAttr
						.getParticlesData();
				Bitmap bitmap = ConfigUtil.loadBitmap(context, pkname,
						particlesAttr.getTexture(),isDown);
				ParticleShaderProgram particleShaderProgram = (ParticleShaderProgram) program;
				particleShaderProgram.setTexture(bitmap);
				particleShaderProgram.initParticlesData(particlesDataAttr);
			}
		}
		return program;
	}

	/**
	 * 初始化粒子效果，全屏粒子效果
	 * 
	 * @param context
	 * @param pkname
	 * @param particlesAttr
	 * @param program
	 * @param isDown
	 * @return
	 */
	public static BaseProgram initPartProgramData(Context context,
			String pkname, ParticlesAttr particlesAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && particlesAttr != null) {
			// Precondition: program must be an AllScreenParticleProgram, because it is cast
			// without an instanceof check. getProgram only calls this method with that class.
			AllScreenParticleProgram allScreenParticleProgram = (AllScreenParticleProgram) program;
			allScreenParticleProgram.initZipProgram(context, pkname,
					particlesAttr);
		}
		return program;
	}

	/**
	 * 初始化程序，执行顺序控制效果
	 * 
	 * @param context
	 * @param pkname
	 * @param moveControlAttr
	 * @param program
	 * @param isDown
	 * @return
	 */
	public static BaseProgram initMoveControlProgramData(Context context,
			String pkname, MoveControlAttr moveControlAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && moveControlAttr != null) {
			if (program instanceof MoveControlProgram) {
				MoveControlProgram moveControlProgram = (MoveControlProgram) program;
				// A new data array is built on each call and filled from pkname, the bean and
				// isDown before being attached. The program receives only the finished array.
				MoveControlDataArray moveControlDataArray = new MoveControlDataArray(
						context);
				moveControlDataArray.setData(pkname, moveControlAttr, isDown);
				moveControlProgram.setDataArray(moveControlDataArray);
			}
		}
		return program;
	}

	/**
	 * 初始化粒子效果
	 * 
	 * @param context
	 * @param pkname
	 * @param particlesAttr
	 * @param program
	 * @return
	 */
	public static BaseProgram initMoveParProgramData(Context context,
			String pkname, ParticlesAttr particlesAttr, BaseProgram program) {
		if (program != null && particlesAttr != null) {
			if (program instanceof MoveParticleProgram) {
				MoveParticleProgram moveParticleProgram = (MoveParticleProgram) program;
				moveParticleProgram.initZipProgram(context, pkname,
						particlesAttr);
			}
		}
		return program;
	}

	public static BaseProgram initObjControlProgramData(Context context,
			String pkname, ObjControlAttr objControlAttr, BaseProgram program,
			boolean isDown) {
		if (program != null && objControlAttr != null) {
			if (program instanceof ObjControlProgram) {
				ObjControlProgram objControlProgram = (ObjControlProgram) program;
				// The vertex data is loaded by object name using only the context, without pkname
				// or isDown. The control data that follows does use those values.
				float[][] objData = LoadUtil.loadFromFileVertexOnly(
						objControlAttr.getObjname(), context);
				objControlProgram.setVertexData(objData);
				ObjControlDataArray objControlDataArray = new ObjControlDataArray(
						context);
				objControlDataArray.setData(pkname, objControlAttr, isDown);
				objControlProgram.setDataArray(objControlDataArray);
			}
		}
		return program;
	}

}
