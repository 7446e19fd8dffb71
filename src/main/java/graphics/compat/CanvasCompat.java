package graphics.compat;

import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {
   public static int saveLayerAlphaCompat(@NonNull Canvas canvas, float left, float top, float right, float bottom, int alpha) {
      // Only SDK levels above 21 use the overload without flags. Level 21 and below pass 31 as the
      // flags argument.
      return Build.VERSION.SDK_INT > 21 ? canvas.saveLayerAlpha(left, top, right, bottom, alpha) : canvas.saveLayerAlpha(left, top, right, bottom, alpha, 31);
   }

   public interface CanvasDrawer {
      void draw(@NonNull Canvas canvas);
   }
}
