package com.tencent.qqlive.mediaplayer.config;

import android.os.Environment;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Singleton disk cache that stores text or serialized objects in one file per key; delete and the
 * read and write methods are synchronized on the single instance, so they never interleave with
 * each other.
 */
public class FileCache2 {
   private String cacheDir;
   private int maxEntries;
   private static FileCache2 instance;

   private FileCache2(boolean externalCacheDir)
   {
 
     this.maxEntries = 12;
     if (isExternalWritable())
     {
       // External storage is used only when it is mounted and its root is writable; otherwise the
       // path falls back to the app's internal data directory.
       this.cacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + AppContextHolder.getPackageName() + "/" + "files" + "/.info");
     }
     else
     {
       this.cacheDir = ("/data/data/" + AppContextHolder.getPackageName() + "/" + "files" + "/.info");
     }
     // The result of mkdirs is not checked; it returns false both on failure and when the
     // directory already exists.
     ensureCacheDir();
   }

   public static synchronized FileCache2 getInstance()
   {
     // Lazily builds the shared instance; the method lock keeps two threads from each creating
     // one.
     if (instance == null)
       instance = new FileCache2(false);
     return instance;
   }

   private void ensureCacheDir()
   {
     File dirFile = new File(this.cacheDir);
     dirFile.mkdirs();
   }

   /**
    * The file time and the clock are both in milliseconds, so timeout is too; for a file modified
    * 5000 ms ago, a timeout of 3000 gives false and 5000 gives true.
    */
   public boolean isFresh(String key, long timeout)
   {
     File file = getCacheFile(key);
     if (file.exists())
     {
       long datetime = file.lastModified();
       long curTime = new Date().getTime();
       // Because of the absolute value, a modification time in the future is also measured by its
       // distance from now.
       long diff = Math.abs(curTime - datetime);
       if (diff <= timeout)
         return true;
     }
     return false;
   }

   public synchronized void delete(String key)
   {
     File file = getCacheFile(key);
     if (file.exists())
       file.delete();
   }

   public synchronized String readText(String key)
   {
     Logger.log("FsCache.java", 0, 40, "MediaPlayerMgr", "[get]get cache :" + key);
     InputStream fin = null;
     String str;
     try
     {
       File file = getCacheFile(key);
       // A missing or unreadable file returns null, the same result as a read failure caught
       // below.
       if ((!file.exists()) || (!file.canRead()))
         return null;
       Logger.log("FsCache.java", 0, 40, "MediaPlayerMgr", "[get]get cache and file canRead");
       fin = new FileInputStream(file);
       // Every line comes back ending in a newline, including one added after the last line.
       str = readStream(fin);
    
       String content = str;
       return content;
     }
     catch (Throwable e)
     {
       Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[put]failed to get cache info");
     }
     finally
     {
       if (fin != null)
         try
         {
           fin.close();
         }
         catch (IOException e)
         {
           Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[get]stream exception ," + e.toString());
         }
     }
     return null;
   }

   public synchronized void writeText(String key, String val)
   {
     // Null or short values are dropped without writing or logging.
     if (!isValid(val))
       return;
     Logger.log("FsCache.java", 0, 40, "MediaPlayerMgr", "[put]save cache :" + key);
     // Recreates the directory if it was removed after construction.
     ensureCacheDir();
     File file = getCacheFile(key);
     FileOutputStream fout = null;
     try
     {
       // createNewFile does nothing when the file already exists; opening the FileOutputStream
       // then truncates it, so the new value fully replaces the old one.
       file.createNewFile();
       if (file.canWrite())
       {
         fout = new FileOutputStream(file);
         // getBytes encodes with the platform default charset, the same one that readStream's
         // InputStreamReader decodes with.
         fout.write(val.getBytes());
       }
     }
     catch (Exception e)
     {
       Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[put]failed to save cache info:" + key);
     }
     finally
     {
       if (fout != null)
         try
         {
           fout.close();
         }
         catch (IOException e)
         {
           Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[put]stream exception ," + e.toString());
         }
     }
   }

   public synchronized void writeObject(String key, Object serializable)
   {
     if (serializable == null)
       return;
     ensureCacheDir();
     File file = getCacheFile(key);
     ObjectOutputStream oos = null;
     try
     {
       if (!file.exists())
         file.createNewFile();
       if (file.canWrite())
       {
         oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
         oos.writeObject(serializable);
         oos.flush();
       }
     }
     catch (Exception e)
     {
       Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "failed to save cache info:" + key);
     }
     finally
     {
       if (oos != null)
         try
         {
           oos.close();
         }
         catch (IOException e)
         {
           Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[put] stream exception ," + e.toString());
         }
     }
   }

   public synchronized Object readObject(String key)
   {
     ObjectInputStream ois = null;
     FileInputStream fis = null;
     Object object;
     try
     {
       File file = getCacheFile(key);
       if ((!file.exists()) || (!file.canRead()))
       {
         Object missing = null;
         return missing;
       }
       fis = new FileInputStream(file);
       ois = new ObjectInputStream(new BufferedInputStream(fis));
       // The stored object's class must be loadable when reading; a ClassNotFoundException or a
       // corrupt stream is caught below and yields null.
       object = ois.readObject();
       Object result = object;
    
       return result;
     }
     catch (Exception e)
     {
       Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[getDataObj]," + "file operation Exception, " + e.toString());
     }
     finally
     {
       if (ois != null)
         try
         {
           ois.close();
         }
         catch (IOException e)
         {
           Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[getDataObj]," + "file operation Exception, " + e.toString());
         }
       // Closing the ObjectInputStream also closes the FileInputStream it wraps, so fis is closed
       // on its own only when the ObjectInputStream constructor failed, for example on a truncated
       // stream header.
       if (ois == null && fis != null)
         try
         {
           fis.close();
         }
         catch (IOException e)
         {
           Logger.log("FsCache.java", 0, 20, "MediaPlayerMgr", "[getDataObj]," + "file operation Exception, " + e.toString());
         }
     }
     return null;
   }

   // Cache file name is the hex hash code of the key.
   private File getCacheFile(String key)
   {
     // For key "a" the hash is 97, giving "61.cache"; keys with equal hash codes map to the same
     // file.
     String filename = this.cacheDir + "/" + Integer.toHexString(key.hashCode()) + ".cache";
     File file = new File(filename);
     return file;
   }

   private boolean isExternalWritable()
   {
     // "mounted" is the value of Environment.MEDIA_MOUNTED.
     return (("mounted".equals(Environment.getExternalStorageState())) && (Environment.getExternalStorageDirectory().canWrite()));
   }

   private String readStream(InputStream is)
     throws IOException
   {
     BufferedReader in = new BufferedReader(new InputStreamReader(is));
     StringBuilder buffer = new StringBuilder();
     String line;
     while ((line = in.readLine()) != null)
       buffer.append(line + "\n");
     return buffer.toString();
   }

   public static boolean isValid(String result)
   {
     // A value needs at least 16 characters; a string of exactly 15 fails.
     return (result != null) && (result.length() > 15);
   }
 }
