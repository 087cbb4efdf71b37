/*
 * Builds the photo-source menu dialog: the layout is inflated, the window is set to span the
 * screen width at the bottom with its own animation, and each of the three items forwards its
 * click and the dialog to the listener.
 */
package com.lanrania.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrania.app.R;

/**
 * 底部弹出的选图菜单：相册 / 拍照 / 取消。返回未显示的对话框，由调用者 show()。
 */
public class MenuDialog {

	/**
	 * Every callback gets the dialog, because nothing here dismisses it; the listener decides when
	 * to close it.
	 */
	public interface OnSelectPhotoMenuItemListener {
		/** 从相册选择 */
		void onSelectMenuAlbum(View view, Dialog dialog);

		/** 拍照 */
		void onSelectMenuTake(View view, Dialog dialog);

		/** 取消 */
		void onSelectMenuCancel(View view, Dialog dialog);
	}

	public static Dialog createMenuDialog(Activity context, final OnSelectPhotoMenuItemListener listener) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.select_photo_menu_layout, null);
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(convertView);
		// 贴底，宽度撑满屏幕
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		// Width comes from the activity's display in pixels, and the changed attributes take
		// effect only once passed back through setAttributes.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels;
		params.gravity = Gravity.BOTTOM;
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(params);

		// The listener is called without a null check, so it must not be null.
		convertView.findViewById(R.id.tv_menu_selcect_ablum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelectMenuAlbum(v, dialog);
			}
		});
		convertView.findViewById(R.id.tv_menu_selcect_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelectMenuTake(v, dialog);
			}
		});
		convertView.findViewById(R.id.tv_menu_selcect_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelectMenuCancel(v, dialog);
			}
		});
		return dialog;
	}
}
