/*
 * An underline span whose draw step turns underlining on and which reports span type id 6. It
 * writes nothing to a Parcel, and describeContents returns 0.
 */
package cn.lanlavo.international.modules.textattr.m;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;

@SuppressLint("ParcelCreator")
public class AgsUnderlineSpan extends UnderlineSpan implements UpdateAppearance {
    
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
    
    @Override
    public int getSpanTypeId() {
        return 6;
    }
}
