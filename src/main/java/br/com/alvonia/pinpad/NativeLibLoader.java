package br.com.alvonia.pinpad;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a native library packaged as a class resource into the app cache directory and loads it
 * from there.
 */
public class NativeLibLoader {
   // private variables and methods
   private static final String pathTempDir = "java.io.tmpdir";
   private static final String SEPARATOR   = System.getProperty("file.separator");

   private static void SafeClose(InputStream input){
      if(input != null){
         try { input.close();} catch(IOException e){e.printStackTrace();}
      }
   }

   private static void SafeClose(OutputStream output){
      if(output != null){
         try { output.close();} catch(IOException e){e.printStackTrace();}
      }
   }

   /**
    * Loads a native lib by its name through System.loadLibrary.
    * @param name
    *     The name of the lib.
    * @throws SecurityException
    *             If file is not readable, is a directory or insufficient access.
    * @throws UnsatisfiedLinkError
    *              If file is not loadable (such as .exe)
    * @throws NullPointerException
    *              If filename is null.
    */
   public static void loadLibrary(String name)
      throws  SecurityException,
      UnsatisfiedLinkError,
      NullPointerException {
      System.loadLibrary(name);
   }

   /**
    * This will load a jar native lib based inside the JNI jar.
    * <br><br>
    * <b>Note</b>: Case sensitive.
    * @param path
    *     The path (including the name) inside the jar.
    * @throws IOException
    */
   public static void loadLibraryFromJar(String path, Context context,
                                         String pathArmV7a)
      throws IOException {

      // check if absolute path
      if (!path.startsWith("/")) {
         // Class.getResourceAsStream resolves a leading slash from the classpath root. Without it,
         // the path would be taken relative to the class's package.
         throw new IllegalArgumentException("The path has to be absolute(start with '/').");
      } // if

      // separate path from name and extension
      String[] paths = path.split("/");
      // Example: "/lib/x86/libfoo.so" splits into "", "lib", "x86", "libfoo.so", so filename is
      // "libfoo.so". "/" alone splits into nothing, so filename is null.
      String filename = (paths.length > 1)? paths[paths.length-1] :null;
      // there is a filename?

      // check if filename valid
      if (filename != null) {

         // Limit 2 splits only at the first dot: "libfoo.so.1" gives name "libfoo" and extension
         // ".so.1".
         String[] bits = filename.split("\\.", 2);

         String name = bits[0];
         String extension = bits.length > 1 ? "." + bits[bits.length-1] : null;

         // File.createTempFile rejects prefixes shorter than 3 characters, so this check reports
         // the problem first with its own message.
         if (name.length() >= 3) {

            String packageName = context.getPackageName();
            String pathInternalDir = "/data/data/" + packageName + "/cache/";

            // createTempFile adds a random part to each name, so copies from earlier runs are
            // removed here rather than piling up.
            deleteExtractedLibFromPath(pathInternalDir, name);

            File temp = File.createTempFile(name, extension,
               new File(pathInternalDir));

            // Also marked for removal when the VM exits. The sweep above covers copies that
            // outlive the process.
            temp.deleteOnExit();

            if (!temp.exists()) {
               throw new FileNotFoundException("File " + temp.getAbsolutePath() + " does not exist.");
            } // if

            InputStream input  = null;
            OutputStream output = null;

            byte[] buffer = new byte[1024];
            int readBytes;

            try {
               // Falls back to pathArmV7a when nothing is packaged at path.
               if ((input = GPINpad.class.getResourceAsStream(path)) == null){
                  if((input = GPINpad.class.getResourceAsStream(pathArmV7a)) == null) {
                     throw new FileNotFoundException("File " + path + " or " + pathArmV7a + " was not found inside JAR.");
                  } // if
               } //if

               output = new FileOutputStream(temp);

               while ((readBytes = input.read(buffer)) != -1) {
                  output.write(buffer, 0, readBytes);
               } // while

            } finally {
               SafeClose(output);

               SafeClose(input);
            } // try_finally

            try {
               // System.load needs an absolute file path, unlike loadLibrary, which takes a bare
               // library name.
               System.load(temp.getAbsolutePath());
            }catch (UnsatisfiedLinkError e){
               throw new FileNotFoundException("File " + temp.getAbsolutePath() + " was not load inside JAR.");
            }

         } else {
            throw new IllegalArgumentException("The filename has to be at least 3 characters long.");
         } // if_else
      } else {
         throw new IllegalArgumentException("The filename has to be at least 3 characters long.");
      } // if_else
   } // loadLibraryFromJar

   /**
    * Deletes every plain file in the directory whose name starts with libName. Unrelated files
    * sharing that prefix are deleted too.
    */
   private static void deleteExtractedLibFromPath(String pathInternalDir,String libName){
      File f = new File(pathInternalDir);
      File[] directoryListing = f.listFiles();
      if (directoryListing != null) {
         for (File child : directoryListing) {
            String fileName = child.getName();
            if (child.isFile() && fileName.startsWith(getFileNameWithoutExtension(libName)))
               child.delete();
         }
      }
   }

   /** Adjusts the given path to not end with the system dependent file separator */
   private static String adjustPath(String path){
      // Expects a non-empty path; charAt(-1) would throw.
      if(path.charAt(path.length() - 1 ) ==  SEPARATOR.charAt(0)){
         return path.substring(0, path.length()-1);
      }
      return path;
   }

   /**
    * Cuts at the last dot: "a.b.so" gives "a.b". A name with no dot is returned unchanged.
    */
   private static String getFileNameWithoutExtension(String libStr){
      for (int i = libStr.length()-1; i >= 0; i--){
         if(libStr.charAt(i) == '.'){
            return libStr.substring(0,i);
         }
      }
      return libStr;
   }
}//Class NativeLibLoader
