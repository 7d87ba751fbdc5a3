/*
 * Builds randomized MoveControlData objects from one MoveControlAttr and exports that attribute
 * set to disk. setData must run first: it keeps the wallpaper name, download flag and detail, and
 * sizes a per-texture id cache. Until then getMoveControl1Data returns null and the writers do
 * nothing. Each getMoveControl1Data call draws a texture, a start offset pushed past a dp margin,
 * a rotation direction and speed, and a Z step from the detail's A/B ranges.
 */
package com.nordetix.livewp.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.livewp.bean.MoveControlAttr;
import com.nordetix.livewp.utils.DensityUtil;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.LogUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.utils.op.CoordinateConvert;
import com.nordetix.livewp.utils.op.OpenGLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class MoveControlDataArray {

	Random random;

	private Context mContext;
	private MoveControlAttr moveControlAttr;
	private MoveControlAttr.MoveControlAttrDetail mDetail;
	private String wallpaperName;
	private boolean isDownload;
	/**
	 * Texture id cache indexed like the detail's texture names; it is only created when setData
	 * sees a non-empty texture list, and while it is null getTextureIds uploads a fresh texture on
	 * every call.
	 */
	private int[] textureIds;

	int[] mTextures;

	public MoveControlDataArray(Context context) {
		this.mContext = context;
		this.random = new Random();
	}

	public void setData(String wallpaperName,
			MoveControlAttr moveControlAttr, boolean isDownload2) {

		this.wallpaperName = wallpaperName;
		isDownload = isDownload2;
		// With a null attribute only the name and flag change; any earlier attribute, detail and
		// cache remain.
		if (moveControlAttr != null) {
			this.moveControlAttr = moveControlAttr;
			mDetail = moveControlAttr.getMoveControlData();
			if (mDetail != null) {
				initTextureIdArray(mDetail.getTexture());
			}

		}
	}

	public void writeJsonString(String dir, String name) {
		if (moveControlAttr != null) {
			// The flag is forced to true only while serializing and is then restored, so the JSON
			// always records true while the object keeps its own value. Write failures are printed
			// and ignored.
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
						Bitmap bitmap = ConfigUtil.loadBitmap(mContext,
								wallpaperName, bitmapName,
								moveControlAttr.isDownload());
						LogUtil.e("isDownload===" + isDownload);
						writeBitmap(subFilePath, bitmapName, bitmap);
					}
				}
			}
		}
	}

	public void writeBitmap(String dir, String name, Bitmap bitmap) {
		File file = new File(dir, name);
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
		// Only a lower-case .jpg suffix selects JPEG; .jpeg, .JPG and all other names are written
		// as PNG. The bitmap must not be null, as only IOException is caught.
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

	/**
	 * 为每个纹理名准备一个缓存位置，-1 表示该纹理尚未加载
	 * 
	 * @param textures
	 */
	public void initTextureIdArray(String[] textures) {
		if (textures != null && textures.length > 0) {

			textureIds = new int[textures.length];

			for (int i = 0; i < textureIds.length; i++) {
				textureIds[i] = -1;
			}

		}
	}

	/**
	 * Picks a texture name uniformly at random and returns its GL id. It loads and uploads the
	 * bitmap only when the cache slot is unfilled or no cache exists. The cache follows positions
	 * in textures, so this must be the array that sized it; getMoveControl1Data ensures this by
	 * passing mDetail.getTexture(). Null or empty textures give -1.
	 */
	public int getTextureIds(Context mControl, String wallpaperName,
			String[] textures, boolean isDownload) {
		int textureId = -1;
		if (textures != null && textures.length > 0) {
			int length = textures.length;
			int index = random.nextInt(length);
			String bitmapName = textures[index];
			if (textureIds != null) {
				if (textureIds[index] != -1) {
					textureId = textureIds[index];
				} else {
					Bitmap bitmap = ConfigUtil.loadBitmap(mControl,
							wallpaperName, bitmapName, isDownload);
					textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
					textureIds[index] = textureId;
				}

			} else {
				Bitmap bitmap = ConfigUtil.loadBitmap(mControl, wallpaperName,
						bitmapName, isDownload);
				textureId = OpenGLUtils.loadTexture(bitmap, OpenGLUtils.NO_TEXTURE);
			}

		}

		return textureId;

	}

	public MoveControlData getMoveControl1Data(Context mContext,
			float startSecond) {

		MoveControlData data = null;
		if (mDetail != null) {
			data = new MoveControlData(mContext, mDetail.getWidth(),
					mDetail.getHeight(), 0);

			data.setTextureId(getTextureIds(mContext, wallpaperName,
					mDetail.getTexture(), isDownload));
			// Offset draw: nextInt(A) + B lies in [B, B+A-1] and needs A > 0. For example, A=100,
			// B=-50 and a draw of 70 give 20, which is positive, so 270 dp in pixels is added
			// before toGLWidth. The vertical offset uses 400 dp and is negated after conversion.
			data.setMoveHorizontal(CoordinateConvert.toGLWidth(
					getWidthOutScreenData(random.nextInt(mDetail
							.getMoveHorizontalA()) + mDetail.getMoveHorizontalB())
					));
			data.setMoveVertical(-CoordinateConvert.toGLHeight(
					getHeightOutScreenData(random.nextInt(mDetail.getMoveVerticalA()) + mDetail.getMoveVerticalB())
					));

			// Coin flip for direction: the rotation step is nextFloat()*A + B, in [B, A+B), or its
			// negative. For example, A=2, B=1 and a draw of 0.5 give 2 or -2.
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
			// The Z step is -(nextFloat()*ZA) - ZB; for example, ZA=4, ZB=1 and a draw of 0.25
			// give -2.
			data.initTranslateZ(
					mDetail.getMaxTranslateZ(),
					(float) (-(random.nextFloat() * mDetail
							.getMoveIncreateZA()) - mDetail
							.getMoveIncreateZB()));

		}

		return data;
	}

	public int getRandom() {
		return random.nextInt(2);
	}

	/**
	 * Zero counts as non-positive, so 0 becomes minus the margin in pixels.
	 */
	public float getWidthOutScreenData(float x) {
		if (x > 0)
			return (float) (x + DensityUtil.dip2px(mContext, 270));
		else
			return (float) (x - DensityUtil.dip2px(mContext, 270));
	}

	public float getHeightOutScreenData(float y) {
		if (y > 0)
			return (float) (y + DensityUtil.dip2px(mContext, 400));
		else
			return (float) (y - DensityUtil.dip2px(mContext, 400));
	}

}
