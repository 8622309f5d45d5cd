/*
 * Opens as a viewer for one image. The description goes into the text view, the URL goes to the
 * shared ImageLoader, which loads it into the image view, and the surrounding zone closes the
 * screen.
 */
package com.dordara.story.read.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.main.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one image of a story at full size with its description (extras bigImageUrl,
 * imageDescription). A tap anywhere closes it.
 */
public class ShowBigImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        ImageView image = (ImageView) findViewById(R.id.ivBigImage);
        ((TextView) findViewById(R.id.tvBigImageDescription)).setText(getIntent().getStringExtra("imageDescription"));
        // Relies on the app-wide ImageLoader instance having been configured before this screen
        // opens.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("bigImageUrl"), image);
        findViewById(R.id.bigImageZone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
