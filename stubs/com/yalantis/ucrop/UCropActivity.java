// Stand-in crop screen for the uCrop library: crops the largest centred area of the source that
// has the requested aspect ratio, writes it as a JPEG to the destination and returns at once. A
// web address (http or https) as the source is downloaded, as uCrop does.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            try (InputStream in = input.toString().startsWith("http") ? new URL(input.toString()).openStream() : getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IllegalArgumentException("The image can't be read");
            }
            float ratio = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, source.getWidth())
                    / request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, source.getHeight());
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
            int height = Math.min(source.getHeight(), Math.round(width / ratio));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (out == null) {
                    throw new FileNotFoundException(output.toString());
                }
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
