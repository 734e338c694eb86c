package elun.com.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Class used for handle the fonts in the app
 * Use this class to obtain an specific font
 */
public class FontsClass {

    /**
     * Get a Roboto condensed bold font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getRobotoBold(Context context){
        // Every call loads the file again and returns a new Typeface. Callers that style many
        // views should keep the result rather than call once per view.
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Bold.ttf");
    }

    /**
     * Get an Roboto condensed regular font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getRobotoRegular(Context context){
        // Asset names are case sensitive and are looked up at the root of the assets folder.
        // Renaming a file there means changing the string here too.
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");
    }

    /**
     * Get an Roboto condensed bold italic font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getRobotoBoldItalic(Context context){
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-BoldItalic.ttf");
    }

    /**
     * Get an Roboto condensed light font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getRobotoLight(Context context){
        // If the asset is missing, createFromAsset throws a RuntimeException rather than returning
        // null, so a wrong name crashes the screen that asks for it.
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Light.ttf");
    }

    /**
     * Get an Roboto condensed light italic font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getRobotoLightItalic(Context context){
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-LightItalic.ttf");
    }

    /**
     * Get an Roboto condensed italic font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getRobotoItalic(Context context){
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Italic.ttf");
    }

    /**
     * Get an Oswald light font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getOswaldLight(Context context) {
        // The Oswald fonts follow the same rules as the Roboto ones: the file must be in assets,
        // and a new Typeface is made on each call.
        return Typeface.createFromAsset(context.getAssets(), "Oswald-Light.ttf");
    }

    /**
     * Get an Oswald bold font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getOswaldBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Oswald-Bold.ttf");
    }

    /**
     * Get an Oswald regular font
     * @param context Context to apply the font
     * @return Font created
     */
    public static Typeface getOswaldRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Oswald-Regular.ttf");
    }
}
