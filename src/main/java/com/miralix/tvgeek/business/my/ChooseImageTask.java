/*
 * A single shared ChooseImageTask holds no state of its own; each request's settings live in a
 * Builder. The caller must keep that Builder and pass it, with the activity's result arguments, to
 * handleResult. The request code the picker was started with is the Builder's type, and
 * handleResult matches on it. Every outcome reaches the listener exactly once through onSuccess or
 * onError, as long as a listener was set.
 */
package com.miralix.tvgeek.business.my;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks a portrait from the camera (type 100) or the gallery (type 102): perform() opens the
 * picker, and the activity's onActivityResult hands the result to handleResult, which crops it
 * square, scales it down and saves it as /sdcard/SelectImage/userhead.jpg before calling the
 * listener.
 */
public class ChooseImageTask {

    /**
     * Also used as the startActivityForResult request code, so it must not clash with the
     * activity's other request codes.
     */
    public static final int TYPE_CAMERA = 100;
    public static final int TYPE_GALLERY = 102;
    public static final String IMAGE_DIR = "/sdcard/SelectImage/";
    public static final String IMAGE_NAME = "userhead.jpg";
    /**
     * Longest side allowed after compression, in pixels.
     */
    private static final int MAX_SIZE = 400;

    /**
     * Shared because handleResult keeps no fields of its own; all per-request data comes from the
     * Builder argument.
     */
    private static final ChooseImageTask INSTANCE = new ChooseImageTask();

    public interface OnSelectListener {
        void onSuccess(Bitmap bitmap);

        void onError(String message);
    }

    public static ChooseImageTask getInstance() {
        return INSTANCE;
    }

    public Builder createBuilder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Handles the picker's answer for the builder that opened it; other answers are ignored.
     */
    public void handleResult(int requestCode, int resultCode, Intent data, Builder builder) {
        // Answers for other request codes, or with no builder, are left for the activity's own
        // handling.
        if (builder == null || requestCode != builder.type) {
            return;
        }
        OnSelectListener listener = builder.listener;
        // A cancelled picker, or one with no Intent, is reported as no image chosen.
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (listener != null) listener.onError("未选择图片");
            return;
        }
        Bitmap bitmap = null;
        try {
            // Gallery results are read from the returned content Uri; both stream opening and
            // decoding can fail, and those failures land in the catch below.
            if (requestCode == TYPE_GALLERY && data.getData() != null) {
                InputStream in = builder.activity.getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                if (in != null) in.close();
            } else if (requestCode == TYPE_CAMERA && data.getExtras() != null) {
                // With no output file requested, the camera app returns only a small thumbnail
                // Bitmap under the extras key data.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            // Any read failure becomes a null bitmap, which is reported as a read error just
            // below.
            bitmap = null;
        }
        // A null here also covers a stream that couldn't be decoded, and a request code of neither
        // type.
        if (bitmap == null) {
            if (listener != null) listener.onError("读取图片失败");
            return;
        }
        if (builder.crop) {
            // Takes the centre square. For a 640x480 image, side is 480 and the cut starts at x
            // 80, y 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        // Only shrinks, never enlarges. A 480x480 crop scales by 400/480, about 0.833, to 400x400,
        // and an uncropped 1000x500 image scales by 0.4 to 400x200.
        if (builder.compress && Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIZE) {
            float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        try {
            File dir = new File(IMAGE_DIR);
            // The result of mkdirs isn't checked; if the folder can't be made, opening the file
            // throws and is reported as a save error.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, IMAGE_NAME));
            // JPEG quality is 80 when compressing and 100 otherwise; the file is overwritten on
            // each success.
            bitmap.compress(Bitmap.CompressFormat.JPEG, builder.compress ? 80 : 100, out);
            out.close();
        } catch (Exception e) {
            if (listener != null) listener.onError("保存图片失败");
            return;
        }
        // The listener gets the cropped and scaled in-memory bitmap, the same one written to the
        // file.
        if (listener != null) listener.onSuccess(bitmap);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Without setType, the camera is used.
         */
        private int type = TYPE_CAMERA;
        private boolean crop;
        private boolean compress;
        private OnSelectListener listener;

        /**
         * Package-private, so outside code gets a Builder through createBuilder.
         */
        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIsCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder setIsCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Opens the camera or the gallery.
         */
        public Builder perform() {
            // Only TYPE_GALLERY opens the gallery; any other type value opens the camera.
            Intent intent = type == TYPE_GALLERY
                    ? new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")
                    : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // type is passed as the request code so that handleResult can match this answer to
                // the builder.
                activity.startActivityForResult(intent, type);
            } catch (ActivityNotFoundException e) {
                // Raised when no app can handle the Intent; in that case no result will reach
                // handleResult.
                if (listener != null) listener.onError("无法打开" + (type == TYPE_GALLERY ? "相册" : "相机"));
            }
            return this;
        }
    }
}
