/*
 * Rebuilds a BeginSignInResult from a safe parcel by walking its field headers, keeping field 1 as
 * a PendingIntent and skipping every other field.
 */
package auth.identity.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BeginSignInResultCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      PendingIntent intent = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         // Other ids are skipped using the size in their header, so extra fields don't break
         // reading; if field 1 never appears, the result holds a null intent.
         if (SafeParcelReader.getFieldId(header) != 1) {
            SafeParcelReader.skipUnknownField(parcel, header);
         } else {
            intent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new BeginSignInResult(intent);
   }

   @Override
   public Object[] newArray(int size) {
      return new BeginSignInResult[size];
   }
}
