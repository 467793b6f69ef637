/*
 * Lists download entries as rows with name, thumbnail, progress and speed, and lets a row's delete
 * button remove its entry through the DownloadController. getView inflates a row only when there
 * is none to recycle and caches its widgets in a DownloadViewHolder. That holder is tagged on both
 * the row and its delete button, so the click handler reaches the entry bound at click time. The
 * inherited editMode flag decides whether a row shows its progress block or its delete button.
 */
package com.miralix.android.view.video.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.video.BaseVideoAdapter;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;

public class DownloadingAdapter extends BaseVideoAdapter {
    /**
     * Obtained in the constructor through DownloadController.init and used here only to delete
     * entries.
     */
    private DownloadController downloadManager;
    private ImageLoader imageLoader = new ImageLoader();

    public DownloadingAdapter(Context context) {
        super(context);
        downloadManager = DownloadController.init(context);
    }

    /**
     * Reads the holder from the clicked view's tag, so it acts on whatever entry the recycled row
     * holds when tapped, not the one shown when the listener was created.
     */
    class DownloadDeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DownloadViewHolder holder = (DownloadViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.cbc_iv_delete:
                    downloadManager.deleteDownloadItem(holder.info);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void commitSelection() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadViewHolder holder;
        // With no view to recycle, the layout is inflated and its widgets looked up once, then
        // kept on the holder so later binds skip findViewById.
        if (convertView == null) {
            holder = new DownloadViewHolder();
            convertView = inflater.inflate(R.layout.cbc_item_downloading, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.cbc_tv_name);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.cbc_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_downloading_progress_pb);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.cbc_iv_delete);
            holder.progressText = (TextView) convertView.findViewById(R.id.downloading_progress);
            holder.sizeText = (TextView) convertView.findViewById(R.id.downloading_size);
            holder.speedText = (TextView) convertView.findViewById(R.id.downloading_speed);
            holder.infoLayout = convertView.findViewById(R.id.downloading_info_layout);
            holder.deleteListener = new DownloadDeleteListener();
            holder.deleteButton.setOnClickListener(holder.deleteListener);
            convertView.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag();
        }
        // Rebound on every call, recycled or not, because the same holder may now show a different
        // position; items must hold DownloadEntity objects or this cast fails.
        holder.info = (DownloadEntity) items.get(position);
        holder.nameText.setText(holder.info.getResItem().getName());
        holder.deleteButton.setTag(holder);

        // Thumbnails load only for a non-empty logo url; the loader gets a placeholder drawable,
        // and when its callback receives true the whole list is redrawn.
        if (!AppUtils.isEmpty(((DownloadEntity) items.get(position)).getResItem().getLogoUrl())) {
            imageLoader.display(((DownloadEntity) items.get(position)).getResItem().getLogoUrl(), holder.thumbnail,
                    R.drawable.play_history_example, new CallBackInterface() {

                        @Override
                        public Object callBack(Object obj) {
                            boolean result = (boolean) obj;
                            if (result) {
                                notifyDataSetChanged();
                            }
                            return null;
                        }
                    });
        }

        // Edit mode swaps the progress block for the delete button, and the progress text and bar
        // are not updated then.
        if (editMode) {
            holder.infoLayout.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);

            int percent = holder.info.getDownloadingPositon();
            String downloadStatus = holder.info.getCurrentState();
            String progress;
            String speed;
            // A string switch throws NullPointerException if getCurrentState returns null. Pause
            // and Idle show a fixed paused label; Error, Downloading and any other state show the
            // percentage, so 42 gives "42%".
            switch (downloadStatus) {
                case "Pause":
                case "Idle":
                    progress = "暂停下载";
                    break;
                case "Error":
                case "Downloading":
                default:
                    progress = percent + "%";
                    break;
            }

            // The raw speed value gets a fixed unit suffix with no scaling, so 350 becomes
            // "350KB/S".
            speed = holder.info.getDownloadSpeed() + "KB/S";

            holder.progressText.setText(progress);
            holder.speedText.setText(speed);

            // The same value feeds the bar, whose default maximum is 100.
            holder.progressBar.setProgress(percent);
        }

        return convertView;
    }

    /**
     * Per-row cache of widgets plus the entity currently bound; being static, it holds no
     * reference to the adapter.
     */
    static class DownloadViewHolder {
        TextView nameText;
        TextView progressText;
        ImageView thumbnail;
        ProgressBar progressBar;
        ImageView deleteButton;
        TextView speedText;
        TextView sizeText;
        View infoLayout;
        DownloadEntity info;
        DownloadDeleteListener deleteListener;
    }
}
