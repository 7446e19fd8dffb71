/*
 * Feeds a ListView of friends and recycles row views through a FriendViewHolder kept in each
 * view's tag. When sections are on, getView compares the first pinyin character of a row with the
 * row above and shows a letter header only where that character changes. getPositionForLetter does
 * the reverse lookup and returns the first row for a letter. Rows whose section character is '}'
 * are labelled '#', and both methods treat the two as one section. A row tap passes the friend at
 * that position to FriendClickListener.
 */
package app.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    public List<FriendsDetailInfo> friends = null;
    private Context context;
    private boolean showSections = false;

    /**
     * Scratch values that every getView call rewrites; they carry nothing from one row to the
     * next.
     */
    String currentSection;
    String sectionLabel;

    public FriendClickListener clickListener;

    /**
     * Returns the first match in list order. Rows with empty pinyin are skipped, and -1 means no
     * row starts with the letter. Example: for pinyins ann and }z, the letter '#' returns 1.
     */
    public int getPositionForLetter(char firstLetter) {
        for (int i = 0; i < getCount(); i++) {
            String name = friends.get(i).pinyin;
            if (!TextUtils.isEmpty(name)) {
                char l = name.charAt(0);
                // "#" also matches entries filed under "}"
                if (l == firstLetter || (firstLetter == "#".charAt(0) && l == "}".charAt(0))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public FriendListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike setShowSections, this calls notifyDataSetChanged, so the list redraws at once.
     */
    public void setFriends(List<FriendsDetailInfo> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public void setShowSections(boolean showSections) {
        this.showSections = showSections;
    }

    public void setClickListener(FriendClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return friends!=null?friends.size():0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FriendViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag.
        if(view == null) {
            view = View.inflate(context, R.layout.item_friend_info, null);
            holder = new FriendViewHolder();
            holder.sectionView = (TextView) view.findViewById(R.id.tv_cate_name);
            holder.rootView = (LinearLayout) view.findViewById(R.id.item_rootview);
            holder.iconView = (ImageView) view.findViewById(R.id.item_icon);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);

            view.setTag(holder);
        }else {
            holder = (FriendViewHolder)view.getTag();
        }

        if(showSections) {
            String pinyin = "";
            if(!TextUtils.isEmpty(friends.get(position).pinyin)){
                currentSection = String.valueOf(friends.get(position).pinyin.charAt(0));
                sectionLabel = null;
                // Example: pinyins apple, avery and bob give header a on row 0. Row 1 gets none
                // because the row above also starts with a, and row 2 gets b. If the row above has
                // empty pinyin, sectionLabel stays null and no header shows.
                if(position==0) {
                    sectionLabel = currentSection;
                }else {
                    pinyin = "";
                    if(!TextUtils.isEmpty(friends.get(position-1).pinyin)){
                        pinyin += friends.get(position-1).pinyin.charAt(0);

                        if(!TextUtils.equals(currentSection, pinyin)) {
                            sectionLabel = currentSection;
                        }
                    }
                }
                if (TextUtils.isEmpty(sectionLabel)) {
                    holder.sectionView.setVisibility(View.GONE);
                } else {
                    holder.sectionView.setVisibility(View.VISIBLE);
                    // The '}' section is displayed under the '#' label.
                    if (sectionLabel.equals("}")) {
                        holder.sectionView.setText("#");
                    }else{
                        holder.sectionView.setText(sectionLabel);
                    }
                }
            }else{
                holder.sectionView.setVisibility(View.GONE);
            }
        }

        final FriendsDetailInfo friend = friends.get(position);
        // A friend whose userId is 100000 is shown with a fixed string resource in place of
        // getShowItemName.
        String name = friend.userId==100000?context.getString(R.string.miaobao_team):friend.getShowItemName();
        holder.nameView.setText(name);
        // The click handler is attached only when a listener exists at the moment getView runs for
        // this row.
        if(clickListener!=null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onFriendClick(friends.get(position));
                }
            });
        }

        return view;
    }

    public interface FriendClickListener{
        void onFriendClick(FriendsDetailInfo friend);
    }

    public static class FriendViewHolder {
        public TextView sectionView;
        public LinearLayout rootView;
        public ImageView iconView;
        public TextView nameView;
    }
}
