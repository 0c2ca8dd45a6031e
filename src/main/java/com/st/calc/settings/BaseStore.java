/*
 * Base for settings stores that cache values read from a shared Preferences instance and tell
 * registered listeners when values change. The constructor fetches the preferences before any
 * subclass code runs, so subclass constructors and field initializers can read prefs at once.
 * Listeners are held through weak references, so registering one never keeps it alive. Entries
 * whose referent was collected are skipped, not removed. Subclasses decide when to call
 * notifyListeners; nothing here fires it on its own.
 */
package com.st.calc.settings;

import com.snail.utilsdk.Preferences;
import com.snail.utilsdk.PreferencesProvider;
import com.st.calc.MainApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseStore {
    /** Simple value store. */
    protected Preferences prefs;
    private List<WeakReference<BaseStoreListener>> listeners;

    public BaseStore() {
        this.listeners = new ArrayList<>();
        this.prefs = PreferencesProvider.get(MainApp.getAppContext());
    }

    /**
     * A listener must not add or remove listeners inside onChanged, since the ArrayList iterator
     * would then throw ConcurrentModificationException.
     */
    public void notifyListeners() {
        if (this.listeners != null && this.listeners.size() != 0) {
            Iterator<WeakReference<BaseStoreListener>> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                WeakReference<BaseStore.BaseStoreListener> wk = iterator.next();
                BaseStore.BaseStoreListener listener = wk.get();
                if (listener != null) {
                    listener.onChanged();
                }
            }

        }
    }

    /**
     * The loop walks the list until it finds a live entry equal to listener, then returns without
     * adding. If it reaches the end instead, it appends the listener and, when notifyNow is set,
     * calls it once right away.
     */
    public void addListener(BaseStore.BaseStoreListener listener, boolean notifyNow) {
        if (listener != null) {
            Iterator<WeakReference<BaseStoreListener>> iterator = this.listeners.iterator();

            BaseStore.BaseStoreListener l;
            do {
                if (!iterator.hasNext()) {
                    this.listeners.add(new WeakReference<>(listener));
                    if (notifyNow) {
                        listener.onChanged();
                    }

                    return;
                }

                WeakReference<BaseStore.BaseStoreListener> wk = iterator.next();
                l = wk.get();
            } while (l == null || !l.equals(listener));

        }
    }

    /**
     * Removes every live entry equal to listener; cleared references stay in the list.
     */
    public void removeListener(BaseStore.BaseStoreListener listener) {
        if (listener != null) {
            Iterator<WeakReference<BaseStoreListener>> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                WeakReference<BaseStore.BaseStoreListener> wk = iterator.next();
                BaseStore.BaseStoreListener l = wk.get();
                if (l != null && l.equals(listener)) {
                    iterator.remove();
                }
            }

        }
    }

    public interface BaseStoreListener {
        void onChanged();
    }
}
