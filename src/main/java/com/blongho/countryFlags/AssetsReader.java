package com.blongho.countryFlags;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * A utility to read arbitrary files from assets
 * It reduces boiler plate code
 */
 class AssetsReader {

    static final String TAG = "AssetsReader";

    private AssetsReader(){
        // not instantiable
    }


   /**
    * Returns the asset decoded as UTF-8, or null when opening or reading fails.
    */
   static String readFromAssets(Context context, String filename){
        // read the whole file as text
       BufferedReader reader = null;
       try {
           // create a reader for usage
           final InputStream inputStream = context.getAssets().open(filename);
           reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
           // read in chunks of characters
           StringBuilder builder = new StringBuilder();
           char[] buffer = new char[1024];
           int numRead;

           while ((numRead = reader.read(buffer)) != -1){
               // Only numRead chars are appended, so a short final chunk adds no stale buffer
               // contents.
               builder.append(buffer, 0, numRead);
           }
           return builder.toString();
       }catch (IOException error){
           Log.e(TAG, error.getLocalizedMessage());
       } finally {
           // The reader stays null when open throws, so close runs only for an opened file.
           if(reader != null) {
               try {
                   reader.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
       }
       return null;
    }
}
