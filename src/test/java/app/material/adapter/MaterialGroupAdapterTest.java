/*
 * Writes a 20 by 30 PNG to the cache directory, sets its path as the smallImg of one
 * MaterialGroupsInfo, and gives that one-item list to MaterialGroupAdapter. A RecyclerView with a
 * four-column grid layout is measured and laid out at 480 by 800 so the adapter binds its first
 * item. The code then polls until that item's icon holds a GlideBitmapDrawable, which is how a
 * loaded picture is told apart from the layout's own image.
 */
package app.material.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;

/** A material group's grid shows each material's small picture in its icon. */
@RunWith(RobolectricTestRunner.class)
public class MaterialGroupAdapterTest {

    @Test
    public void iconShowsTheMaterialsSmallPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored. Any decodable image file
            // works here.
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialGroupsInfo material = new MaterialGroupsInfo();
        material.smallImg = file.getAbsolutePath();
        List<MaterialGroupsInfo> groups = new ArrayList<>();
        groups.add(material);
        MaterialGroupAdapter adapter = new MaterialGroupAdapter();
        adapter.setGroups(groups);
        adapter.setItemWidth(100);

        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setAdapter(adapter);
        // A RecyclerView creates no children until it is measured and laid out, so without these
        // calls getChildAt(0) below would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Child 0 is the view bound to the only material in the list.
        ImageView icon = grid.getChildAt(0).findViewById(R.id.icon_img);
        // until then it shows the layout's stand-in picture
        for (int i = 0; i < 250 && !(icon.getDrawable() instanceof GlideBitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(icon.getDrawable() instanceof GlideBitmapDrawable);
    }
}
