package cn.dradedex.runlake.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import cn.dradedex.runlake.R;

/**
 * 圆形或圆角图片：先照常画出图片，再用DST_IN遮罩只留下圆形(type=circle)或圆角矩形(type=round)部分
 */
public class RoundImageViewByXfermode extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	private int borderRadius;
	private Bitmap mask;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageViewByXfermode_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		type = a.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_CIRCLE);
		a.recycle();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		if (mask == null) {
			mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
			Canvas c = new Canvas(mask);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (type == TYPE_ROUND) {
				c.drawRoundRect(new RectF(0, 0, w, h), borderRadius, borderRadius, p);
			} else {
				c.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, p);
			}
		}
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(layer);
	}
}
