/*
 * Binds downloaded items to list rows that show the name, formatted file size, logo image and a
 * selection checkbox. The selection and edit-mode state it uses is kept by MultipleChoiceAdapter.
 * Row views are reused through a ViewHolder stored as the view tag, which DownloadedFragment2 also
 * reads to find the clicked item.
 */
package galmevel.ishipinsdk.download;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.bean.DownloadEntity;
import galmevel.file.FileUtils;
import galmevel.image.ImageDiskCache;
import galmevel.model.util.ResourceIdResolver;

/**
 * 已下载适配器
 */
public class DownloadedAdapter extends MultipleChoiceAdapter<DownloadEntity> {
    private ImageDiskCache mImageDiskCacheManager;
    private ResourceIdResolver mResIdRetriever;

    /**
     * Sets the drawable galmevel_normal_img as the image the disk cache shows when no logo is
     * available.
     */
    public DownloadedAdapter(Context context) {
        super(context);
        //加载图片工具
        mImageDiskCacheManager = ImageDiskCache.getInstance(context);
        mResIdRetriever = ResourceIdResolver.getInstance(context);
        //设置默认图片
        mImageDiskCacheManager
                .setNormalImage(BitmapFactory.decodeResource(
                        context.getResources(),
                        mResIdRetriever.execute("drawable", "galmevel_normal_img")));

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vHolder;
        // A new row is inflated and its child views are looked up once. A recycled row brings its
        // holder back through getTag.
        if (null == convertView) {
            convertView = mInflater.inflate(
                    mResIdRetriever.execute("layout",
                            "galmevel_item_downloaded"), parent, false);
            vHolder = new ViewHolder();
            vHolder.cbSelect = (CheckBox) convertView
                    .findViewById(mResIdRetriever.execute("id",
                            "galmevel_cb_select"));
            vHolder.ivImage = (ImageView) convertView
                    .findViewById(mResIdRetriever.execute("id",
                            "galmevel_image"));
            vHolder.tvName = (TextView) convertView
                    .findViewById(mResIdRetriever.execute("id",
                            "galmevel_tv_name"));
            vHolder.tvSize = (TextView) convertView
                    .findViewById(mResIdRetriever.execute("id",
                            "galmevel_tv_size"));
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }


        //赋值
        vHolder.entity = getData().get(position);
        vHolder.tvName.setText(vHolder.entity.getResItem().getName());
        String size = FileUtils.getInstance().formatFileSize(vHolder.entity.getFileLength());

        vHolder.tvSize.setText(size);

        // The listener is replaced on every bind before disposeCheckBox runs, so the setChecked
        // call there reaches a listener that holds the current position. If it were set afterward,
        // a recycled row's old listener would write this row's state into the previous position's
        // slot.
        vHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes true because the CheckBox has already changed. setToggle then only
                // records its current state and updates the select-all state.
                setToggle(position, vHolder.cbSelect, true);
            }
        });

        //动态设置此CheckBox
        disposeCheckBox(vHolder.cbSelect, position);
        //设置其他属性
        String logoUrl = vHolder.entity.getResItem().getLogoUrl();
        // When there is no logo URL, no image request is made and the stored or default image is
        // shown; readImage also retags the view so a late load for the previous item is ignored.
        mImageDiskCacheManager.readImage(vHolder.entity.getResItem().getId(), logoUrl, vHolder.ivImage);

        return convertView;
    }

    /**
     * The entity is kept on the holder so click handlers can reach the bound item from the row's
     * tag.
     */
    static class ViewHolder {
        CheckBox cbSelect;
        ImageView ivImage;
        TextView tvName;
        TextView tvSize;
        DownloadEntity entity;
    }


}
