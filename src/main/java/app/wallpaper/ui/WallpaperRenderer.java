/*
 * Draws a quote wallpaper. renderWallpaper fetches one quote from the image store and stores its
 * id in preferences under QUOTE_ID. It then fills a 1080x1920 bitmap with the given color and,
 * when showText is set, centers the quote with an author line beneath it. createTextLayout builds
 * each wrapped, centered text block in the chosen asset font in bold. The result is null when no
 * quote row is found or when drawing throws.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.brasarex.autowallpaper.R;

import prefs.PrefKeys;
import data.ImageStore;
import data.Quote;

public class WallpaperRenderer {

    /**
     * Text containing the app name is drawn dark red and everything else white. ratio scales
     * defaultSize, so 42 at density 2.0 gives 84-pixel text. fontIndex must be a valid index into
     * AppUtils.fonts.
     */
    private static StaticLayout createTextLayout(Context context, String text, int width, float ratio, int defaultSize, int fontIndex)
    {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        if (text.contains(context.getString(R.string.app_name))) {
            textPaint.setColor(Color.rgb(145, 12, 12));
        } else {
            textPaint.setColor(Color.WHITE);
        }
        textPaint.setTextSize((int) (defaultSize * ratio));
        textPaint.setTypeface(Typeface.create(Typeface.createFromAsset(context.getAssets(), AppUtils.fonts.get(fontIndex)), Typeface.BOLD));
        return new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);

    }
    public static Bitmap renderWallpaper(Context context, String backgroundColor,boolean showAppName,boolean showText,boolean random,int fontIndex)
    {
        ImageStore imageStore = ImageStore.getInstance(context);
        SharedPreferences preferences = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to "1" when no quote id has been stored yet.
        String quoteID = preferences.getString(PrefKeys.QUOTE_ID, "1");

        Cursor cursor = imageStore.queryQuote(random,quoteID);
        if (cursor == null )
           return null;
        // An empty result closes the cursor and returns null, which callers receive instead of a
        // bitmap.
        if( !cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        Quote quote = new Quote(cursor);
        cursor.close();
        String quote_id = quote.id;
        // Saving the drawn quote's id makes a random pick the quoteID that later non-random
        // renders read back.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PrefKeys.QUOTE_ID, quote_id);
        editor.apply();

        try {
                Resources resources = context.getResources();
                float scale = resources.getDisplayMetrics().density;
                // The bitmap is 1080x1920 whatever the device screen is; density only affects the
                // margins and text sizes.
                Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint backgroundPaint = new Paint();
                backgroundPaint.setColor(Color.parseColor(backgroundColor));
                canvas.drawRect(0, 0, 1080, 1920, backgroundPaint);
                if (showText) {

                    // Leaves a 30dp margin on each side. At density 3.0 the width is 1080 - 180 =
                    // 900, and textX is (1080 - 900) / 2 = 90.
                    int width = canvas.getWidth() - (int) (60.0f * scale);
                    int quoteTextSize = PrefKeys.getInt(context, PrefKeys.TEXT_SIZE, 42);
                    int authorSize = (quoteTextSize / 2);

                    StaticLayout quoteTextLayout = createTextLayout(context, quote.text, width, scale, quoteTextSize, fontIndex);
                    int textHeight = quoteTextLayout.getHeight();
                    float textX = (bitmap.getWidth() - width) / 2;
                    // The quote block is centered vertically, and the author line starts directly
                    // below it at textY + textHeight.
                    float textY = (bitmap.getHeight() - textHeight) / 2;
                    canvas.save();
                    canvas.translate(textX, textY);
                    quoteTextLayout.draw(canvas);
                    canvas.restore();

                    String authorName;
                    // A blank author produces an empty line rather than a lone dash.
                    if (quote.author.trim().equals("")) {
                        authorName = "";
                    } else {
                        authorName = "-" + quote.author;
                    }
                    StaticLayout authorNameLayout = createTextLayout(context, authorName, width, scale, authorSize, fontIndex);

                    canvas.save();
                    canvas.translate(textX, (textY + textHeight));
                    authorNameLayout.draw(canvas);
                    canvas.restore();

                    if(showAppName) {
                        String appNameText = context.getString(R.string.app_name);
                        StaticLayout appNameLayout = createTextLayout(context, appNameText, width, scale, 18, 0);
                        canvas.save();
                        // The app name sits 45 pixels above the bottom edge, drawn in font 0 at
                        // size 18 scaled by density.
                        canvas.translate(textX, canvas.getHeight()-45);
                        appNameLayout.draw(canvas);
                        canvas.restore();
                    }
                }
                return bitmap;
            }
            catch(Exception e)
            {
                return null;
            }


    }
}
