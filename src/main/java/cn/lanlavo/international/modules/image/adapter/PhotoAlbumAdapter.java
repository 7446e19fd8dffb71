/*
 * Backs a ListView of photo albums with its own copy of the given list. setAlbums replaces that
 * copy and notifies the view. getView binds one row's name, image count and cover, and reuses
 * convertView when the list recycles a row.
 */
package cn.lanlavo.international.modules.image.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;

/**
 * Album list of the image picker: each folder with its cover, name and image count.
 */
public class PhotoAlbumAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach it until
     * setAlbums is called again.
     */
    private final List<PhotoAlbumLVItem> albums = new ArrayList<>();

    public PhotoAlbumAdapter(Context context, List<PhotoAlbumLVItem> albums) {
        this.context = context;
        // The constructor goes through setAlbums, so a null list gives an empty adapter rather
        // than a crash.
        setAlbums(albums);
    }

    public void setAlbums(List<PhotoAlbumLVItem> list) {
        // The list is cleared before addAll, so albums from the previous call never stay behind.
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public PhotoAlbumLVItem getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay the same across setAlbums calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_lv_photo_album, parent, false);
        PhotoAlbumLVItem item = albums.get(position);
        // For a folder at /storage/emulated/0/DCIM, the name becomes "DCIM", the text after the
        // last slash. A path with no slash is shown whole, because lastIndexOf returns -1 and the
        // substring then starts at 0.
        String path = item.getPathName();
        // The "all pictures" entry carries its title as its path; folders show their last segment.
        String name = item.getFolderName() != null ? item.getFolderName() : path.substring(path.lastIndexOf('/') + 1);
        ((TextView) view.findViewById(R.id.select_img_gridView_path)).setText(name);
        ((TextView) view.findViewById(R.id.select_img_gridView_count)).setText(String.valueOf(item.getFileCount()));
        // Glide shows the small default image until the cover loads, so a recycled row does not
        // keep showing the old album's cover.
        Glide.with(context).load(item.getFirstImageUri()).placeholder(R.drawable.img_default_small)
                .into((ImageView) view.findViewById(R.id.select_img_gridView_img));
        return view;
    }
}
