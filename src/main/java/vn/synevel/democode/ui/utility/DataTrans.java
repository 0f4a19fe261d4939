/*
 * Packs a Firebase user and a photo Uri into one Parcelable so both can travel together between
 * Android components. CREATOR rebuilds it through the Parcel constructor, which reads the values
 * in the order writeToParcel wrote them.
 */
package vn.synevel.democode.ui.utility;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.FirebaseUser;

public class DataTrans implements Parcelable {
    private FirebaseUser firebaseUser;
    private Uri personPhoto;

    public DataTrans(FirebaseUser firebaseUser, Uri personPhoto) {
        this.firebaseUser = firebaseUser;
        this.personPhoto = personPhoto;
    }

    /**
     * Reads must follow the write order in writeToParcel, user first and then photo; swapping
     * either side would mismatch the two fields.
     */
    protected DataTrans(Parcel in) {
        firebaseUser = in.readParcelable(FirebaseUser.class.getClassLoader());
        personPhoto = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<DataTrans> CREATOR = new Creator<DataTrans>() {
        @Override
        public DataTrans createFromParcel(Parcel in) {
            return new DataTrans(in);
        }

        @Override
        public DataTrans[] newArray(int size) {
            return new DataTrans[size];
        }
    };

    public Uri getPersonPhoto() {
        return personPhoto;
    }

    public FirebaseUser getFirebaseUser() {
        return firebaseUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The incoming flags are passed to both nested values unchanged.
        dest.writeParcelable(firebaseUser, flags);
        dest.writeParcelable(personPhoto, flags);
    }
}
