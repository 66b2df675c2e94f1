package com.telratix.pokemongui.ModelNewTrailer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// The movies of a TheMovieDB list, handed to the trailer pager in one extra.
public class RecyclerListItem implements Serializable {
    private ArrayList<RecyclerItem> items;

    public RecyclerListItem(List<RecyclerItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<RecyclerItem> getItems() {
        return items;
    }
}
