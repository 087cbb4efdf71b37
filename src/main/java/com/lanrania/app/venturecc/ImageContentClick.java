/*
 * Opens ImagePagerActivity for a tapped picture view, passing the URL array, index and size suffix
 * from the ClickImageParam tag that ContentView set as the "pics", "index" and "size" extras.
 */
package com.lanrania.app.venturecc;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanrania.app.photo.ImagePagerActivity;

public class ImageContentClick implements View.OnClickListener {

    private Context context;

    public ImageContentClick(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The tapped view must carry a ClickImageParam tag; ContentView sets one on each picture
        // view before loading it.
        ContentView.ClickImageParam param = (ContentView.ClickImageParam) v.getTag();
        startIntentImageViewPager(param.urls, param.pos, param.size);
    }

    private void startIntentImageViewPager(String[] urls, int pos, String size) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("pics", urls);
        intent.putExtra("index", pos);
        intent.putExtra("size", size);
        context.startActivity(intent);
    }
}
