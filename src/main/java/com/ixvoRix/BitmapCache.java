/*
 * Keeps decoded bitmaps in a static map keyed by integer id. preloadBitmaps fills the map from
 * per-id png and jpg files, getBitmap reads it, trimCache drops listed ids unless they appear in
 * ids, and clearCache empties it. currentBitmap is a separate frame buffer that
 * MainActivity.initGame creates and MainView.drawFrame draws. All of this state is static and
 * shared across the process.
 */
package com.ixvoRix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welviRo.main.MainActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BitmapCache {
    /**
     * Ids that trimCache never evicts; MainActivity.initGame sets it to GameData.keptBitmapIds. It
     * starts as an empty array, so trimCache works before that.
     */
    public static int[] ids;
    /**
     * Off-screen frame drawn by MainView.drawFrame; while it is null nothing is drawn.
     */
    public static Bitmap currentBitmap;
    /**
     * Raw map from boxed Integer id to Bitmap; int keys passed to get, put and remove are
     * autoboxed, so they match by value.
     */
    private static final HashMap bitmaps;
    /**
     * Scratch list rebuilt from ids on each trimCache call and used only for its indexOf lookups.
     */
    private static final ArrayList keptIds;

    static {
        bitmaps = new HashMap();
        BitmapCache.ids = new int[0];
        keptIds = new ArrayList();
    }
    
    // 根据id获取map里的Bitmap
    public static Bitmap getBitmap(int id) {
        // Returns null for an id that was never loaded, or that has been trimmed or cleared.
        return (Bitmap) BitmapCache.bitmaps.get(id);
    }

   // Bitmap清空
   public static void clearCache() {
        BitmapCache.bitmaps.clear();
   }

   /**
    * Removes each id in pngIds and jpgIds from the map unless it is in ids; cached ids that are in
    * neither list stay. A null list is skipped, and its elements must be Integer or the cast
    * throws. Example: ids {3, 7}, pngIds [3, 5] and jpgIds [7, 9] remove 5 and 9 and keep 3 and 7.
    */
   public static void trimCache(ArrayList pngIds, ArrayList jpgIds) {
        // Rebuilt on every call so a later change to ids takes effect; indexOf is a linear search,
        // so the cost grows with list length times kept count.
        BitmapCache.keptIds.clear();
        for (int id : BitmapCache.ids) {
              BitmapCache.keptIds.add(Integer.valueOf(id));
        }

        if(pngIds != null) {
              Iterator iterator = pngIds.iterator();
              while(iterator.hasNext()) {
                     Object item = iterator.next();
                     if(BitmapCache.keptIds.indexOf(((Integer)item)) != -1) {
                            continue;
                     }

                     BitmapCache.bitmaps.remove(((Integer)item));
              }
        }

        if(jpgIds != null) {
              Iterator iterator = jpgIds.iterator();
              while(iterator.hasNext()) {
                     Object item = iterator.next();
                     if(BitmapCache.keptIds.indexOf(((Integer)item)) != -1) {
                            continue;
                     }

                     BitmapCache.bitmaps.remove(((Integer)item));
              }
        }

        // Asks the VM to collect the dropped bitmaps now; it is only a hint.
        System.gc();
    }

    /**
     * Loads each listed id that is not yet cached, pngs first and then jpgs, and returns from case
     * 0 once both lists are done. An id found in both lists is loaded as a png, and its jpg is
     * skipped because the map already holds it.
     */
    public static void preloadBitmaps(ArrayList pngIds, ArrayList jpgIds, int stage) {
        int start = 0;
        switch(0) {
        	// 逐个装载png和jpg资源
            case 0: {
                if(pngIds != null) {
                       Iterator iterator = pngIds.iterator();
                       while(iterator.hasNext()) {
                              Object item = iterator.next();
                              // A null value counts as missing, so an id whose load returned null
                              // is tried again on the next call.
                              if(BitmapCache.bitmaps.get(((Integer)item)) != null) {
                                     continue;
                              }

                              // Example: id 12 passes folder "wzlrGame/" and file name "12.png" to
                              // Draw.Draw.loadBitmap.
                              BitmapCache.bitmaps.put(((Integer)item), Draw.Draw.loadBitmap("wzlrGame/", ((Integer)item).intValue() + ".png"));
                       }
                }

                if(jpgIds != null) {
                       Iterator iterator = jpgIds.iterator();
                       while(iterator.hasNext()) {
                              Object item = iterator.next();
                              if(BitmapCache.bitmaps.get(((Integer)item)) != null) {
                                     continue;
                              }

                              BitmapCache.bitmaps.put(((Integer)item), Draw.Draw.loadBitmap("wzlrGame/", ((Integer)item).intValue() + ".jpg"));
                       }
                }

                return;
            }
        }

        if(pngIds != null) {
              if(jpgIds != null) {
                     InputStream stream = null;
                     try {
                            stream = MainActivity.instance.getAssets().open("yzzz" + stage + ".png");
                            DataInputStream index = new DataInputStream(stream);
                            int count = index.readInt();
                            while(true) {
                                   if(start >= count) {
                                          break;
                                   }
                                   
                                   int bitmapId = index.readInt();
                                   String packName = "yzzz" + index.readInt() + ".jpg";
                                   InputStream packStream = MainActivity.instance.getAssets().open(packName);
                                   DataInputStream pack = new DataInputStream(packStream);
                                   switch(index.readByte()) {
                                         case 1: {
                                                System.out.println("");
                                                break;
                                         }
                                         default: {
                                                break;
                                         }
                                   }

                                   pack.skip(((long)index.readInt()));
                                   int length = pack.readInt();
                                   byte[] data = new byte[length];
                                   pack.read(data, 0, length);
                                   Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
                                   BitmapCache.bitmaps.put(bitmapId, bitmap);
                                   packStream.close();
                                   pack.close();
                                   ++start;
                            }

                            index.close();
                     }
                     catch(IOException e) {
                            e.printStackTrace();
                     }
                     finally {
                            if(stream != null) {
                                   try {
                                          stream.close();
                                   }
                                   catch(IOException e) {
                                          e.printStackTrace();
                                   }
                            }
                     }
              }
        }
   }
}
