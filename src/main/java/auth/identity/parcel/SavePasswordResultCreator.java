/*
 * Deserializes a SavePasswordResult from a safe parcel, keeping only field 1, a PendingIntent, and
 * skipping all other fields.
 */
package auth.identity.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SavePasswordResultCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      PendingIntent intent = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         if (SafeParcelReader.getFieldId(header) != 1) {
            SafeParcelReader.skipUnknownField(parcel, header);
         } else {
            // A repeated field 1 overwrites the earlier value, so the last occurrence wins.
            intent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new SavePasswordResult(intent);
   }

   @Override
   public Object[] newArray(int size) {
      // Returns a typed array so Parcel can build arrays of SavePasswordResult rather than plain
      // Object.
      return new SavePasswordResult[size];
   }
}
