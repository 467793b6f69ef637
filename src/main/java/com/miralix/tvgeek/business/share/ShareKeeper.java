/*
 * One process-wide instance holds at most one pending builder. share() from an activity records
 * itself before starting the chooser, and performQQOrNativeShareResult takes and clears it, so
 * only the latest such share hears its result. The platform code is only passed back to the
 * listener; it does not pick the target app.
 */
package com.miralix.tvgeek.business.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a page (title, description, link) for a platform (1 QQ, 2 Qzone, 3 WeChat friend, 4 WeChat moments)
 * through the system share sheet. The result arrives in the sharing activity's onActivityResult, which hands
 * it to performQQOrNativeShareResult; the builder's OnShareListener then hears success or cancel.
 */
public class ShareKeeper {

    /**
     * Request code for startActivityForResult and the only code the result method accepts; the
     * hosting activity must pass it on unchanged.
     */
    public static final int REQUEST_SHARE = 10103;

    private static ShareKeeper instance;
    /**
     * Builder waiting for a result; a newer activity share replaces one that never got its answer.
     */
    private Builder pending;

    public static synchronized ShareKeeper getInstance() {
        if (instance == null) {
            instance = new ShareKeeper();
        }
        return instance;
    }

    public Builder builder(Context context) {
        return new Builder(context);
    }

    public void performQQOrNativeShareResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result with nothing pending, are ignored. Pending is cleared
        // before the listener runs, so a repeated delivery does nothing.
        if (requestCode != REQUEST_SHARE || pending == null) {
            return;
        }
        Builder done = pending;
        pending = null;
        if (done.listener == null) {
            return;
        }
        // RESULT_OK counts as success; any other code, including a cancelled chooser, goes to the
        // cancel callback with that code.
        if (resultCode == Activity.RESULT_OK) {
            done.listener.onShareSuccess(done.platform, resultCode);
        } else {
            done.listener.onCancleShare(done.platform, resultCode, "share cancelled");
        }
    }

    /**
     * Inner class, so share() can set the outer instance's pending builder.
     */
    public class Builder {
        private final Context context;
        private int platform;
        private String title;
        private String desc;
        private String imageUrl;
        private int resImage;
        private String webUrl;
        private OnShareListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setmResImage(int resImage) {
            this.resImage = resImage;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setOnShareListener(OnShareListener listener) {
            this.listener = listener;
            return this;
        }

        public void share() {
            StringBuilder text = new StringBuilder();
            // Joins the non-empty title, description and link with newlines. For example, title
            // "A", an empty description and link "u" give "A" and "u" on two lines.
            for (String part : new String[]{title, desc, webUrl}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, text.toString());
            Intent chooser = Intent.createChooser(send, title);
            try {
                // Only an activity can get a result, so only then is pending set. Other contexts
                // need the new-task flag and never hear success or cancel.
                if (context instanceof Activity) {
                    pending = this;
                    ((Activity) context).startActivityForResult(chooser, REQUEST_SHARE);
                } else {
                    context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (ActivityNotFoundException e) {
                // When no app can handle the chooser, pending is dropped and the listener gets
                // code -1 with the exception message.
                pending = null;
                if (listener != null) {
                    listener.onShareFailed(platform, -1, e.getMessage());
                }
            }
        }
    }
}
