/*
 * Rebuilds a SignInPassword from a safe parcel, reading field 1 as the id string and field 2 as
 * the password string and skipping any other field ids.
 */
package auth.identity.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInPasswordCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String id = null;
      String password = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         // The nested checks act as a switch: id 1 sets the id, id 2 sets the password, and
         // anything else is skipped.
         if (fieldId != 1) {
            if (fieldId != 2) {
               SafeParcelReader.skipUnknownField(parcel, header);
            } else {
               password = SafeParcelReader.createString(parcel, header);
            }
         } else {
            id = SafeParcelReader.createString(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      // Either value stays null when its field is missing from the parcel.
      return new SignInPassword(id, password);
   }

   @Override
   public Object[] newArray(int size) {
      return new SignInPassword[size];
   }
}
