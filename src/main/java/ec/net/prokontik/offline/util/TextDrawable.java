/*
 * Draws one line of text as a Drawable, so a glyph font such as Font Awesome can serve as a menu
 * icon. The setters update one shared TextPaint or the stored text and alignment, then call
 * invalidateSelf so the host redraws. The intrinsic size is the measured text width by the font's
 * line height, and draw centres the text vertically in whatever bounds it is given.
 */
package ec.net.prokontik.offline.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable that draws one line of text, such as a Font Awesome glyph used as a menu icon. Its
 * size is the size of the text; the text is centred vertically in the bounds and placed
 * horizontally by the alignment.
 */
public class TextDrawable extends Drawable {

    private final Resources resources;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setText turns null into "".
     */
    private CharSequence text = "";
    /**
     * Until setTextAlign is called, the text starts at the left edge.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    public TextDrawable(Context context) {
        resources = context.getResources();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(int unit, float size) {
        // Converts the size to pixels for the current screen; 20 dip at density 2.0 becomes 40 px.
        paint.setTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up, so the last partial pixel of the text is not clipped.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        // With a null argument this returns the font's recommended line spacing in pixels.
        return paint.getFontMetricsInt(null);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float x;
        // The paint alignment is set on every draw, so x becomes the centre, right edge or left
        // edge of the bounds to match.
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
            x = bounds.exactCenterX();
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = bounds.right;
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            x = bounds.left;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive. With ascent -15, descent 5 and a centre at 24,
        // the baseline is 24 - (-10 / 2) = 29, which puts the glyph's middle on the centre.
        float y = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, 0, text.length(), x, y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because only the glyph pixels are painted and the rest shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
