/*
 * An EditText that uses the application typeface and draws a grey line under each text line. It
 * fills the whole height with lines even when there is less text.
 */
package com.dordara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dordara.application.MyApplication;

/**
 * 带横线的EditText
 * 
 */
public class UnderlineEditText extends EditText {
	private Paint linePaint;// 线笔
	private int paperColor;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public UnderlineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UnderlineEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		// The typeface lookup is skipped in the layout editor. Any exception from it is ignored,
		// so the default font stays.
		if (!isInEditMode()) {
			try {
				setTypeface(MyApplication.getInstance().getTf());
			} catch (Exception ex) {
			}

		}
		// Creates a new Paint instance.
		this.linePaint = new Paint();
		this.linePaint.setColor(Color.GRAY);
	}

	@Override
	public void onDraw(Canvas canvas) {

		canvas.drawColor(paperColor);

		int lineCount = this.getLineCount();

		int height = this.getHeight();

		int lineHeight = this.getLineHeight();

		// This count covers the whole view. For example, a height of 200 and a lineHeight of 48
		// give 200/48+1 = 5 lines.
		int maxLineCount = height / lineHeight + 1;

		// 当前的textView可以显示的最大行数
		if (lineCount < maxLineCount) {
			lineCount = maxLineCount;
		}

		// 基线,(distance_with_btm距离边距)
		int baseline = this.getCompoundPaddingTop();

		// With a lineHeight of 48 and a textSize of 40 this is 5, so each line lands 43 below the
		// previous line top. The following += 5 moves the loop on to the next line top.
		int distance_with_btm = (int) (this.getLineHeight() - this.getTextSize()) - 3;

		for (int i = 0; i < lineCount; i++) {
			// 画线,起始x,y,结束x,y,画笔
			baseline = baseline + lineHeight - distance_with_btm;
			canvas.drawLine(0, baseline, this.getRight(), baseline,
					this.linePaint);
			canvas.save();
			baseline += distance_with_btm;
		}
		// finally draws the text, given that everything must be drawns below
		// the line
		super.onDraw(canvas);
		canvas.restore();
	}
}
