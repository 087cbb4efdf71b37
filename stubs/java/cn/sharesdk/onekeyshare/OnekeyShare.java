// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare): no share platform can be reached here,
// so show() displays a plain dialog with the title, text and link it was given.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;

    /**
     * Does nothing here, unlike OnekeyShare, which disables client single sign-on.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Kept but never read by show(), unlike OnekeyShare, which shares this image.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        StringBuilder message = new StringBuilder();
        if (text != null) {
            message.append(text);
        }
        if (link != null) {
            message.append(message.length() > 0 ? "\n" : "").append(link);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
