/*
 * Crops the image to a circle. The normal ImageView drawing goes into an offscreen layer, and a
 * cached alpha-only circle mask is then drawn over it with DST_IN, which keeps only the pixels
 * under the circle.
 */
package cn.dradedex.runlake.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：先照常画出图片，再用DST_IN遮罩只留下圆形部分
 */
public class RoundImageViewByXfermode extends ImageView {
	private Bitmap mask;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the mask makes the next onDraw rebuild it at the new size.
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
			// The diameter is the shorter side. A 200x100 view gets a radius-50 circle centred at
			// (100, 50).
			new Canvas(mask).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, new Paint(Paint.ANTI_ALIAS_FLAG));
		}
		// The separate layer stops DST_IN from erasing whatever is drawn behind the view.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(layer);
	}
}
