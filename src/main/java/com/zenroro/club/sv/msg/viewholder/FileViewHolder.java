/*
 * Shows a file message as an icon, the display name and a status area. The status area shows the
 * file size, the size with a downloaded or not-downloaded note, or a transfer progress bar.
 * bindContentView sets the icon and name, then picks the status view. A non-empty local path means
 * the file is present; otherwise the attachment status decides.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.strawberry.chat.R;

public class FileViewHolder extends MsgViewHolderBase {
	private ImageView iconImage;
	private TextView nameLabel;
	private TextView statusLabel;
	private ProgressBar progressBar;
	private FileAttachment fileAttachment;

	@Override
	protected int getContentResId() {
		return R.layout.nim_message_item_file;
	}

	@Override
	protected void inflateContentView() {
		iconImage = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
		nameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
		statusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
		progressBar = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
	}

	@Override
	protected void bindContentView() {
		fileAttachment = (FileAttachment) message.getAttachment();
		String path = fileAttachment.getPath();
		bindFileIcon();
		// A non-empty path skips the status check and shows only the size.
		if(!TextUtils.isEmpty(path)){
			// already have the file, show file info
			showFileSize();
		} else {
			// check status
			AttachStatusEnum status = message.getAttachStatus();

			switch (status) {
			case def:
				showDownloadState();
				break;
			case transferring:
				// show progress bar
				statusLabel.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Adapter progress is a fraction scaled to percent, e.g. 0.42 becomes 42.
				int progress = (int)(getAdapter().getProgress(message) * 100);
				progressBar.setProgress(progress);
				break;
			case transferred:
			case fail:
				showDownloadState();
				break;
			// Any other status leaves the status label and progress bar as they were.
			default:
				break;
			}
		}
	}

	private void showFileSize() {
		// 根据文件大小获取Mb、Kb、G单位
		statusLabel.setVisibility(View.VISIBLE);
		String sizeString = FileUtil.formatFileSize(fileAttachment.getSize());
		statusLabel.setText(""+sizeString);
		progressBar.setVisibility(View.GONE);
	}

	private void bindFileIcon() {
		iconImage.setImageResource(android.R.drawable.stat_notify_chat);
		nameLabel.setText(fileAttachment.getDisplayName());
	}

	private void showDownloadState() {
		statusLabel.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		StringBuilder sb = new StringBuilder();
		/* append()方法是StringBuilder类的，功能相当于String类的concat()方法*/
		sb.append(FileUtil.formatFileSize(fileAttachment.getSize()));
		sb.append("  ");

		// Whether a file exists at the save path decides between the downloaded and not-downloaded
		// strings, which are appended after the size and two spaces.
		if (AttachmentStore.isFileExist(fileAttachment.getPathForSave())) {
			sb.append(context.getString(R.string.file_transfer_state_downloaded));
		} else {
			sb.append(context.getString(R.string.file_transfer_state_undownload));
		}
		statusLabel.setText(sb.toString());
	}

	@Override
	protected int leftBackground() {
		// Drawable ids for the incoming and outgoing bubbles.
		return R.drawable.nim_message_left_white_bg;
	}

	@Override
	protected int rightBackground() {
		return R.drawable.nim_message_right_blue_bg;
	}

}
