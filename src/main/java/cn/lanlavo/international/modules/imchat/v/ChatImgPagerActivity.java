/*
 * Builds its layout in code: a black ViewPager fills the screen, and its transition name is set
 * before setContentView. The extras are read once, the urls go to PhotoPagerAdapter, and the pager
 * then jumps to the requested page.
 */
package cn.lanlavo.international.modules.imchat.v;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.chat.viewer.PhotoPagerAdapter;

/**
 * Full-screen pager over a chat's images. The intent carries the image "urls" and the
 * "position" to open at; the pager is the shared element "tr_chat". A tap on a photo goes back.
 */
public class ChatImgPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        ViewCompat.setTransitionName(viewPager, "tr_chat");
        setContentView(viewPager);

        Bundle extras = getIntent().getExtras();
        // Without extras, urls is null and the position is 0; the null list is passed to the
        // adapter unchanged.
        ArrayList<String> urls = extras == null ? null : extras.getStringArrayList("urls");
        int position = extras == null ? 0 : extras.getInt("position", 0);
        viewPager.setAdapter(new PhotoPagerAdapter(this, urls));
        // Page 0 is already showing. For later pages, passing false jumps straight there without
        // the scroll animation.
        if (position > 0) {
            viewPager.setCurrentItem(position, false);
        }
    }
}
