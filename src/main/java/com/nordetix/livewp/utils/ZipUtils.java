/*
 * Downloads a zip archive over HTTP, checks it against an expected MD5 digest, and extracts it on
 * a background pool into a cache folder named after the archive. downloadZipFile passes the afinal
 * download callbacks on to an optional DownloadCallback and stores the percentage in shared
 * preferences under the archive name. On success it calls verifyFileMd5, which uses
 * bytesToHexString to compare digests. Unzip writes entries under the target folder, reports the
 * outcome through an optional Handler message, and deletes the archive whatever the result.
 */
package com.nordetix.livewp.utils;

import android.os.Handler;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.MyApplication;
import com.nordetix.livewp.bean.DownloadCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class ZipUtils {
	/**
	 * 解压缩
	 * 
	 * @param zipPath
	 *            待解压文件路径
	 * @param descDir
	 *            解压后存放路径
	 */
	public static void Unzip(String zipPath, String descDir,Handler handler) {
		// descDir must end with a separator, because entry names are appended to it by plain
		// concatenation; callers pass a trailing "/". The handler gets 4353 once every entry is
		// written and 4354 on any exception.
		int BUFFER = 4096;
		String strEntry; //保存每个zip的条目名称  
		BufferedOutputStream dest = null; //缓冲输出流  
		FileInputStream fis = null;
		ZipInputStream zis = null;
		File zipFile = null;
		// The target folder is created first, since the containment check below compares against
		// its canonical path.
		File file = new File(descDir);
		if(!file.exists()){
			file.mkdirs();
		}
		try {
			fis = new FileInputStream(zipPath);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry; //每个zip条目的实例  
			while ((entry = zis.getNextEntry()) != null) {
				try {
					int count;
					byte data[] = new byte[BUFFER];
					strEntry = entry.getName();
					// Example: with descDir "/cache/a/" and entry "../b.txt", the canonical path
					// is "/cache/b.txt", which does not start with "/cache/a/", so that entry is
					// passed over.
					zipFile = new File(descDir + strEntry);
					// 跳过路径超出解压目录的条目
					if (!zipFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
						continue;
					}
					if (entry.isDirectory()) {
						zipFile.mkdirs();
						continue;
					}
					// Parent folders are created here because an archive may list a file without
					// listing a directory entry for it.
					File desDir = new File(zipFile.getParent());
					if (!desDir.exists()) {
						desDir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(zipFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					// read returns -1 at the end of the current entry, not the end of the archive,
					// so each file gets only its own bytes.
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					// Rethrowing ends the whole loop, and the outer catch reports failure; files
					// already written are left in place.
					throw ex;
				} finally {
					if (dest != null) {
						dest.close();
					}
				}
			}
			zis.close();
			fis.close();
			//此处放心处理解压文件
			if(handler !=null){
				handler.sendEmptyMessage(4353);
			}
			
		} catch (Exception cwj) {
			cwj.printStackTrace();
			if(handler !=null){
				handler.sendEmptyMessage(4354);
			}
		}finally{
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (Exception e) {
			}
			//删除zip文件
			FileUtil.deleteFile(zipPath);
		}

	}
	public static  HttpHandler downloadZipFile(FinalHttp finalHttp,final String md5,final String url,final String fileDetailDir,final Handler handler,final DownloadCallback callback) {
		String fileName =url.substring(url.lastIndexOf("/")+1);
		final String tmpFileName = fileName.substring(0, fileName.lastIndexOf("."));
		HttpHandler<File> httpHandler = finalHttp.download(url//
				, fileDetailDir, true, new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if(callback !=null){
							callback.onFailure(t, errorNo, strMsg);
						}
						
					}

					@Override
					public void onLoading(long count, long current) {
						if(callback !=null){
							callback.onLoading(count, current);
						}
						//临时存储下载进度
						SharePrefUtil.setDownloadPosition(MyApplication.getApplication().getApplicationContext(), (int)(current*100/count), tmpFileName);
					
					}

					@Override
					public void onStart() {
						super.onStart();
						if(callback !=null){
							callback.onStart();
						}
					}

					@Override
					public void onSuccess(final File file) {
						super.onSuccess(file);
						
						// callback.onSuccess fires before extraction starts; the extraction
						// outcome reaches only the handler.
						if(verifyFileMd5(file.getAbsoluteFile().toString(), md5)){
							if(callback !=null){
								callback.onSuccess();
							}
							ZipThreadPool.getInstance().addTask(new Runnable() {
								@Override
								public void run() {
									Unzip(file.getAbsoluteFile().toString(), Constant.ZIP_CACHE_DIR+"/"+tmpFileName+"/",handler);
								}
							});
						}else{
							if(callback !=null){
								// A digest mismatch is reported with a null throwable and errorNo
								// -1, and the file is deleted so a later download starts from
								// nothing.
								callback.onFailure(null, -1, "");
							}
							//删除本文件
							FileUtil.deleteFile(file.getAbsoluteFile().toString());
						}
							
					}

				});
		return httpHandler;
	}
	/**
	 * Returns true only when the whole file's digest equals md5 ignoring case; any exception, such
	 * as a null md5 or an unreadable file, leaves the result false.
	 */
	public static boolean verifyFileMd5(String filePathName, String md5) {

		boolean result = false;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			File packageFile = new File(filePathName);
			InputStream fis = new FileInputStream(packageFile);
			byte[] buffer = new byte[1024 * 4];
			long readBytes = 0;
			long total = packageFile.length();
			// The loop stops early if the thread is interrupted, so the digest then covers only
			// the bytes read so far.
			while (readBytes < total && !Thread.interrupted()) {
				int len = fis.read(buffer);
				readBytes += len;
				digest.update(buffer, 0, len);
			}
			fis.close();
			byte[] md5sum = digest.digest();
			String calculatedDigest = bytesToHexString(md5sum);
			calculatedDigest = calculatedDigest.toLowerCase();

			result = calculatedDigest.equals(md5.toLowerCase());
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, and masking with 0x0F drops
	 * sign extension: 0x0A gives "0a", -1 gives "ff". A null or empty array returns null.
	 */
	public static String bytesToHexString(byte[] src) {
	       StringBuilder stringBuilder = new StringBuilder("");
	       String s  = null;
	       if (src == null || src.length <= 0) {
	           s = null;
	       } else {
	    	   for (int i = 0; i < src.length; i++) {
		           int v = (src[i] >> 4) & 0x0F;
		           String hv = Integer.toHexString(v);
		           stringBuilder.append(hv);
		           hv = Integer.toHexString(0x0F & src[i]);
		           stringBuilder.append(hv);
		       }
		       
		       s = stringBuilder.toString();
	       }
	       return s;
	}

}
