/*
 * Long-click listener that opens a one-item dialog; choosing the item copies the pressed view's
 * text to the clipboard as plain text.
 */
package com.lanrania.app.venturecc;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Long press on a text: offers "复制" and puts the text on the clipboard.
 */
public class DialogCopy implements View.OnLongClickListener {

    /**
     * One shared listener serves all views, since it keeps no per-view state.
     */
    private static DialogCopy instance;

    public static DialogCopy getInstance() {
        if (instance == null) {
            instance = new DialogCopy();
        }
        return instance;
    }

    private DialogCopy() {
    }

    @Override
    public boolean onLongClick(View v) {
        final Context context = v.getContext();
        // The cast requires the listener to be attached only to TextViews, and the text is read at
        // press time.
        final CharSequence text = ((TextView) v).getText();
        new AlertDialog.Builder(context)
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("text", text.toString()));
                        dialog.dismiss();
                    }
                })
                .show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
