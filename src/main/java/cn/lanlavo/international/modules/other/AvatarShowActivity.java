/*
 * Builds its only view in code, with no layout. The extra passes through
 * OssUrlHelper.resolveOssUrl before Glide loads it. head_default serves as both the placeholder
 * while loading and the error image. Glide.with(this) ties the request to this activity's
 * lifecycle.
 */
package cn.lanlavo.international.modules.other;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.download.OssUrlHelper;
import cn.lanlavo.international.R;

/**
 * Shows a user's avatar (intent extra "AVATAR_URL", a URL or a stored image key) full screen on
 * black; a tap closes it. Without an avatar the default head is shown.
 */
public class AvatarShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView avatarView = new ImageView(this);
        avatarView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER shows the whole image at its own aspect ratio, with black filling the rest.
        avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(avatarView);

        String avatarUrl = getIntent().getStringExtra("AVATAR_URL");
        Glide.with(this)
                .load(OssUrlHelper.resolveOssUrl(avatarUrl))
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .into(avatarView);
    }
}
