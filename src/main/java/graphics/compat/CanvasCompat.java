package graphics.compat;

import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {
   public static int saveLayerAlphaCompat(@NonNull Canvas canvas, float left, float top, float right, float bottom, int alpha) {
      // Only SDK levels above LOLLIPOP use the overload without flags. LOLLIPOP and below pass
      // ALL_SAVE_FLAG as the flags argument.
      return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? canvas.saveLayerAlpha(left, top, right, bottom, alpha) : canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
   }

   public interface CanvasDrawer {
      void draw(@NonNull Canvas canvas);
   }
}
