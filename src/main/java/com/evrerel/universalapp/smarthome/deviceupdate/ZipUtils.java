/*
 * Extracts every file entry of a zip archive into a target folder, or into a subfolder named after
 * the archive, creating parent folders and overwriting existing files. Before anything is written,
 * each entry's canonical path must stay under the target folder's canonical path. A copy failure
 * is rethrown as a plain Exception, and the ZipFile is closed in every outcome.
 */
package com.evrerel.universalapp.smarthome.deviceupdate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @类描述：ZIP文件解压缩工具类。
 */
public class ZipUtils {

	/**
	 * @功能描述：解压缩
	 * @param zipPath :压缩文件路径
	 * @param descDir :解压后存放路径
	 * @param isReplace ：是否解压到以压缩文件名命名的子目录下
	 * @throws Exception ：参数为空或解压缩过程发生的异常
	 */
	@SuppressWarnings("unchecked")
	public static void unzip(String zipPath, String descDir,
			boolean isReplace) throws Exception {
		// 参数校验。
		if (isEmpty(zipPath) || isEmpty(descDir)) {
			// Null or "" arguments throw before anything touches the file system.
			throw new Exception("PARAMETER_IS_NULL");
		}
		File pathFile = new File(zipPath);//压缩文件
		if(isReplace){
            String zipStr=pathFile.getName();
				// The subfolder name is the file name up to its last dot, so "pack.zip" becomes
				// "pack".
				String zipFileName=isNotEmpty(zipStr)?zipStr.substring(0, zipStr.lastIndexOf(".")):zipStr;
				descDir=descDir+File.separator+zipFileName;
		}
		File pathDir = new File(descDir);
		if (!pathDir.exists()||!pathDir.isDirectory()) {
			pathDir.mkdirs();
		}
		ZipFile zip = new ZipFile(pathFile);
		try {
		byte[] buf = new byte[1024];
		// A trailing separator is added so that ".../device2/x" fails the startsWith check against
		// ".../device/".
		String baseCanonicalPath = pathDir.getCanonicalPath();
		if (!baseCanonicalPath.endsWith(File.separator)) {
			baseCanonicalPath = baseCanonicalPath + File.separator;
		}
		// 获取压缩文件中所有文件/目录集合。
		Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();// 单个目录/文件。
			if (entry.isDirectory()) {
				// Directory entries are skipped; folders are created from the file paths instead.
				continue;// 空目录省略。
			}
			String entryName = entry.getName();// 获取压缩文件中文件相对于压缩根目录的相对路径。
			String targetFileName = descDir + File.separator + entryName;// 组装解压后文件保存路径。
			// An entry such as "../x" resolves outside the base and aborts the whole extraction,
			// and files written before it stay on disk.
			if (!new File(targetFileName).getCanonicalPath().startsWith(baseCanonicalPath)) {
				throw new Exception("解压缩失败");
			}
			String sepStr = "/";
			int lastIndex = -1;
			// Whichever separator appears last is used, because entry names use "/" while descDir
			// uses File.separator; for example "a/b/c.xml" gives the directory "a/b".
			if(targetFileName.lastIndexOf(File.separator)>targetFileName.lastIndexOf("/")){
				sepStr = File.separator;
			}
			
			lastIndex=targetFileName.lastIndexOf(sepStr);
			String targetFilePath=(lastIndex!=-1)?targetFileName.substring(0, lastIndex):"";//获取文件所在目录绝对路径。
			File targetFileDir = new File(targetFilePath);
			if (!targetFileDir.exists()||!targetFileDir.isDirectory()) {//判断文件所在目录是否存在。
				targetFileDir.mkdirs();//创建文件所在目录。
			}
			File targetFile = new File(targetFileName);// 实例化目标文件。
			// 若文件已存在，则覆盖。
			if (targetFile.exists()) {
				// An existing file is deleted so the entry is written in its place.
				targetFile.delete();// 删除原文件。
			}
			// 解压文件。
			BufferedInputStream bis = null;
			BufferedOutputStream bos=null;
			try
	        {
				bos = new BufferedOutputStream(new FileOutputStream(targetFile));
	            bis = new BufferedInputStream(zip.getInputStream(entry));
	            int readCount = 0;
	            while ((readCount = bis.read(buf, 0, 1024)) != -1)
	            {
	                bos.write(buf, 0, readCount);
	            }
	            bos.flush();
	            bos.close();
	            bis.close();
	        }catch(Exception e){
	            e.printStackTrace();
	            System.out.println("解压缩失败" + e.toString());
	            // The original exception is printed and then replaced by a generic one, so callers
	            // see only "解压缩失败".
	            throw new Exception("解压缩失败");
	        } finally {
	            // Any error from closing here is ignored.
	            if (bos != null) try { bos.close(); } catch (Exception ignored) {}
	            if (bis != null) try { bis.close(); } catch (Exception ignored) {}
	        }
		}
		} finally {
			// The ZipFile is closed on success, on a copy failure and on a path-check failure.
			zip.close();
		}
	}
	  
		/** 
		 * 验证是否为空。 
		 */  
		public static boolean isEmpty(String str){  
			// Only null and "" count as empty; whitespace-only strings do not.
			if(str==null || str.equals("")){  
				return true;  
			}  
			return false;  
		}  
	  
		/** 
		 * 验证是否为非空。 
		 */  
		public static boolean isNotEmpty(String str){  
			return !isEmpty(str);  
		}  
}
