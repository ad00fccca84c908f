/*
 * Unpacks zip archives into a folder and packs a folder into a zip. Every extractor resolves each
 * entry path through entryFileIn, which raises an IOException when the canonical path leaves the
 * base folder, as entry names with ../ can. extractZipStream and extractZipSafely pick that base
 * with prefixBaseDir and skip failing entries, while extractZip stops at the first error.
 * zipDirectory walks a tree through the recursive addToZip, naming entries relative to the chosen
 * root.
 */
package com.kh.headgps.android.waypoint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
	/**
	 * Entry names are appended straight to distDirPath, so the base is distDirPath itself when it
	 * is empty or ends with a separator and its parent otherwise: "/sdcard/out/" + "a/b.txt" is
	 * checked against /sdcard/out, while "/sdcard/out" + "a.txt" gives /sdcard/outa.txt, checked
	 * against /sdcard.
	 */
	private static File prefixBaseDir(String distDirPath){
		if (distDirPath.length() == 0 || distDirPath.endsWith("/") || distDirPath.endsWith(File.separator)){
			return new File(distDirPath).getAbsoluteFile();
		}
		return new File(distDirPath).getAbsoluteFile().getParentFile();
	}

	private static File entryFileIn(File baseDir, String path) throws IOException{
		File target = new File(path);
		String base = baseDir.getCanonicalPath();
		String canonical = target.getCanonicalPath();
		// Comparing against the base plus a separator keeps a sibling like /data/out2 from
		// matching the base /data/out, while the base itself is still accepted.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!canonical.equals(base) && !canonical.startsWith(prefix)){
			throw new IOException("Entry is outside of the target dir: " + path);
		}
		return target;
	}

	public static void extractZipStream(InputStream mStream, String distDirPath){
		ZipInputStream mZipInputStream = null;
		try {
			mZipInputStream = new ZipInputStream(new BufferedInputStream(mStream));
			ZipEntry mZipEntry;
			// A failing entry, including one rejected by entryFileIn, is printed and skipped, so
			// the rest of the archive is still extracted.
			while ((mZipEntry = mZipInputStream.getNextEntry()) != null) {
				try {
					byte[] mCacheBuffer = new byte[4096];
					int mReadLength;
					String entryName = mZipEntry.getName();
					File mZipEntryFile = entryFileIn(prefixBaseDir(distDirPath), distDirPath + entryName);
					if (mZipEntry.isDirectory()) {
						mZipEntryFile.mkdirs();
						continue;
					}
					File mZipEntryParentFile = new File(mZipEntryFile.getParent());
						if(!mZipEntryParentFile.exists()){
							mZipEntryParentFile.mkdirs();
						}
					    FileOutputStream mFileOutputStream = new FileOutputStream(mZipEntryFile);
					    BufferedOutputStream mBufferOutputStream = new BufferedOutputStream(mFileOutputStream, 4096);
					    while ((mReadLength = mZipInputStream.read(mCacheBuffer, 0, 4096)) != -1) {
					    	mBufferOutputStream.write(mCacheBuffer, 0, mReadLength);
					    }
					    mBufferOutputStream.flush();
					    mBufferOutputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Closing the zip stream also closes mStream, but only when the loop ends normally.
			mZipInputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Unlike the other extractors, this one joins descDir and the entry name with a separator,
	 * checks against descDir itself, and ends the whole extraction with an IOException on any
	 * failure, a rejected entry included.
	 */
	public static void extractZip(String zipFile , String descDir) throws IOException{ 
        @SuppressWarnings("resource")
		ZipInputStream zipin=new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry entry=null;
        File tmpFile = null;
        while ((entry = zipin.getNextEntry()) != null) {
            String dirPath=entry.getName();
            if(entry.isDirectory()){
                // Directory entry names end in a slash, which is dropped before the path is built.
                dirPath=dirPath.substring(0, dirPath.length()-1);
                tmpFile=entryFileIn(new File(descDir), descDir + File.separator + dirPath);
                tmpFile.mkdirs();
            } else {
                tmpFile=entryFileIn(new File(descDir), descDir + File.separator +entry.getName());
                tmpFile.getParentFile().mkdirs();
                tmpFile.createNewFile();
                FileOutputStream fos=new FileOutputStream(tmpFile);
                byte []buf=new byte[1024];
                int len=-1;
                while ((len=zipin.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    fos.flush();
                }
                fos.close();
            }
        }
        zipin.close();
    }
	
	/**
	 * Adds dirPath + filePath to the zip: a file becomes one entry named by filePath, a folder
	 * recurses into its children, and an empty folder gets an entry ending in a separator so that
	 * it is kept.
	 */
	private static void addToZip(String dirPath, String filePath, ZipOutputStream zos) throws IOException{
		if (zos != null) {
			File file = new File(dirPath + filePath);
			if (file.isFile()) {
				ZipEntry ze = new ZipEntry(filePath);
				FileInputStream fis = new FileInputStream(file);
				zos.putNextEntry(ze);
				byte[] b = new byte[4096];
				int len;
				while ((len = fis.read(b)) != -1) {
					zos.write(b, 0, len);
				}
				fis.close();
				zos.closeEntry();
			}else{
				String []children = file.list();
				if(children.length<=0){
					ZipEntry ze = new ZipEntry(filePath+File.separator);
					zos.putNextEntry(ze);
					zos.closeEntry();
				}
				for (int i = 0; i < children.length; i++) {
					// At the root filePath is empty, so children are named without a leading
					// separator; a root /x holding a/b.txt yields the entry a/b.txt.
					if(filePath.equals("")){
						addToZip(dirPath,children[i],zos);
					}else{
						addToZip(dirPath,filePath+File.separator+children[i],zos);
					}
				}
			}
		}
	}
	
	public static void extractZipSafely(String zipFilePath, String distDirPath){
		try {
			FileInputStream mFileInputStream = new FileInputStream(zipFilePath);
			ZipInputStream mZipInputStream = new ZipInputStream(new BufferedInputStream(mFileInputStream));
			ZipEntry mZipEntry;
			while ((mZipEntry = mZipInputStream.getNextEntry()) != null) {
				try {
					byte[] mCacheBuffer = new byte[4096];
					int mReadLength;
					String entryName = mZipEntry.getName();	
					File mZipEntryFile = entryFileIn(prefixBaseDir(distDirPath), distDirPath + entryName);
					if (mZipEntry.isDirectory()) {
						mZipEntryFile.mkdirs();
						continue;
					}
					File mZipEntryParentFile = new File(mZipEntryFile.getParent());
						if(!mZipEntryParentFile.exists()){
							mZipEntryParentFile.mkdirs();
						}
					    FileOutputStream mFileOutputStream = new FileOutputStream(mZipEntryFile);
					    BufferedOutputStream mBufferOutputStream = new BufferedOutputStream(mFileOutputStream, 4096);
					    while ((mReadLength = mZipInputStream.read(mCacheBuffer, 0, 4096)) != -1){
					    	mBufferOutputStream.write(mCacheBuffer, 0, mReadLength);
					    }
					    mBufferOutputStream.flush();
					    mBufferOutputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}	
			}
			mZipInputStream.close();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
	/**
	 * basepath ends in a separator so that addToZip can append relative names to it; finish writes
	 * the end of the archive before the stream is closed.
	 */
	public static void zipDirectory(String filePath ,String zipFilePath) throws IOException{
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
		File file = new File(filePath);
		String basepath =file.getPath()+File.separator;
		addToZip(basepath,"", zos);
		zos.finish();
		zos.close();
	}
}
