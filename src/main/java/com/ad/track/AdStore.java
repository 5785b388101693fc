/*
 * Process-wide singleton that holds the current ad list and a ready flag. getItems returns the
 * backing list itself, so callers see later reset and addItem changes. reset also clears ready, so
 * a refill must be followed by setReady(true).
 */
package com.ad.track;

import java.util.ArrayList;
import java.util.List;

public final class AdStore {
    private static AdStore instance = null;
    private ArrayList<AdItem> items = new ArrayList<>();

    public final Boolean getReady() {
        return ready;
    }

    protected final void setReady(Boolean ready) {
        this.ready = ready;
    }

    private Boolean ready = false;

    private AdStore(){
        ready = false;
    }

    public static synchronized AdStore getInstance() {
        if (instance == null) {
            instance = new AdStore();
        }
        return instance;
    }

    protected final void reset() {
        items.clear();
        ready = false;
    }

    public final List<AdItem> getItems() {
        return items;
    }

    protected final void addItem(AdItem item) {
        items.add(item);
    }

}
