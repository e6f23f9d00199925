/*
 * Holds an image path, its folder name and an image count; toString prints all three only when
 * imagePath is non-empty, otherwise Object's default.
 */
package app.model;

import android.text.TextUtils;

import app.common.text.helper.StringBuilderHelper;

public class ImageData {

    public String imagePath;
    public String folderName;
    public int imageCount = 0;

    @Override
    public String toString() {
        if (TextUtils.isEmpty(imagePath))
            return super.toString();
        return StringBuilderHelper.createBuilder("ImageData { imagePath=").append(imagePath).append(",folderName=").append(folderName).append(",imageCount=").append(imageCount).append(" }").toString();
    }

}
