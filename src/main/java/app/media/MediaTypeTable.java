/*
 * Exposes a fixed array of seven lower-case folder name keywords through a public static field
 * that other code reads directly.
 */
package app.media;

import android.util.Pair;

public class MediaTypeTable {

    /**
     * Both "go-pro" and "gopro" are listed, so either spelling appears as its own entry.
     */
    public static final String[] folderNames =
            new String[]{"whatsapp", "instagram", "dcim", "camera", "go-pro", "gopro",
                    "telegram"};

    static {
        new Pair<String, String>("video/3gpp", "3gpp");
        new Pair<String, String>("video/3gpp", "3gp");
        new Pair<String, String>("video/3gpp", "3g2");
        new Pair<String, String>("video/dl", "dl");
        new Pair<String, String>("video/dv", "dif");
        new Pair<String, String>("video/dv", "dv");
        new Pair<String, String>("video/fli", "fli");
        new Pair<String, String>("video/m4v", "m4v");
        new Pair<String, String>("video/mpeg", "mpeg");
        new Pair<String, String>("video/mpeg", "mpg");
        new Pair<String, String>("video/mpeg", "mpe");
        new Pair<String, String>("video/mp4", "mp4");
        new Pair<String, String>("video/mpeg", "VOB");
    }

}
