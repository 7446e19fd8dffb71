/*
 * A click callback for spans that receives the clicked view and an optional argument holder.
 * SpanArgs carries a Bundle set through setArgs, and its seven empty final subclasses differ only
 * by type.
 */
package accessibility;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public interface SpanClickListener {

    final class SecondSpanArgs extends SpanArgs {

    }

    final class ThirdSpanArgs extends SpanArgs {

    }

    final class FourthSpanArgs extends SpanArgs {

    }

    final class FirstSpanArgs extends SpanArgs {

    }

    final class SeventhSpanArgs extends SpanArgs {

    }

    final class FifthSpanArgs extends SpanArgs {

    }

    abstract class SpanArgs {

        /**
         * Package-private, so subclasses and this package can read it directly; it stays null
         * until setArgs is called.
         */
        Bundle args;

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        public void setArgs(@Nullable Bundle args) {
            this.args = args;
        }
    }

    final class SixthSpanArgs extends SpanArgs {

    }

    boolean onSpanClick(@NonNull View v, @Nullable SpanArgs arg);

}
