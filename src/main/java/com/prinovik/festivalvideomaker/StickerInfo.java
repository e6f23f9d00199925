/*
 * Holds three public strings, CatName, StickerURL and StickerID, each returned unchanged by its
 * getter.
 */
package com.prinovik.festivalvideomaker;

public class StickerInfo {
   public String CatName,StickerURL,StickerID;

   public String getName()
    {
        return CatName;
    }

    public String getURL()
    {
        return StickerURL;
    }

    public String getID()
    {
        return StickerID;
    }


}
