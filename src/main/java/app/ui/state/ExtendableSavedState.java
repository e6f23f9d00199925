/*
 * Saved view state that carries a map of String keys to Bundles alongside the parent state, so
 * several components can store their state under separate keys. Writing puts the parent state
 * first, then the entry count, then the keys and the Bundles as two arrays in the same index
 * order. The parcel constructor reads them back in that order and pairs keys with Bundles by
 * index.
 */
package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that adds String-keyed Bundles to what AbsSavedState already carries.
 */
public class ExtendableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator();
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count written by writeToParcel sizes both arrays, so the keys and Bundles must be
        // read with exactly that length and in this order.
        int readInt = parcel.readInt();
        String[] strArr = new String[readInt];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[readInt];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(readInt);
        for (int i = 0; i < readInt; i++) {
            this.states.put(strArr[i], bundleArr[i]);
        }
    }

    @Override 
    public void writeToParcel(Parcel parcel, int i) {
        // The parent state goes first because the AbsSavedState parcel constructor reads it before
        // this class reads anything.
        parcel.writeParcelable(getSuperState(), i);
        int size = this.states.size();
        parcel.writeInt(size);
        String[] strArr = new String[size];
        Bundle[] bundleArr = new Bundle[size];
        for (int index = 0; index < size; index++) {
            strArr[index] = this.states.keyAt(index);
            bundleArr[index] = this.states.valueAt(index);
        }
        parcel.writeStringArray(strArr);
        parcel.writeTypedArray(bundleArr, 0);
    }

    @Override 
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ExtendableSavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" states=");
        sb.append(this.states);
        sb.append("}");
        return sb.toString();
    }

    public static final class ClassLoaderCreator implements android.os.Parcelable.ClassLoaderCreator<ExtendableSavedState> {
        @Override 
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            // This path has no class loader, so the parent state is read with null.
            return new ExtendableSavedState(parcel, null);
        }

        @Override 
        public ExtendableSavedState[] newArray(int i) {
            return new ExtendableSavedState[i];
        }

        @Override // android.os.Parcelable.ClassLoaderCreator
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }
    }
}
