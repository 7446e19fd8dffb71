/*
 * Groups a name, an image view, a title view and a Lottie animation view for one preview entry; of
 * these, only the image view is exposed, through getImageView.
 */
package app.preview3;

import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class PreviewItem {
    private ImageView animationContent;
    private LottieAnimationView animationView;
    private String name;
    private TextView title;

    public PreviewItem(String name, ImageView animationContent, TextView title, LottieAnimationView animationView) {
        this.name = name;
        this.animationContent = animationContent;
        this.title = title;
        this.animationView = animationView;
    }

    public ImageView getImageView() {
        return this.animationContent;
    }
}
