/*
 * Static helpers that put the current user's avatar into an ImageView. loadUserAvatar does nothing
 * unless the stored user has a head photo address. When it does, it prefers the local file
 * /sdcard/SelectImage/userhead.jpg and decodes it directly; otherwise it asks Glide to fetch the
 * remote address with a circle crop and no disk cache. HeadUploader reads the file it uploads from
 * this same fixed path, and HeadPresenter sends its media scan for this path.
 */
package com.miralix.android.view.mainpage.user.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.model.UserInfo;

import java.io.File;

public class AvatarLoader {
    public static void loadUserAvatar(Context context, ImageView ivAvatar) {
        UserInfoDAO userInfoDAO = new UserInfoDAO(context);
        if (userInfoDAO != null) {
            UserInfo userInfo = userInfoDAO.getUserInfo(context);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getHeadPhoto())) {
                File filePath = new File("/sdcard/SelectImage/", "userhead.jpg");
                // The local file wins whenever it exists, even if the stored remote address is
                // newer than the file.
                if (filePath.exists()) {
                    loadFile(filePath, ivAvatar);
                } else {
                    loadRemoteAvatar(context, ivAvatar);
                }
            }

        }
    }

    /**
     * 使用Glide加载图片
     *
     * @param circle    是否用圆形剪切
     * @param cacheMode 磁盘缓存方式
     */
    public static void loadImage(Context context, String path, ImageView target, boolean circle, @NonNull DiskCacheStrategy cacheMode) {
        // When circle is true, Glide crops the decoded image to a circle before showing it;
        // otherwise the image is loaded as is.
        RequestBuilder<Drawable> builder = circle ? Glide.with(context).load(path).apply(RequestOptions.bitmapTransform(new CircleCrop())) :
                Glide.with(context).load(path);
        // The disk cache mode is applied on both branches, and into starts the request for the
        // target view.
        builder.apply(RequestOptions.diskCacheStrategyOf(cacheMode)).into(target);

    }


    /**
     * 加载文件
     */
    public static void loadFile(File file, ImageView target) {
        // Checked again because this method is public and may be called without the check in
        // loadUserAvatar.
        if (file.exists()) {
            loadPath(file.getAbsolutePath(), target);
        }
    }

    /**
     * 加载路径地址
     *
     * @param path          文件路径
     */
    public static void loadPath(String path, ImageView target) {
        if (!TextUtils.isEmpty(path)) {
            //使用路径
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 载入远程头像
     */
    public static void loadRemoteAvatar(Context context, ImageView target) {
        UserInfoDAO userInfoDAO = new UserInfoDAO(context);
        if (userInfoDAO != null) {
            UserInfo userInfo = userInfoDAO.getUserInfo(context);
            //头像地址不为空时从网络加载
            if (userInfo != null) {
                if (!TextUtils.isEmpty(userInfo.getHeadPhoto())) {
                    // DiskCacheStrategy.NONE keeps Glide from storing the image on disk, so a
                    // later load fetches it again over the network.
                    loadImage(context, userInfo.getHeadPhoto(), target, true, DiskCacheStrategy.NONE);
                }
            }
        }
    }
}
