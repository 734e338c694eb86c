/*
 * Application class that also holds a static Context; getContext returns null until setContext has
 * been called, since onCreate does not set it.
 */
package elun.com;

import android.app.Application;
import android.content.Context;

public class RetailProApplication extends Application {
    private static Context mContext;

    public static Context getContext(){
        return mContext;
    }

    public static void setContext(Context context){
        mContext = context;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }
}
