/*
 * Each overridden mutator first changes the list, then tells the one registered listener; with no
 * listener set, the list acts as a plain ArrayList.
 */
package com.evdevex.calendar;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that tells its listener of each change.
 */
public class ObservableArrayList<T> extends ArrayList<T> {

    public interface OnCollectionChangedListener {
        void onAddAll(int length);

        void onAddObject(Object object);

        void onRemoveObject(Object object);

        void onAddIndex(int index, Object object);

        void onSetObject(int index, Object object);

        void onRemoveIndex(int index, Object object);

        void onClearList();
    }

    private OnCollectionChangedListener onCollectionChangedListener;

    /**
     * Only one listener is held; a new call replaces it and null stops the notices.
     */
    public void setOnCollectionChangedListener(OnCollectionChangedListener listener) {
        this.onCollectionChangedListener = listener;
    }

    @Override
    public boolean add(T object) {
        boolean added = super.add(object);
        if (onCollectionChangedListener != null) {
            onCollectionChangedListener.onAddObject(object);
        }
        return added;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        if (onCollectionChangedListener != null) {
            onCollectionChangedListener.onAddIndex(index, object);
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // onAddAll gets the size of the given collection and fires even when it is empty and
        // nothing was added.
        boolean added = super.addAll(collection);
        if (onCollectionChangedListener != null) {
            onCollectionChangedListener.onAddAll(collection.size());
        }
        return added;
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        if (onCollectionChangedListener != null) {
            // The listener gets the new element; the replaced one is only returned to the caller.
            onCollectionChangedListener.onSetObject(index, object);
        }
        return old;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = super.remove(object);
        // Fires only when an equal element was found and removed; a miss stays silent.
        if (removed && onCollectionChangedListener != null) {
            onCollectionChangedListener.onRemoveObject(object);
        }
        return removed;
    }

    @Override
    public T remove(int index) {
        // An index out of range throws from super.remove before any notice.
        T removed = super.remove(index);
        if (onCollectionChangedListener != null) {
            onCollectionChangedListener.onRemoveIndex(index, removed);
        }
        return removed;
    }

    @Override
    public void clear() {
        // Fires even if the list was already empty.
        super.clear();
        if (onCollectionChangedListener != null) {
            onCollectionChangedListener.onClearList();
        }
    }
}
