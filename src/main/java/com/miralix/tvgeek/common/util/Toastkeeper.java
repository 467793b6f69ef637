/*
 * Shows short toasts through a builder taken from a shared instance: createBuilder, setMessage,
 * then show. show does nothing without a context or a message.
 */
package com.miralix.tvgeek.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through a builder.
 */
public class Toastkeeper {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final Toastkeeper INSTANCE = new Toastkeeper();

    public static Toastkeeper getInstance() {
        return INSTANCE;
    }

    public Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public void show() {
            if (mContext != null && mMessage != null) {
                // The application context is preferred so the toast holds no activity; the given
                // context is used only when that is null.
                Toast.makeText(mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext,
                        mMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
