/*
 * Shows the image file whose path arrives in the CLUB_NUM extra, rotated by 270 degrees. The file
 * is decoded on the main thread, rotated by BitmapRotator on an io thread, then put into the bg
 * view back on the main thread.
 */
package com.wellatra.conference.signin.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.wellatra.common.base.activity.BaseActivity;
import com.wellatra.conference.signin.R;
import com.wellatra.conference.signin.common.utils.BitmapRotator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public class ImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // decodeFile returns null if the path cannot be decoded; the screen then stays empty.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("CLUB_NUM"));
        ImageView imageView = findViewById(R.id.bg);
        if (bitmap == null) {
            return;
        }
        // The first observeOn moves the rotation off the main thread; the second returns the
        // rotated bitmap to the main thread, because setImageBitmap must run on the UI thread.
        Flowable.just(bitmap)
                .observeOn(Schedulers.io())
                .map(source -> BitmapRotator.rotate(source,270))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rotated -> {
                    imageView.setImageBitmap(rotated);
                });
    }
}
