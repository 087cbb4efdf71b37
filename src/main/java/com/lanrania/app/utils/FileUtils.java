/*
 * Writes the bundled logo drawable as a PNG to a fixed cache file on external storage, so it can
 * be referred to by path; OneKeyShareUtil calls this before each share.
 */
package com.lanrania.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * Computed once at class load from the external storage root and the package name, so ZibenApp
	 * must exist before this class is first used; filePath equals dirPath plus "/" plus fileName.
	 */
	public static final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+
			File.separator+ZibenApp.getInstance().getPackageName()+"/cache";
	public static final String fileName = "logo.png";
	public static final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+
			File.separator+ZibenApp.getInstance().getPackageName()+"/cache/logo.png";
	public static void saveBitmap(Context mContext){
		Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
		File dirFile = new File(dirPath);  
		Lg.i("dir  "+dirPath);
        if(!dirFile.exists()){              //如果不存在，那就建立这个文件夹  
            dirFile.mkdirs();  
        }  
        File file = new File(dirFile, fileName);  
        if(!file.exists()){
        	try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        try {  
            FileOutputStream fos = new FileOutputStream(file);  
            // The existing file is overwritten on each call; PNG is lossless, so the quality value
            // 90 does not change the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);  
            fos.flush();  
            fos.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
	}
}
