/*
 * Builds randomized ObjControlData objects from one ObjControlAttr and saves that attribute and
 * its textures to disk. It follows the same flow as the move-control array: setData first, then
 * getMoveControl1Data per object. Start offsets are pushed out by 600 and 800 dp and the detail's
 * scale is applied. Textures load through ObjControlData.setTextureIds with no id cache, so each
 * object uploads its own texture. Before setData, getMoveControl1Data returns null and the writers
 * do nothing.
 */
package com.nordetix.livewp.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.livewp.bean.ObjControlAttr;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 所有数据放在这里来管理 对象作用域运动
 */

public class ObjControlDataArray {

	Random random;

	private Context mContext;
	private ObjControlAttr moveControlAttr;
	private ObjControlAttr.MoveControlAttrDetail mDetail;
	private String wallpaperName;
	private boolean isDownload;

	int[] mTextures;

	public ObjControlDataArray(Context context) {
		this.mContext = context;
		this.random = new Random();
	}

	// 初始化一组的所有数据
	public void setData(String wallpaperName,
			ObjControlAttr moveControlAttr, boolean isDownload2) {

		this.wallpaperName = wallpaperName;
		this.isDownload = isDownload2;
		// A null attribute only updates the name and flag; no texture cache is sized here.
		if (moveControlAttr != null) {
			this.moveControlAttr = moveControlAttr;
			mDetail = moveControlAttr.getMoveControlData();

		}
	}

	public void writeJsonString(String dir, String name) {
		if (moveControlAttr != null) {
			// The flag is set to true only for serialization and restored afterward, so the saved
			// JSON always records true.
			boolean downLoadSave = moveControlAttr.isDownload();
			moveControlAttr.setDownload(true);
			String jsonString = GsonUtil.objectToJson(moveControlAttr);
			moveControlAttr.setDownload(downLoadSave);
			File file = new File(dir, name);
			try {
				FileUtil.writeSdcardFile(file.getAbsolutePath(), jsonString);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void writeTexture(Context mContext, String subFilePath) {
		if (moveControlAttr != null) {
			if (mDetail != null) {
				String[] textureStrings = mDetail.getTexture();
				if (textureStrings != null) {
					for (int i = 0; i < textureStrings.length; i++) {
						String bitmapName = textureStrings[i];// bitmapName
						// Each texture is read through loadDiyBitmap with the attribute's current
						// download flag and written under its own name, which picks PNG or JPEG in
						// writeBitmap.
						boolean isDownload = moveControlAttr.isDownload();
						Bitmap bitmap = ConfigUtil.loadDiyBitmap(mContext, "",
								"", bitmapName, isDownload);
						writeBitmap(subFilePath, bitmapName, bitmap);
					}
				}
			}
		}
	}

	public void writeBitmap(String dir, String name, Bitmap bitmap) {
		File file = new File(dir, name);
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
		// Only a lower-case .jpg suffix gives JPEG; a null bitmap is not caught, since only
		// IOException is handled.
		if (name.endsWith(".jpg")) {
			compressFormat = Bitmap.CompressFormat.JPEG;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(compressFormat, 100, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setTextures(int[] textures) {
		mTextures = textures;
	}

	public ObjControlData getMoveControl1Data(Context mContext,
			float startSecond) {

		ObjControlData data = null;
		if (mDetail != null) {
			data = new ObjControlData(mContext, mDetail.getWidth(),
					mDetail.getHeight(), 0);
			// The texture load uses the attribute's own download flag rather than the one passed
			// to setData.
			data.setTextureIds(mContext, wallpaperName, mDetail.getTexture(),
					moveControlAttr.isDownload());

			// Same offset scheme as the move-control array but with a 600 dp margin. For example,
			// A=10, B=0 and a draw of 3 give 3 plus 600 dp in pixels before toGLWidth. nextInt
			// needs A > 0.
			data.setMoveHorizontal(CoordinateConvert
					.toGLWidth(getWidthOutScreenData(random.nextInt(mDetail
							.getMoveHorizontalA())
							+ mDetail.getMoveHorizontalB())));
			data.setMoveVertical(-CoordinateConvert
					.toGLHeight(getHeightOutScreenData(random.nextInt(mDetail
							.getMoveVerticalA())
							+ mDetail.getMoveVerticalB())));
			// Direction coin flip: the rotation step is nextFloat()*A + B or its negative, with
			// max and start angle both 0.
			if (getRandom() == 0) {
				data.initRotate(
						0,
						0,
						(float) (random.nextFloat() * mDetail
								.getRotateAngleIncreateA() + mDetail
								.getRotateAngleIncreateB()),
						mDetail.getRotateType());
			} else {
				data.initRotate(
						0,
						0,
						(float) (-(random.nextFloat() * mDetail
								.getRotateAngleIncreateA()) - mDetail
								.getRotateAngleIncreateB()),
						mDetail.getRotateType());
			}

			data.initTranslateX(mDetail.getMaxTranslateX(),
					(mDetail.getMoveIncreateX()));
			data.initTranslateY(mDetail.getMaxTranslateY(),
					(mDetail.getMoveIncreateY()));
			data.initTranslateZ(
					mDetail.getMaxTranslateZ(),
					(float) (-(random.nextFloat() * mDetail
							.getMoveIncreateZA()) - mDetail
							.getMoveIncreateZB()));

			// Scale comes straight from the detail, replacing the default of 1.
			data.setScale(mDetail.getScale());

		}

		return data;
	}

	// 随机返回 0 或 1，用于决定旋转方向
	public int getRandom() {
		return random.nextInt(2);
	}

	/**
	 * Zero is treated as non-positive and pushed to the negative side; the height variant does the
	 * same with 800 dp.
	 */
	public float getWidthOutScreenData(float x) {
		if (x > 0)
			return (float) (x + DensityUtil.dip2px(mContext, 600));
		else
			return (float) (x - DensityUtil.dip2px(mContext, 600));
	}

	public float getHeightOutScreenData(float y) {
		if (y > 0)
			return (float) (y + DensityUtil.dip2px(mContext, 800));
		else
			return (float) (y - DensityUtil.dip2px(mContext, 800));
	}

}
