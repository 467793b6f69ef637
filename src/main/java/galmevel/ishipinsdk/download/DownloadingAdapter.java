/*
 * Binds in-progress downloads to list rows with the name, speed, percentage, progress bar, logo, a
 * start/pause button and a selection checkbox. ToggleClickListener reads the row's holder from the
 * button tag and asks DownloadController to start or pause the bound entity. It switches the icon
 * right away, and the row is redrawn from the entity's state on the next bind. Selection and edit
 * mode come from MultipleChoiceAdapter.
 */
package galmevel.ishipinsdk.download;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import galmevel.bean.DownloadEntity;
import galmevel.image.ImageDiskCache;
import galmevel.manager.DownloadController;
import galmevel.model.util.ResourceIdResolver;

/**
 * 正在下载列表的适配器
 */
public class DownloadingAdapter extends MultipleChoiceAdapter<DownloadEntity> {
	private final static String TAG = "e";	
    private final static boolean DEBUG = false;
    private ImageDiskCache mImageDiskCacheManager;
    private ResourceIdResolver mResIdRetriever;
	/**
	 * Kept for DownloadController calls and string lookups after construction.
	 */
	private Context mContext;
	public DownloadingAdapter(Context context) {
		super(context);
		mContext = context;
        //加载图片工具
        mImageDiskCacheManager = ImageDiskCache.getInstance(mContext);
        mResIdRetriever = ResourceIdResolver.getInstance(mContext);
        //设置默认图片
        mImageDiskCacheManager
                .setNormalImage(BitmapFactory.decodeResource(
                        mContext.getResources(),
                        mResIdRetriever.execute("drawable", "galmevel_normal_img")));	
	}

	/**
	 * 列表项开始/暂停操作
	 */
	class ToggleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the holder assigned in getView, so the entity is whichever item the row
			// shows at click time.
			DownloadingViewHolder vHolder = (DownloadingViewHolder) v.getTag();
            if (v.getId() == mResIdRetriever.execute("id", "galmevel_btn_start")) {
                // States are matched as strings. Idle, Pause and Error start the download and show
                // the stop icon. Complete and Downloading pause it and show the start icon. Any
                // other state does nothing.
                switch (vHolder.entity.getCurrentState()) {
					case "Idle":
					case "Pause":
					case "Error":
						DownloadController.init(mContext).beginDownloadItem(vHolder.entity);
                        vHolder.btnToggle.setImageResource(mResIdRetriever.execute("drawable",
                                "galmevel_selector_button_download_stop"));
						break;

					case "Complete":
					case "Downloading":
						DownloadController.init(mContext).pauseDownloadItem(vHolder.entity);
                        vHolder.btnToggle.setImageResource(mResIdRetriever.execute("drawable",
                                "galmevel_selector_button_download_start"));
						break;

					default:
						break;
				}
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DownloadingViewHolder vHolder;
		if (null == convertView) {
            convertView = mInflater.inflate(
                    mResIdRetriever.execute("layout",
							"galmevel_item_downloading"), parent, false);
			vHolder = new DownloadingViewHolder();
            vHolder.cbSelect = (CheckBox) convertView
                    .findViewById(mResIdRetriever.execute("id",
                            "galmevel_cb_select"));
            vHolder.ivImage = (ImageView) convertView
                    .findViewById(mResIdRetriever.execute("id",
                            "galmevel_image"));
            vHolder.tvName = (TextView) convertView
                    .findViewById(mResIdRetriever.execute("id",
                            "galmevel_tv_name"));
			vHolder.tvProgress = (TextView) convertView.findViewById(mResIdRetriever.execute("id", "galmevel_tv_progress"));
			vHolder.pbProgress = (ProgressBar) convertView.findViewById(mResIdRetriever.execute("id", "galmevel_progressBar"));
			vHolder.btnToggle = (ImageView) convertView.findViewById(mResIdRetriever.execute("id", "galmevel_btn_start"));
			vHolder.tvSpeed = (TextView) convertView.findViewById(mResIdRetriever.execute("id", "galmevel_tv_downloading_speed"));
			// One listener is created per row view and kept for its lifetime. It needs no position
			// because it reads the holder from the tag.
			vHolder.mDownloadListener = new ToggleClickListener();
			vHolder.btnToggle.setOnClickListener(vHolder.mDownloadListener);
			convertView.setTag(vHolder);
		} else {
			vHolder = (DownloadingViewHolder) convertView.getTag();
		}

		//赋值
		vHolder.entity = getData().get(position);
		// The holder object stays with the row view while its entity changes on each bind, so the
		// click handler always sees the current entity.
		vHolder.btnToggle.setTag(vHolder);
		vHolder.tvName.setText(vHolder.entity.getResItem().getName());
		// 显示速度
		vHolder.tvSpeed.setText(vHolder.entity.getDownloadSpeed() + "kb/s");
		// Downloading shows the percentage, for example 42 as "42%", with the stop icon and a
		// visible bar. Idle, Error and Pause show the stopped string and the start icon, and hide
		// the bar. Other states leave these views as they were set by the row's last bind.
		switch (vHolder.entity.getCurrentState()) {
			case "Downloading":
				// 显示加载比例
				vHolder.tvProgress.setText(vHolder.entity.getDownloadingPositon() + "%");
				vHolder.btnToggle.setImageResource(mResIdRetriever.execute("drawable", "galmevel_selector_button_download_stop"));
				vHolder.pbProgress.setVisibility(View.VISIBLE);
				break;
			case "Idle":
			case "Error":
			case "Pause":
				vHolder.tvProgress.setText(mContext.getResources().getString(mResIdRetriever.execute("string", "galmevel_stopped")));
				vHolder.btnToggle.setImageResource(mResIdRetriever.execute("drawable", "galmevel_selector_button_download_start"));
				vHolder.pbProgress.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// 设置显示进度
		vHolder.pbProgress.setProgress(vHolder.entity.getDownloadingPositon());

		// Replaced on every bind before disposeCheckBox, so the setChecked call there is recorded
		// under this row's position rather than one from an earlier bind.
		vHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setToggle(position, vHolder.cbSelect, true);

			}
		});

		//动态设置此CheckBox
		disposeCheckBox(vHolder.cbSelect, position);

		//设置其他属性
		String logoUrl = vHolder.entity.getResItem().getLogoUrl();
		int id = vHolder.entity.getResItem().getId();
		//赋值 (without a logo URL readImage shows the stored or default image)
		mImageDiskCacheManager.readImage(id, logoUrl, vHolder.ivImage);
		return convertView;
	}

	/**
	 * The toggle listener is stored here so it is created only when the row view is inflated.
	 */
	static class DownloadingViewHolder {
		CheckBox cbSelect;
		ImageView btnToggle;
		ProgressBar pbProgress;
		TextView tvProgress;
		TextView tvName;
		ImageView ivImage;
		DownloadEntity entity;
		TextView tvSpeed;
		ToggleClickListener mDownloadListener;
	}

}
