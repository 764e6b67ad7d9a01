/*
 * Gives the absolute path of the tmp folder under the app's external files directory; mkdirs only
 * returns false when the folder already exists.
 */
package drarelix.xindeduo.util;

import java.io.File;

public class FileUtil {
    /**
     * 拍照时临时存放照片的目录，不存在时先创建
     */
    public static String getTmpPath() {
        File dir = new File(GlobalUtil.getContext().getExternalFilesDir(null), "tmp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
