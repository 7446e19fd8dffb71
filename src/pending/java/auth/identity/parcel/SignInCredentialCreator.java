/*
 * Rebuilds a SignInCredential from a safe parcel, mapping field ids 1 to 8 onto the id, display,
 * given and family names, profile picture Uri, password, Google ID token and phone number. Any
 * field that never appears reaches the constructor as null.
 */
package auth.identity.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInCredentialCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      // The returned value bounds the loop below, which handles fields until the parcel position
      // reaches it.
      int end = SafeParcelReader.F(parcel);
      String id = null;
      String displayName = null;
      String givenName = null;
      String familyName = null;
      Uri profilePictureUri = null;
      String password = null;
      String googleIdToken = null;
      String phoneNumber = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.y(parcel);
         // Each field is handled by its id alone, so field order in the parcel does not matter and
         // a repeated id keeps its last value.
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            id = SafeParcelReader.o(parcel, header);
            break;
         case 2:
            displayName = SafeParcelReader.o(parcel, header);
            break;
         case 3:
            givenName = SafeParcelReader.o(parcel, header);
            break;
         case 4:
            familyName = SafeParcelReader.o(parcel, header);
            break;
         case 5:
            profilePictureUri = SafeParcelReader.n(parcel, header, Uri.CREATOR);
            break;
         case 6:
            password = SafeParcelReader.o(parcel, header);
            break;
         case 7:
            googleIdToken = SafeParcelReader.o(parcel, header);
            break;
         case 8:
            phoneNumber = SafeParcelReader.o(parcel, header);
            break;
         // Ids outside 1 to 8 are never assigned to any value.
         default:
            SafeParcelReader.E(parcel, header);
         }
      }

      SafeParcelReader.t(parcel, end);
      return new SignInCredential(id, displayName, givenName, familyName, profilePictureUri, password, googleIdToken, phoneNumber);
   }

   @Override
   public Object[] newArray(int size) {
      return new SignInCredential[size];
   }
}
