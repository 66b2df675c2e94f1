/*
 * Callback for list items: a click with its view and position, or a selection.
 */
package com.telratix.pokemongui.listener;

import android.view.View;

public interface ItemListener<T> {
    void onItemClick(View view, int position, T item);

    void onItemSelected(T item);
}
