/*
 * Title bar built in code from the CustomTopBar XML attributes. The constructor reads the
 * attribute values by index, then adds a centered single-line title, a left image, and a right
 * image and text, pads and colors the bar, and recycles the TypedArray. Text sizes are applied as
 * raw pixels, as getDimension returns them.
 */
package com.lanrania.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrania.app.R;

public class TopBar extends RelativeLayout {
	private String titleText;
	private int titleTextColor;
	private float titleTextSize;

	private Drawable leftDrawable;
	private int leftImageVisiable;
	private Drawable rightDrawable;
	private int rightImageVisiable;

	private ImageView leftImageView;
	private TextView titleTextView;
	private TextView rightTextView;
	private ImageView rightImageView;

	/**
	 * These constants have the same values as View.VISIBLE, GONE and INVISIBLE, so the integer
	 * attributes go straight to setVisibility.
	 */
	public static final int VISIBLE = 0x00000000;
	public static final int GONE = 0x00000008;
	public static final int INVISIBLE = 0x00000004;

	private String rightText;
	private int rightTextColor;
	private float rightTextSize;

	public TopBar(Context context, AttributeSet attrs) {
		// Only the XML constructors exist, so the bar has to be inflated from a layout that
		// supplies attrs.
		this(context, attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, context);
	}

	private void initView(AttributeSet attrs, Context context) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTopBar);
		// indices into R.styleable.CustomTopBar
		titleTextColor = ta.getColor(2, 0);
		// Missing attributes fall back to color 0 (transparent), size 0 or null text and
		// drawables, and visibility falls back to VISIBLE.
		titleTextSize = ta.getDimension(1, 0);
		titleText = ta.getString(0);
		leftDrawable = ta.getDrawable(6);
		// The value must be 0, 4 or 8 to be a valid visibility.
		leftImageVisiable = ta.getInteger(7, VISIBLE);

		rightDrawable = ta.getDrawable(8);
		rightImageVisiable = ta.getInteger(9, VISIBLE);
		rightText = ta.getString(3);
		rightTextColor = ta.getColor(5, 0);
		rightTextSize = ta.getDimension(4, 0);

		initTitleView(context);
		initLeftView(context);
		initRightView(context);

		// Padding is given in raw pixels, not dp.
		setPadding(15, 10, 15, 10);
		setBackgroundColor(context.getResources().getColor(R.color.main_tab_col));

		// Recycled only after every attribute is read; ta must not be used after this.
		ta.recycle();
	}

	private void initRightView(Context context) {
		// One LayoutParams object serves both right views, so the image and text share the same
		// rules and overlap at the right edge; rules added after addView still apply because
		// layout runs later.
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		rightImageView = new ImageView(context);
		rightImageView.setImageDrawable(rightDrawable);
		rightImageView.setVisibility(rightImageVisiable);
		rightImageView.setLayoutParams(rightParams);
		addView(rightImageView);

		rightTextView = new TextView(context);
		rightTextView.setText(rightText);
		rightTextView.setTextColor(rightTextColor);
		// PX because getDimension already converted the attribute to pixels; passing it as sp
		// would scale it a second time.
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
		rightTextView.setLayoutParams(rightParams);
		rightTextView.setGravity(Gravity.CENTER);
		addView(rightTextView);

		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	private void initLeftView(Context context) {
		LayoutParams leftLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftImageView = new ImageView(context);
		leftImageView.setImageDrawable(leftDrawable);
		leftImageView.setVisibility(leftImageVisiable);
		leftImageView.setLayoutParams(leftLayoutParams);
		leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(leftImageView);
	}

	private void initTitleView(Context context) {
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleTextView = new TextView(context);
		titleTextView.setText(titleText);
		titleTextView.setGravity(Gravity.CENTER);
		// A single line keeps a long title from wrapping to a second line.
		titleTextView.setSingleLine();
		titleTextView.setTextColor(titleTextColor);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		titleTextView.setLayoutParams(titleLayoutParams);
		// Centered in the whole bar, independent of the side views.
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleTextView);
	}

}
