/*
 * Reads and writes files in one of two places chosen by StoreType. App uses the context's private
 * file storage, with uri as a file name. SDCard uses uri as a filesystem path and, for opening,
 * first requires external storage to be mounted. Checked exceptions are wrapped in
 * RuntimeException, and null arguments raise NullPointerException before any I/O. readByte builds
 * on readInputStream and toByteArray, and the SDCard writes go through createFile. The context
 * passed to the constructor is the only state the methods share.
 */
package com.lanmetia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class DefaultFileDao implements IFileDao {
	
	/**
	 * The only state; it must be non-null and is used for private files, the external files dir
	 * and toasts.
	 */
	private Context context;
	
	public DefaultFileDao(Context context) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		this.context = context;
	}

	/**
	 * Reads the whole file as text, decoded at once with the default charset, and closes it.
	 */
	public String readString(StoreType storeType, String uri) {
		if(storeType == null || uri == null) {
			throw new NullPointerException("type == null || uri == null");
		}
		try {
			FileInputStream fis = null;
			switch(storeType) {
			case App:
				fis = context.openFileInput(uri);
				break;
			case SDCard: 
				// If storage is not mounted, the RuntimeException thrown here is caught below and
				// wrapped in a second RuntimeException.
				boolean exist = isExistSDCard();
				if(!exist) {
					throw new RuntimeException("SD卡不存在");
				}
				fis = new FileInputStream(uri);
				break;
			}
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int hasRead;
			// Copies the file in 1024-byte chunks until read returns -1 at the end of the stream.
			while((hasRead = fis.read(buf)) > 0) {
				bytes.write(buf, 0, hasRead);
			}
			fis.close();
			return bytes.toString();	
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Opens the file as an input stream.
	 * @param storeType
	 * @param uri
	 * @return
	 */
    public InputStream readInputStream(StoreType storeType, String uri) {
    	if(storeType == null || uri == null) {
			throw new NullPointerException("type == null || uri == null");
		}
    	try{
    		FileInputStream fis = null;
    		switch(storeType) {
    		case App:
    			fis = context.openFileInput(uri);
    			break;
    		case SDCard: 
    			boolean exist = isExistSDCard();
    			if(!exist) {
    				throw new RuntimeException("SD卡不存在");
    			}
    			fis = new FileInputStream(uri);
    			break;
    		}
    		// The stream is returned open, so the caller must close it, as readByte does.
    		return fis;
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }
    /**
     * Reads to the end of the stream without closing it, so closing stays with the caller.
     */
    private byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }
	/**
	 * App mode with MODE_PRIVATE replaces any existing content. In SDCard mode createFile reuses
	 * an existing file, which FileOutputStream then truncates. PrintStream encodes the text with
	 * the default charset.
	 */
	public void writeString(StoreType storeType, String uri, String text) {
		if(storeType == null || uri == null || text == null) {
			throw new NullPointerException("type == null || uri == null || text == null");
		}
		try{
			FileOutputStream fos = null;
			switch(storeType) {
			case App:
				fos = context.openFileOutput(uri, context.MODE_PRIVATE);
				break;
			case SDCard:
				boolean exist = isExistSDCard();
				if(!exist) {
					throw new RuntimeException("SD卡不存在");
				}
				 fos = new FileOutputStream(createFile(uri));  
				break;
			}
			// Closing the PrintStream also closes fos. PrintStream swallows write errors, so
			// checkError reports them.
			PrintStream ps = new PrintStream(fos);
			ps.print(text);
			ps.close();
			if(ps.checkError()) {
				throw new IOException("write failed: " + uri);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks and flushes after each one. The source stream is not
	 * closed here. If reads return 1024, 1024 and 952 bytes, current goes 1024, 2048, 3000, and
	 * pb.write gets each value that isSendProgress accepts.
	 */
	public void writeInputStream(StoreType storeType, String uri, InputStream is, WriteProgressBar pb) {
		if(storeType == null || uri == null || is == null) {
			throw new NullPointerException("type == null || uri == null || is == null");
		}
		try{
			FileOutputStream fos = null;
			switch(storeType) {
			case App:
				fos = context.openFileOutput(uri, context.MODE_PRIVATE);
				break;
			case SDCard:
				boolean exist = isExistSDCard();
				if(!exist) {
					throw new RuntimeException("SD卡不存在");
				}
				fos = new FileOutputStream(createFile(uri));
				break;
			}
			// A total already set on pb is kept. Only a zero total is replaced by the bytes
			// available without blocking.
			if(pb != null && pb.getTotal() == 0) {
				pb.setTotal(is.available());
			}
			byte[] buf = new byte[1024];
			int hasWrite;
			int current = 0;
			while((hasWrite = is.read(buf)) > 0) {
				fos.write(buf, 0, hasWrite);
				fos.flush();
				if(pb != null) {
					current += hasWrite;
					// Exceptions from the progress callbacks are discarded so that they cannot
					// abort the copy.
					try{
						if(pb.isSendProgress(pb.getTotal(), current)) {
							pb.write(pb.getTotal(), current);
						}
					} catch (Exception e) {}
				}
			}
			fos.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**  
	* 判断SD卡是否已挂载  
	*/    
	public boolean isExistSDCard() {
		// A read-only mount gives a different state string, so it yields false here.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);	
	}

	/**
	 * Prefers the app-specific external files dir. It falls back to getSDPath when that dir is
	 * null or an exception occurs, so the result can be null when storage is unmounted.
	 */
	public String getRootPath() {
		String rootPath;
		 try {
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	                File fileDir = context.getExternalFilesDir(null);
	                if (fileDir == null)
	                    rootPath = getSDPath();
	                else
	                    rootPath = fileDir.getAbsolutePath();
	            } else
	                rootPath = getSDPath();
	        } catch (Exception e) {
	            rootPath = getSDPath();
	        }
		return rootPath;
	}
	
	/**
	 * Returns null and shows a short toast when external storage is not mounted. Otherwise it
	 * returns the canonical path of the external storage root.
	 */
	public String getSDPath() {
		   String sdPath = null;
	        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在  
	        if(!sdCardExist) {
	        	Toast.makeText(context, "外部存储不可用",Toast.LENGTH_SHORT).show();
	        } else {
	        	try {
					sdPath = Environment.getExternalStorageDirectory().getCanonicalPath();
				} catch (IOException e) {
					 throw new RuntimeException(e);
				}
	        }
	       return sdPath;
    }
	
	/**
	 * In App mode, opening the file is the test: FileNotFoundException is an IOException, so a
	 * missing file gives false. SDCard mode only asks File.exists and does not check the mount
	 * state.
	 */
	public boolean isExistFile(StoreType storeType, String uri) {
		if(storeType == null || uri == null) {
			throw new NullPointerException("type == null || uri == null");
		}
		boolean exist = false;
		switch(storeType) {
		case App:
			try {
				// The opened stream is only used as an existence probe.
				FileInputStream probe = context.openFileInput(uri);
				exist = true;
				probe.close();
			} catch (IOException e) {}
			break;
		case SDCard:
			File file = new File(uri);
			exist = file.exists();
			break;
		}		
		return exist;
	}
	
	/**
	 * A false result from either delete, including for a file that does not exist, becomes a
	 * RuntimeException.
	 */
	public void delFile(StoreType storeType, String uri) {
		if(storeType == null || uri == null) {
			throw new NullPointerException("type == null || uri == null");
		}
		boolean del = false;
		switch(storeType) {	
		case App:
			del = context.deleteFile(uri);
			break;
		case SDCard:
			File file = new File(uri);
			del = file.delete();
			break;
		}
		if(!del) {
			throw new RuntimeException("del exception");
		}
	}
	
	/**
	 * createNewFile returns false for an existing file, which is ignored, so that file is reused.
	 * A missing parent directory makes it throw IOException, which is wrapped in a
	 * RuntimeException.
	 */
	private File createFile(String uri) {
		File file = new File(uri);  
        try {
        	file.createNewFile();
        } catch (IOException e) {
        	throw new RuntimeException(e);
        }  
        return file;
	}

	@Override
	public void createDir(String uri) {
		if(uri == null) {
			throw new NullPointerException("uri == null");
		}
		File dir = new File(uri);  
		dir.mkdir();
	}

	@Override
	public void createPath(String path) {
		if(path == null) {
			throw new NullPointerException("uri == null");
		}
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	@Override
	public void writeBitmap(StoreType storeType, String uri, Bitmap bitmap) {
		if(storeType == null || uri == null || bitmap == null) {
			throw new NullPointerException("type == null || uri == null || bitmap == null");
		}
		try{
			FileOutputStream fos = null;
			switch(storeType) {
			case App:
				fos = context.openFileOutput(uri, context.MODE_PRIVATE);
				break;
			case SDCard:
				boolean exist = isExistSDCard();
				if(!exist) {
					throw new RuntimeException("SD卡不存在");
				}
				 fos = new FileOutputStream(createFile(uri));  
				break;
			}
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
            fos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getFileSize(StoreType storeType, String uri) {
		if(storeType == null || uri == null) {
			throw new NullPointerException("type == null || uri == null");
		}
		int size = 0;
		try{
			FileInputStream fis = null;
			switch(storeType) {
			case App:
				fis = context.openFileInput(uri);
				break;
			case SDCard:
				boolean exist = isExistSDCard();
				if(!exist) {
					throw new RuntimeException("SD卡不存在");
				}
				fis = new FileInputStream(uri);
				break;
			}
			// available() is used as the file size and returns int, so files of 2 GB or more
			// cannot be represented.
			size = fis.available();
			fis.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return size;
	}

	@Override
	public byte[] readByte(StoreType storeType, String uri) {
		// Reading failures throw like opening failures. The stream is closed after reading.
		InputStream is = readInputStream(storeType, uri);
		byte[] bs = null;
		try{
			bs = toByteArray(is);
			is.close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return bs;
	}
}
