/*
 * Face-check test screen: each tap on button1 alternates between two drawables, rotates the
 * decoded bitmap 270 degrees about its center, and toasts whether FacePathUtil finds a face in it.
 */
package com.wellatra.conference.signin.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.example.facelibrary.FacePathUtil;
import com.wellatra.conference.signin.R;

public class MainActivity2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // One-element array so the anonymous listener can write to a captured local, which must
        // stay effectively final.
        final int[] drawableId = new int[1];
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            // Listener field starting false; it persists between taps and drives the alternation.
            boolean flag;
            @Override
            public void onClick(View v) {
                // The assignment flips the flag and then tests it: the first tap sets it true and
                // picks timg, the second sets it false and picks icon, and so on.
                if (flag = !flag) {
                    drawableId[0] = R.drawable.timg;
                }else {
                    drawableId[0] = R.drawable.icon;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),drawableId[0]);
                Matrix matrix = new Matrix();
                // Rotation about the center; createBitmap applies the matrix, so for 270 degrees
                // the result's width and height swap.
                matrix.postRotate(270f, bitmap.getWidth() / 2,
                        bitmap.getHeight() / 2);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                boolean hasFace = FacePathUtil.isHaveFace(bitmap);
                // Shows "true" or "false" as the toast text.
                Toast.makeText(MainActivity2.this,hasFace+"",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
