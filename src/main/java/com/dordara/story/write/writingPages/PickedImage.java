/*
 * Bridges ImagePicker and a writing screen: the screen hands this callback to the picker, then
 * reads file when it saves.
 */
package com.dordara.story.write.writingPages;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture a writing page picks through ImagePicker: written as a JPEG to the page's file for
 * upload and shown in its view. file stays null until a picture is picked and written.
 */
class PickedImage implements ImagePicker.PickCallback {
    private final ImageView view;
    private final File target;
    File file;

    PickedImage(ImageView view, File target) {
        this.view = view;
        this.target = target;
    }

    @Override
    public void onResult(Bitmap result, int degree) {
        try {
            // Set before writing and cleared in the catch, so a failed write leaves file null and
            // no picture is attached on save.
            file = target;
            FileOutputStream out = new FileOutputStream(target);
            // Quality 90 of 100. The same target path is overwritten on every pick.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            view.setImageBitmap(result);
        } catch (Exception e) {
            file = null;
        }
    }

    @Override
    public void onCancel() {
    }
}
