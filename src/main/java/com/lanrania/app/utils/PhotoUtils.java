/*
 * Draws a 60×60 placeholder avatar: a gray_pressed background with the name in bold gray 24-pixel
 * text near the centre.
 */
package com.lanrania.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanrania.app.R;

public class PhotoUtils {
	//生成默认的头像图片
	public static Bitmap createBitmap(Context mContext, String name){
		Paint mPaint = new Paint();
		Rect bounds = new Rect();
		// Only the first character is measured, with a default-size paint, so name needs at least
		// one character; the whole name is still drawn.
		mPaint.getTextBounds(name, 0, 1, bounds);
		int strwid = bounds.width();//首个字符边界的宽度
		int strhei = bounds.height();//首个字符边界的高度
		
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		//背景色
		canvas.drawColor(mContext.getResources().getColor(R.color.gray_pressed));
		
		//设置文本画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTextSize(24);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.GRAY);
		// x = 30 − width and baseline y = 30 + height/2; bounds of 7 by 10 give x 23 and y 35.
		canvas.drawText(name, (bitmap.getWidth()/2 - strwid),(bitmap.getHeight()/2)+strhei/2,paint);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return bitmap;
		
	}

}
