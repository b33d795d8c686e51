/*
 * Maps an image address to a file name and shows the saved file on a button, so that LoadTask and
 * TimeoutTask agree on where each picture lives.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import java.io.File;

/**
 * Shows the pictures of fetched ads, which LoadTask saves under AppConfig.picDirectory.
 */
public class ImageLoader {
    /** Where the picture at this address is saved. */
    static File localFile(String url) {
        // The file is named by the address's String hash in hex plus .png, so two addresses with
        // the same hash share one file.
        return new File(AppConfig.picDirectory, Integer.toHexString(url.hashCode()) + ".png");
    }

    /** Sets the saved picture as the button's background; without one the button stays as it is. */
    public void displayImage(String url, ImageButton button) {
        Bitmap bitmap = BitmapFactory.decodeFile(localFile(url).getPath());
        if (bitmap != null) {
            button.setBackgroundDrawable(new BitmapDrawable(button.getResources(), bitmap));
        }
    }
}
