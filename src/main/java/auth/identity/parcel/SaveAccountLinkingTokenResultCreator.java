/*
 * Reads a SaveAccountLinkingTokenResult back from a safe parcel, where field 1 carries the
 * PendingIntent and any other field id is skipped.
 */
package auth.identity.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SaveAccountLinkingTokenResultCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      // The returned value is the parcel position just past this object, and the loop below reads
      // fields only up to it.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      PendingIntent intent = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         if (SafeParcelReader.getFieldId(header) != 1) {
            SafeParcelReader.skipUnknownField(parcel, header);
         } else {
            intent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
         }
      }

      // Throws if reading did not stop exactly at that position, so a size mismatch fails here
      // instead of disturbing later reads from the parcel.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new SaveAccountLinkingTokenResult(intent);
   }

   @Override
   public Object[] newArray(int size) {
      return new SaveAccountLinkingTokenResult[size];
   }
}
