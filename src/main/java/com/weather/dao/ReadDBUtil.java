/*
 * Gives access to a writable SQLite database kept on external storage, seeded from a database
 * bundled as a raw resource. The constructor fixes the folder and file paths; readDb creates the
 * folder, copies the resource with loadDbFile only when the file is absent, then opens the file
 * read-write, so later changes persist in the copy.
 */
package com.weather.dao;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import yong.weather.pro.R;

public class ReadDBUtil {
	
	private static final String DB_FILEDIR = "/desk_weather"; //数据库文件存放的目录 
	private static final String DB_FILENAME = "customresult.db";  //数据库文件名 
	private String dirPath = null;
	private String filePath = null;
	private Context fatherContext;

	public ReadDBUtil(Context context){
		this.dirPath = Environment.getExternalStorageDirectory() + DB_FILEDIR; //desk_weather为文件夹名称 
		this.filePath = this.dirPath + "/" + DB_FILENAME; //customresult.db为数据库文件名 
		this.fatherContext = context;
	}
	/* 首次使用时把内置的数据库从raw资源复制到SD卡 */
	public SQLiteDatabase readDb(){
		// dirPath is recomputed here, but filePath keeps the value set in the constructor.
		this.dirPath = Environment.getExternalStorageDirectory() + DB_FILEDIR;
		
		if (!isFileExist(dirPath)) {
			File file = new File(dirPath); 
			// mkdir creates only this last level under the storage root.
			file.mkdir();
		}
		
		File file = new File(this.filePath);
		if(!file.exists()) {
			loadDbFile(R.raw.customresult, file, this.fatherContext.getResources());
		}
		// A failed copy leaves no file, so opening throws and the next use copies again.
		return SQLiteDatabase.openDatabase(this.filePath, null, SQLiteDatabase.OPEN_READWRITE);
	}
	public boolean isFileExist(String path) {
		File file = new File(path);
		return file.exists();
	}
	/**
	 * Copies the resource into toFile in 1024-byte chunks until read returns -1; errors are
	 * printed, not thrown, so a caller learns of a failure only from the file being absent.
	 */
	public static void loadDbFile(int resourceId, File toFile, Resources res) {
		 InputStream dbInput = res
					.openRawResource(resourceId);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(toFile);
				byte[] b = new byte[1024];
				int i;
				try {
					while ((i = dbInput.read(b)) > 0) {
						fos.write(b, 0, i);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// a partial copy is removed so that it is copied again
					toFile.delete();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed whatever happened; fos stays null when the target file
				// could not be opened.
				try {
					if (fos != null) {
						fos.close();
					}
					dbInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
	}
}
