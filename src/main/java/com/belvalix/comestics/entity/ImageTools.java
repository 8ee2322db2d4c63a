package com.belvalix.comestics.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures kept on the external storage: a picture saved under a name is the file name + ".png"
 * in that folder.
 */
public class ImageTools {

    /** Returns the picture saved under name in dir, or null when there is none. */
    public static Bitmap getPhotoFromSDCard(String dir, String name) {
        File file = new File(dir, name + ".png");
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void savePhotoToSDCard(Bitmap photo, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Written aside first, so that a reader never gets a half-written picture.
        File part = new File(dir, name + ".part");
        try (FileOutputStream out = new FileOutputStream(part)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        part.renameTo(new File(dir, name + ".png"));
    }

    /** Deletes the file of exactly that name in path. */
    public static void deletePhotoAtPathAndName(String path, String fileName) {
        new File(path, fileName).delete();
    }

    /** Deletes every picture in dir. */
    public static void deleteAllPhoto(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".png")) {
                file.delete();
            }
        }
    }
}
