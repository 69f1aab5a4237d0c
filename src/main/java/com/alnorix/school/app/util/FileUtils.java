/*
 * File helpers that work relative to the external storage root, which is captured with a trailing
 * "/" when each instance is created. They create a file or a single directory, check whether a
 * file exists, copy a stream into a file in 4 KB chunks, delete a tree recursively and truncate a
 * file to zero length.
 */
package com.alnorix.school.app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 *         文件辅助类
 */
public class FileUtils {
    private int			   FILESIZE	        = 4 * 1024;

    /**
     * Evaluated once per instance, when it is constructed.
     */
    private String		   SDPATH			= Environment.getExternalStorageDirectory() + "/";

    public String getSDPATH() {
        return SDPATH;
    }

    public File createSDFile(final String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // The result of createNewFile is ignored. An existing file is kept and later overwritten
        // by the FileOutputStream.
        file.createNewFile();
        return file;
    }

    public File createSDDir(final String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last level, so the parent must already exist. Its result is
        // ignored.
        dir.mkdir();
        return dir;
    }

    public boolean isFileExist(final String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * If any exception occurs, the partly written file is deleted and null is returned. The input
     * stream is left open, so the caller must close it, as downFile does in its finally block.
     */
    public File write2SDFromInput(final String path, final String fileName, final InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(path);
            file = createSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[FILESIZE];
            while (true) {
                int temp = input.read(buffer);
                // Stops on 0 as well as on -1.
                if (temp <= 0) {
                    break;
                }
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    
    /**
   	 * 删除文件
   	 * 
   	 * @param file
   	 *            文件对象
   	 * @param deleteThis
   	 *            是否删除该文件夹本身
   	 */
   	public static void delete(File file, boolean deleteThis) {
   		// Sub-entries are always deleted, and deleteThis affects only the top-level directory. For
   		// example, delete(dir, false) with dir/a.txt and dir/sub/b.txt removes a.txt, b.txt and
   		// sub but keeps dir.
   		try {
   			// 文件对象为空，返回
   			if (file == null || !file.exists())
   				return;

   			// 这是一个文件，直接删除，返回
   			if (file.isFile()) {
   				file.delete();
   				return;
   			}

   			// 这是一个目录，分别删除下面的文件
   			File[] fl = file.listFiles();
   			// listFiles can return null. The resulting exception is caught and logged below, which
   			// stops the delete at that point.
   			for (File sub : fl)
   				delete(sub, true);
   			// 是否删除该文件夹
   			if (deleteThis)
   				file.delete();
   		} catch (Exception e) {
   			SLog.e(e.toString());
   		}
   	}
   	
   	/**
   	 *  清空文件
   	 * @param FILE_NAME
   	 */
   	public static void cleanFile(String FILE_NAME){
    	// Opening a FileOutputStream without append truncates the file, or creates it under the
    	// external storage root, and then zero bytes are written, leaving it empty.
    	String cleanStr = "";
		File file = new File( Environment.getExternalStorageDirectory(), FILE_NAME );
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(cleanStr.getBytes());
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
