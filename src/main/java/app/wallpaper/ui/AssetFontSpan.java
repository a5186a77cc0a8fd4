/*
 * Applies a typeface loaded from the app's fonts asset folder to a span of text, for both
 * measuring and drawing. Loaded typefaces go into a static cache of up to 12 entries shared by
 * every instance, so spans that use the same font name reuse one Typeface.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class AssetFontSpan extends MetricAffectingSpan {

    private static LruCache<String, Typeface> fontCache = new LruCache<>(12);
    private Typeface typeface;

    public AssetFontSpan(Context context, String fontName) {
        typeface = fontCache.get(fontName);
        if (typeface == null) {
            AssetManager assetManager = context.getApplicationContext().getAssets();
            // A fontName such as Title.ttf resolves to the asset path fonts/Title.ttf.
            typeface = Typeface.createFromAsset(assetManager, String.format("fonts/%s", fontName));
            fontCache.put(fontName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measuring must set the same typeface and flags as drawing, or the widths used for layout
        // would not match the painted glyphs.
        textPaint.setTypeface(typeface);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
