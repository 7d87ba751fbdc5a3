/*
 * Loads wallpaper config text, program and resource JSON, and bitmaps, either from the APK
 * (assets, raw or drawable resources) or from downloaded files on storage, chosen by an isDownload
 * flag. The text readers record what they read in a shared static map keyed by name, which
 * clearCache empties. On the download path, a set isHaveLock skips the file read, so an empty
 * string is stored and returned. Bitmaps are decoded through ScaleBitmap with a target width of
 * 1080.
 */
package com.nordetix.livewp.utils.op;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.utils.FileUtil;
import com.nordetix.livewp.utils.ScaleBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ConfigUtil {
	/**
	 * Keyed by the name argument; for getConfig's download path that is the bare base name without
	 * directory or extension. Values are the text read, or "" when isHaveLock skipped the read.
	 */
	private static HashMap<String, String> configCache = new HashMap<String, String>();

	public static void clearCache(){
		if(configCache != null){
			configCache.clear();
		}
	}

	/**
	 * 获取配置文件数据
	 * @param context
	 * @param dir
	 * @param isDownload
	 * @return
	 * @throws Resources.NotFoundException
	 * @throws Exception
	 */
	public static final String getConfig(Context context, String dir, boolean isDownload, boolean isHaveLock) throws Resources.NotFoundException, Exception {
		// Reused: the asset branch turns it into a path, while the download branch keeps it as the
		// cache key.
		String name = "com_nordetix_wallpaper_config_main";
		String result = "";
		if(TextUtils.isEmpty(result))
		{
			if(!isDownload)
			{
				// Bundled configs are read from assets at
				// dir/com_nordetix_wallpaper_config_main.cfg.
				name = dir + "/" + name + ".cfg";
				result = loadFromAssetsFile(name, context.getResources());
			}
			else
			{
				// Downloaded configs resolve to
				// ZIP_CACHE_DIR/dir/com_nordetix_wallpaper_config_main.cfg.
				String fileName=Constant.ZIP_CACHE_DIR+"/"+dir+"/"+name+".cfg";
				// With the lock set, the file is not read, so "" is cached under the name and
				// returned.
				if(isHaveLock) {
					configCache.put(name, result);
				}else {
					result=FileUtil.readSdcardFile(fileName);
					configCache.put(name, result);
				}
			}
		}
		return result;
	}

	/**
	 * Here name is itself a relative path, opened directly in assets or under ZIP_CACHE_DIR/dir
	 * when downloaded.
	 */
	public static final String getProgramJson(Context context, String dir, String name, boolean isDownload, boolean isHaveLock) throws Resources.NotFoundException, Exception {
		String result = "";
		if(TextUtils.isEmpty(result))
		{
			if(!isDownload)
				result = loadFromAssetsFile(name, context.getResources());
			else
			{
				String fileName=Constant.ZIP_CACHE_DIR+"/"+dir+"/"+name;
				if(isHaveLock) {
					configCache.put(name, result);
				}else {
					result=FileUtil.readSdcardFile(fileName);
					configCache.put(name, result);
				}
			}
		}
		return result;
	}

	/**
	 * 获取自定义壁纸数据
	 * @param context 
	 * @param dir
	 * @param catalog
	 * @param name
	 * @param isdownload
	 * @return
	 * @throws Resources.NotFoundException
	 * @throws Exception
	 */
	public static final String getResourceJson(Context context, String dir, String catalog, String name, boolean isdownload, boolean isHaveLock) throws Resources.NotFoundException, Exception {
		String result = "";
		if(TextUtils.isEmpty(result))
		{
			if(!isdownload)
			{
				// getIdentifier returns 0 when no raw resource has this name; then nothing is
				// cached and "" is returned.
				int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
				if(id != 0)
				{
					result = loadRawSource(context, id, isHaveLock);
					configCache.put(name, result);
				}
			}
			else
			{
				// Unlike the other readers, this path is not placed under ZIP_CACHE_DIR, so dir
				// must already be a full base directory. Without the lock, the text is returned
				// but not cached.
				String fileName = dir +"/" + catalog +"/" + name;
				if(isHaveLock) {
					configCache.put(name, result);
				}else {
					result=FileUtil.readSdcardFile(fileName);
				}
			}
		}
		return result;
	}
	/**
	 * 获取动态视频壁纸图片
	 * @param mContext
	 * @param dir
	 * @param pngName
	 * @param isdownload
	 * @return
	 */
	public static Bitmap  loadBitmap(Context mContext, String dir,String pngName,boolean isdownload) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(pngName)) {
			if (!isdownload) {
				// Resource names carry no extension, so "bg.png" becomes "bg". A dot at index 0,
				// as in ".png", fails the > 0 test and the name is kept whole.
				String name;
				if (pngName.lastIndexOf(".") > 0)
					name = pngName.substring(0, pngName.lastIndexOf("."));
				else
					name = pngName;
				Resources resources = mContext.getResources();
				int id = resources.getIdentifier(name, "drawable",
						mContext.getPackageName());
				if(id != 0)
					bitmap = ScaleBitmap.getResourceBitmap(resources, id, 1080);	
			} else {
				// Resolves to ZIP_CACHE_DIR/dir/pngName.
				File file = new File(Constant.ZIP_CACHE_DIR, dir);
				String url = file.getAbsolutePath() + "/" + pngName;
				bitmap = ScaleBitmap.getTargetWidthBitmap(url, 1080);
			}
		}
		return bitmap;
	}
	/**
	 * 获取自定义视频壁纸图片
	 * @param mContext
	 * @param dir
	 * @param newdir
	 * @param pngName
	 * @param isdownload
	 * @return
	 */
	public static Bitmap  loadDiyBitmap(Context mContext, String dir,String newdir,String pngName,boolean isdownload) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(pngName)) {
			if (!isdownload) {
				String name;
				if (pngName.lastIndexOf(".") > 0)
					name = pngName.substring(0, pngName.lastIndexOf("."));
				else
					name = pngName;
				Resources resources = mContext.getResources();
				int id = resources.getIdentifier(name, "drawable",
						mContext.getPackageName());
				if(id != 0)
					bitmap = ScaleBitmap.getResourceBitmap(resources, id, 1080);
			} else {
				// dir is used as given here, not placed under ZIP_CACHE_DIR as loadBitmap does.
				String folder = dir+ "/" + newdir + "/";
				String url =folder + pngName;
				bitmap = ScaleBitmap.getTargetWidthBitmap(url, 1080);
			}
		}
		return bitmap;
	}

	/**
	 * With isHaveLock the stream is opened but never read; it is closed either way.
	 */
	private static String loadRawSource(Context context, int resourceId, boolean isHaveLock) throws IOException {
		String rawSource = "";
		InputStream in = context.getResources().openRawResource(resourceId);
		if(!isHaveLock) {
			rawSource = readInputStream(in);
		} else {
			in.close();
		}
		return rawSource;
	}

	private static String readInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream sbShader = new ByteArrayOutputStream();
		// Reads in 10 KB chunks until read returns -1 at end of stream.
		byte[] temp = new byte[1024 * 10];
		int len;
		while ((len = in.read(temp)) != -1) {
			// The bytes are decoded once at the end, so a multibyte character split across
			// chunks stays whole.
			sbShader.write(temp, 0, len);
		}
		in.close();
		// toString() decodes the collected bytes with the platform default charset.
		return sbShader.toString();
	}

	/**
	 * Reads the asset one byte at a time, then decodes it as UTF-8. On any exception, such as a
	 * missing asset, the stack trace is printed and "" is returned, because content is only set
	 * after a full read.
	 */
	public static String loadFromAssetsFile(String file_name,
			Resources resources) {
		String content = "";
		InputStream in;
		try {
			in = resources.getAssets().open(file_name);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len = 0;  
			while(((len = in.read()) != -1)) {  
				outputStream.write(len);
			}
			byte[] data = outputStream.toByteArray();
			outputStream.close();
			in.close ();
			content = new String(data, "UTF-8");
			// The regex matches only CR LF pairs, so Windows line ends become "\n"; a lone "\r"
			// stays.
			content = content.replaceAll("\\r\\n", "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
