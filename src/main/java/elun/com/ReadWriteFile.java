/*
 * Keeps one text file, rpro.txt, in the app's private files directory, with static calls to empty
 * it, append to it and read it back whole. These calls need the application context stored by the
 * constructor, so an instance must be created first. Until then each call logs an error and does
 * nothing, and read returns an empty string.
 */
package elun.com;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class ReadWriteFile {
    private static Context mContext = null;
    private static final String fileName = "rpro.txt";

    public ReadWriteFile(Context context){
        mContext = context.getApplicationContext();
    }

    public static void clear(){
        if (mContext == null) {
            Log.e("RetailPro","Error. Call constructor first");
            return;
        }

        try {
            // FileWriter without the append flag truncates the file, creating it if absent; any
            // I/O error is discarded.
            BufferedWriter buf = new BufferedWriter(new FileWriter(new File(mContext.getFilesDir() + File.separator + fileName)));
            buf.write("");
            buf.close();
        } catch(Exception e){

        }
    }
    public static void write(String text){
        if (mContext == null) {
            Log.e("RetailPro","Error. Call constructor first");
            return;
        }
        try {
            // The true flag appends, so repeated writes accumulate until clear is called.
            BufferedWriter buf = new BufferedWriter(new FileWriter(new File(mContext.getFilesDir() + File.separator + fileName),true));
            buf.write(text);
            buf.close();
        } catch(Exception e){

        }
    }
    public static String read(){
        if (mContext == null) {
            Log.e("RetailPro","Error. Call constructor first");
            return "";
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(mContext.getFilesDir() + File.separator + fileName)));

            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                // The system line separator is added back after each line, so the result ends with
                // one even when the file's last line had none.
                stringBuilder.append(System.getProperty("line.separator"));
            }
            String everything = stringBuilder.toString();
            reader.close();

            return everything;
        } catch(Exception e){
            return "";
        }
    }
}
