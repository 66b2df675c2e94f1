/*
 * Marker type adding nothing to Parcelable; parseObject returns this type.
 */
package com.telratix.pokemongui.Model;

import android.os.Parcelable;

public interface ModelParcel extends Parcelable {

}
