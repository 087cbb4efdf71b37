/*
 * Binds one feed row's text and pictures: setData first fills the body text and click targets
 * according to the post type, then lays out pictures as either one large image or a grid of up to
 * nine slots in three rows. Each picture view gets a ClickImageParam tag holding the full name
 * array, its index and a size suffix, which ImageContentClick reads to open the pager. Pictures
 * load through the shared ImageLoader with a new ImageLoadListener for each displayImage call,
 * which stores the bitmap in the app's ACache under the picture name and fades in only URIs not
 * yet listed in the static sDisplayedImages. The touch methods pass events to a scale detector and
 * a gesture detector, and on finger-up post a message so the text view redraws.
 */
package com.lanrania.app.venturecc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.VentureTrendDetailsActivity;
import com.lanrania.app.entity.OriginEtity;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.app.utils.CommonTools;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContentView implements View.OnLongClickListener {

    /**
     * Opens VentureTrendDetailsActivity with the given at_id as the "id" extra; a separate
     * instance is made for each clickable area so each can point at a different post.
     */
    public class OnViewClick implements View.OnClickListener {

        private String at_id;
        private Context context;

        public OnViewClick(Context context, String at_id) {
            this.at_id = at_id;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, VentureTrendDetailsActivity.class);
            intent.putExtra("id", at_id);
            context.startActivity(intent);
        }
    }

    /**
     * Stored in a picture view's tag and read back by ImageContentClick; urls is the whole picture
     * array, not only the tapped one, so the pager can move to any picture.
     */
    public class ClickImageParam {
        public String[] urls;
        public int pos;
        public String size;

        public ClickImageParam(String[] urlsParam, int posParam, String sizeParam) {
            this.urls = urlsParam;
            this.pos = posParam;
            this.size = sizeParam;
        }
    }

    private TextView tv_content_vent;

    /**
     * Nine grid slots in reading order; a slot's index in this array is the index used for the
     * picture shown in it.
     */
    private int[] itemImages = new int[]{R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8};

    /**
     * The three grid rows; linearLayoutVisiable shows one, two or three of them depending on the
     * picture count.
     */
    private int[] itemLayouts = new int[]{R.id.llt_topic_1, R.id.llt_topic_2, R.id.llt_topic_3};

    //最多显示的图片个数
    private int mMaxItemLength = itemImages.length;

    private ImageView[] imageViews = new ImageView[mMaxItemLength];

    private LinearLayout[] layouts = new LinearLayout[itemImages.length];

    private LinearLayout.LayoutParams params = null;

    //图片的宽
    private int mPxImageWidth;

    //图片分割的间隙
    private int divide;

    private LinearLayout imageLayout;

    private ImageView imageSingle;

    private TextView tv_origin_address;

    private TextView tv_origin_name;

    private RelativeLayout relativeLayout2;

    private RelativeLayout relativeLayout;

    private TextView tv_kuosan;

    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleDetector;

    private Context mContext;

    /**
     * Static, so every ContentView and listener shares one list of URIs already faded in; the
     * synchronized wrapper serializes contains and add calls.
     */
    private static final List<String> sDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

    //定义ImageLoader 的初始化选项
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_load_failed) //设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.ic_load_failed) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.ic_load_failed) //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();//构建完成

    public ContentView(View convertView, ImageContentClick imageContentClick) {
        initView(convertView, imageContentClick);
    }

    /**
     * Looks up all views once and sets fixed sizes and listeners; setData then only changes
     * content and visibility on these same views.
     */
    private void initView(View convertView, ImageContentClick imageContentClick) {
        tv_content_vent = (TextView) convertView.findViewById(R.id.tv_content);
        tv_origin_address = (TextView) convertView.findViewById(R.id.tv_origin_address);
        tv_origin_name = (TextView) convertView.findViewById(R.id.tv_origin_name);
        tv_kuosan = (TextView) convertView.findViewById(R.id.tv_kuosan);
        imageSingle = (ImageView) convertView.findViewById(R.id.iv_content);
        relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
        relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_head);

        imageLayout = (LinearLayout) convertView.findViewById(R.id.llt_topic_image);

        // The single image and every grid slot share one handler, which relies on the
        // ClickImageParam tag set when a picture is loaded.
        imageSingle.setOnClickListener(imageContentClick);

        for (int i = 0; i < itemLayouts.length; i++) {
            layouts[i] = (LinearLayout) convertView.findViewById(itemLayouts[i]);
        }

        divide = 3;

        // Splits what is left of the screen width after fixed insets of 62 and 34 dp and two gaps
        // into three: at 360 dp wide, 360 - 62 - 34 - 6 = 258 dp, and the pixel value of that is
        // divided by 3, about 86 dp per square slot.
        mPxImageWidth = CommonTools.dpToPx((ZibenApp.sWidthDp - 62 - 34 - 2 * divide)) / 3;

        for (int i = 0; i < itemImages.length; i++) {
            imageViews[i] = (ImageView) convertView.findViewById(itemImages[i]);
            imageViews[i].setOnClickListener(imageContentClick);
            // The cast needs each slot's parent to be a LinearLayout; the width and height become
            // the computed square size, and the margins are set in pixels.
            params = (LinearLayout.LayoutParams) imageViews[i].getLayoutParams();
            params.width = mPxImageWidth;
            params.height = mPxImageWidth;
            params.leftMargin = 5;
            params.rightMargin = 5;
            params.topMargin = 5;
            params.bottomMargin = 5;
        }

        // Link taps and long presses in the body text go through LongClickLinkMovementMethod, and
        // the view's own long press goes to the shared DialogCopy instance.
        tv_content_vent.setMovementMethod(LongClickLinkMovementMethod.getInstance());

        tv_content_vent.setOnLongClickListener(DialogCopy.getInstance());

    }

    /**
     * Text is bound before pictures; mContext is stored first so it matches the context passed in.
     */
    public void setData(VenturEntity venturEntity, Context context) {
        mContext = context;
        setContentData(venturEntity, context);
        setImageData(venturEntity);
    }

    private void setContentData(VenturEntity venturEntity, Context context) {

        // Type "0" shows this post's own content on a white, unpadded frame with the origin name
        // and address hidden; type "1" shows the origin entity inside a padded, tinted frame; any
        // other type only gets the header listener at the end, and the other views keep their
        // earlier state.
        if ("0".equals(venturEntity.getType())) {

            tv_kuosan.setVisibility(View.GONE);
            relativeLayout2.setOnClickListener(new OnViewClick(context, venturEntity.getAt_id()));
            relativeLayout2.setPadding(0, 0, 0, 0);
            relativeLayout2.setBackgroundColor(context.getResources().getColor(R.color.white));

            tv_origin_address.setVisibility(View.GONE);
            tv_origin_name.setVisibility(View.GONE);

            if (StringUtils.isNotEmpty(venturEntity.getContent())) {
                tv_kuosan.setVisibility(View.GONE);
                tv_content_vent.setVisibility(View.VISIBLE);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.textcolor_v_1));
                String str = "查看全文";
                ssb.append(venturEntity.getContent());
                // When the entity says the text needs it, a coloured label goes on a new line
                // after the content; the content itself is never cut here.
                if (venturEntity.isNeed_show_all()) {
                    SpannableString ss = new SpannableString(str);
                    ss.setSpan(colorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append("\n").append(ss);
                }

                tv_content_vent.setText(ssb);
                tv_content_vent.setVisibility(View.VISIBLE);

                tv_content_vent.setOnClickListener(new OnViewClick(context, venturEntity.getAt_id()));
            } else {
                tv_content_vent.setVisibility(View.GONE);
            }

        } else if ("1".equals(venturEntity.getType())) {

            relativeLayout2.setPadding(15, 15, 15, 15);
            relativeLayout2.setBackgroundColor(context.getResources().getColor(R.color.bg_kusan_item));

            tv_origin_address.setVisibility(View.VISIBLE);
            tv_origin_name.setVisibility(View.VISIBLE);
            tv_kuosan.setVisibility(View.VISIBLE);

            OriginEtity originEtity = venturEntity.getOrigin();

            // Without an origin, the body text is hidden and the frame opens this post rather than
            // the origin.
            if(originEtity != null) {
                SpannableStringBuilder ssbimage = new SpannableStringBuilder();
                String name = originEtity.getReal_name();
                ssbimage.append(name);
                SpannableString ssimage = new SpannableString(name);

                if ("1".equals(originEtity.getIs_auth())) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_v);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    //开始替换，首先替换掉原来的内容
                    ssbimage.setSpan(imageSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Appending a second copy after the span makes the icon replace the first copy
                    // while the name still shows as text: "Ann" becomes "AnnAnn" with characters 0
                    // to 3 drawn as the icon.
                    ssbimage.append(ssimage);
                }

                tv_origin_name.setText(ssbimage);
                tv_origin_address.setText(originEtity.getArea());

                tv_content_vent.setVisibility(View.VISIBLE);

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.textcolor_v_1));
                String str = "查看全文";
                // In type "1" the body shows the origin's content, but the show-all label still
                // depends on the outer entity's flag.
                ssb.append(originEtity.getContent());
                if (venturEntity.isNeed_show_all()) {
                    SpannableString ss = new SpannableString(str);
                    ss.setSpan(colorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append("\n").append(ss);
                }
                tv_content_vent.setText(ssb);

                // Text and frame taps open the origin's at_id, while the header listener below
                // always opens this post's own at_id.
                tv_content_vent.setOnClickListener(new OnViewClick(context, originEtity.getAt_id()));
                relativeLayout2.setOnClickListener(new OnViewClick(context, originEtity.getAt_id()));
            }
            else{
                tv_content_vent.setVisibility(View.GONE);
                relativeLayout2.setOnClickListener(new OnViewClick(context, venturEntity.getAt_id()));
            }
        }

        relativeLayout.setOnClickListener(new OnViewClick(context, venturEntity.getAt_id()));
    }

    /**
     * A null or empty array hides the single image, the grid and every slot; otherwise the single
     * view or the grid rows are set first, then imageVisible loads the pictures.
     */
    private void setImageData(VenturEntity venturEntity) {

        if (venturEntity.getPics() != null && venturEntity.getPics().length > 0) {
            int count = venturEntity.getPics().length;

            // One picture uses the large single view; two or more use the grid.
            if (count == 1) {
                imageSingle.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
            } else {
                linearLayoutVisiable(count);
            }
            //设置图片
            imageVisible(count, venturEntity.getPics());

        } else {
            imageSingle.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row counts: 2 to 3 pictures need one row, 4 to 6 two rows, and 7 or more all three rows.
     */
    private void linearLayoutVisiable(int count) {
        imageLayout.setVisibility(View.VISIBLE);
        imageSingle.setVisibility(View.GONE);

        //只有一张图片
        if (count == 1) {
            layouts[0].setVisibility(View.GONE);
            layouts[1].setVisibility(View.GONE);
            layouts[2].setVisibility(View.GONE);
        } else if (count <= 3) {
            //两张或者三张图片显示一行
            layouts[0].setVisibility(View.VISIBLE);
            layouts[1].setVisibility(View.GONE);
            layouts[2].setVisibility(View.GONE);
        } else if (count > 3 && count <= 6) {
            //四张或者五张或者六张图片显示两行
            layouts[0].setVisibility(View.VISIBLE);
            layouts[1].setVisibility(View.VISIBLE);
            layouts[2].setVisibility(View.GONE);
        } else if (count > 6) {
            // More than nine pictures still show only three rows, matching the nine-slot cap in
            // mutilImageView.
            layouts[0].setVisibility(View.VISIBLE);
            layouts[1].setVisibility(View.VISIBLE);
            layouts[2].setVisibility(View.VISIBLE);
        }
    }

    private void imageVisible(int count, String[] pics) {
        // Only four pictures get a special layout; every other count of two or more, including
        // counts above nine, fills slots in order.
        switch (count) {
            case 1:
                singleImageView(pics);
                break;
            case 2:
            case 3:
                mutilImageView(pics);
                break;
            case 4:
                fourImageView(pics);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                mutilImageView(pics);
                break;
            default:
                mutilImageView(pics);
                break;
        }
    }

    //四张图片的情况
    private void fourImageView(String[] pics) {
        // k counts pictures (0 to 3) while j walks all nine slots; slots 0, 1, 3 and 4 get the
        // four pictures and slot 2 plus slots 5 to 8 are hidden.
        int k = 0;
        for (int j = 0; j < mMaxItemLength; j++) {
            switch (j) {
                case 0:
                case 1:
                case 3:
                case 4:
                    imageViews[j].setVisibility(View.VISIBLE);
                    // The tag carries the "!w100" suffix for the pager, while the grid itself
                    // loads the smaller "!w50" version below.
                    imageViews[j].setTag(new ClickImageParam(pics, k, "!w100"));
                    // The URL is the fixed image host prefix, the picture name and a size suffix;
                    // the listener is keyed by the bare name so the cache entry does not depend on
                    // the suffix.
                    ImageLoader.getInstance().displayImage("http://images.example/" + pics[k] + "!w50", imageViews[j], options, new ImageLoadListener(pics[k]));
                    k++;
                    break;
                default:
                    imageViews[j].setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void mutilImageView(String[] pics) {
        // Caps at nine slots: with 12 pictures, slots 0 to 8 show pictures 0 to 8, and each tag
        // still holds all 12 names so the pager can reach the rest.
        int min = Math.min(mMaxItemLength, pics.length);
        int j;
        for (j = 0; j < min; j++) {
            imageViews[j].setVisibility(View.VISIBLE);
            imageViews[j].setTag(new ClickImageParam(pics, j, "!w100"));
            ImageLoader.getInstance().displayImage("http://images.example/" + pics[j] + "!w50", imageViews[j], options, new ImageLoadListener(pics[j]));
        }
        // Hides slots past the last picture so pictures from an earlier bind do not stay visible.
        for (; j < mMaxItemLength; j++) {
            imageViews[j].setVisibility(View.GONE);
        }
    }

    private void singleImageView(String[] pics) {
        for (int j = 0; j < mMaxItemLength; j++) {
            imageViews[j].setVisibility(View.GONE);
        }
        // Visibility of imageSingle is set by setImageData; here the slots are hidden and the
        // single view is tagged and loaded at the larger "!w300" size used for both display and
        // pager.
        imageSingle.setTag(new ClickImageParam(pics, 0, "!w300"));
        ImageLoader.getInstance().displayImage("http://images.example/" + pics[0] + "!w300", imageSingle, options, new ImageLoadListener(pics[0]));
    }

    /**
     * A Handler made without a Looper argument uses the looper of the thread creating this object;
     * each message only invalidates the body text so it is redrawn.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_content_vent.invalidate();
        }
    };

    /**
     * Returning false reports the long press as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Every event goes to the scale detector; down, move and up also go to the gesture detector
     * and return false, and any other action returns true.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = false;
        this.mScaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                this.mGestureDetector.onTouchEvent(event);
                break;
            // After the gesture detector sees the finger lift, a message is posted so the text
            // view redraws on the handler's thread.
            case MotionEvent.ACTION_UP:
                this.mGestureDetector.onTouchEvent(event);
                Message message = Message.obtain();
                mUiHandler.sendMessage(message);
                break;
            default:
                flag = true;
                break;
        }
        return flag;
    }

    /**
     * Like onInterceptTouchEvent but also forwards ACTION_CANCEL and all other actions to the
     * gesture detector, and it always returns true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        this.mScaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                this.mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                this.mGestureDetector.onTouchEvent(event);
                Message message = Message.obtain();
                mUiHandler.sendMessage(message);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.mGestureDetector.onTouchEvent(event);
                break;
            default:
                if (this.mGestureDetector.onTouchEvent(event)) {
                }
                break;
        }
        return flag;
    }


    private class MyScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //得到当前缩放率
            float f1 = detector.getScaleFactor();
            return true;
        }

        /**
         * Returning true lets the scale detector go on to report onScale for this gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            //得到当前缩放率
            float f1 = detector.getScaleFactor();
        }
    }

    /**
     * Caches each loaded bitmap and fades it in. A new listener is created for every displayImage
     * call, but displayedImages is shared by all listeners, so only the first display fades in.
     */
    class ImageLoadListener extends SimpleImageLoadingListener {
        /**
         * The bare picture name, used as the ACache key instead of the full URI.
         */
        private String key;

        public ImageLoadListener(String string) {
            key = string;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            // Each completed load is stored in the app cache under the picture name, whether or
            // not it fades in.
            ZibenApp.getInstance().getACache().put(key, loadedImage);

            ImageView imageView = (ImageView) view;
            //是否第一次显示
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                //图片淡入效果
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);//将图片uri添加到集合中
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        /**
         * Points at the static list, so contains and add here act on state shared by every
         * listener and every ContentView.
         */
        private List<String> displayedImages = sDisplayedImages;

    }
}
