/*
 * Shows list posters from a disk cache keyed by resource id, falling back to Volley. readImage
 * tags the view with the file name and decodes the stored file if there is one. Otherwise it shows
 * the normal image and asks the ImageLoader for the url. A bitmap that arrives is written as PNG
 * and set on the view only if the view's tag still names the same file. The singleton is built on
 * the application context.
 */
package galmevel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Poster images of the lists, kept on disk by resource id: a stored copy is shown at once, else
 * the normal image is shown until the image is fetched and stored.
 */
public class ImageDiskCache {

    private static ImageDiskCache mInstance;

    private final File mDir;
    private final ImageLoader mImageLoader;
    private Bitmap mNormalImage;

    private ImageDiskCache(Context context) {
        mDir = new File(context.getCacheDir(), "galmevel_images");
        mImageLoader = ImageLoaderManager.getInstance(context).getImageLoader();
    }

    public static synchronized ImageDiskCache getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageDiskCache(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setNormalImage(Bitmap bitmap) {
        mNormalImage = bitmap;
    }

    public void readImage(final int id, String url, final ImageView view) {
        // The id alone names the file, so a changed url for the same id still shows the old stored
        // image.
        final File file = new File(mDir, String.valueOf(id));
        // The tag records which id the view now shows. A reused list row gets a new tag, so a late
        // response for an earlier id is not drawn into it.
        view.setTag(file.getName());
        // A file that exists but fails to decode is treated as missing and fetched again.
        Bitmap stored = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (stored != null) {
            view.setImageBitmap(stored);
            return;
        }
        // mNormalImage is null until setNormalImage is called, in which case the view is cleared.
        view.setImageBitmap(mNormalImage);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley can answer first with an empty container before the image has loaded;
                // nothing happens until a bitmap is present.
                if (bitmap == null) {
                    return;
                }
                // Written even if the view now shows another id, so the next readImage for this id
                // finds it on disk.
                write(file, bitmap);
                if (file.getName().equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void write(File file, Bitmap bitmap) {
        mDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write deletes the partial file so it is not decoded later as a stored
            // image.
            file.delete();
        }
    }
}
