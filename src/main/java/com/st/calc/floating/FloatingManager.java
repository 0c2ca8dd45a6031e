/*
 * Coordinates the floating icon and calculator panel for the rest of the app and tells registered
 * listeners their state. Listeners are held by weak reference and added at most once, as judged by
 * equals. The state is a pair of booleans: whether the icon is showing and whether the panel is
 * visible. Each notification also saves whether either of them is up as the floating-icon
 * preference.
 */
package com.st.calc.floating;

import android.content.Context;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.snail.utilsdk.permission.FloatPermission;
import com.st.calc.settings.DataManager;
import com.st.calc.settings.GeneralSettings;

/**
 * Floating manager
 */
public class FloatingManager {

    private static FloatingManager instance;
    /**
     * Read once, when the manager is created.
     */
    private GeneralSettings preferences = DataManager.getInstance().getGeneralSettings();
    private List<WeakReference<StateListener>> listeners = new ArrayList<>();

    private FloatingManager() {
    }

    public static FloatingManager getInstance() {
        if (instance == null)
            instance = new FloatingManager();
        return instance;
    }

    public void switchToIcon(Context context) {
        // Switches only if the preference is on and overlay permission is granted; listeners are
        // notified either way.
        if(preferences.getFloatingIcon()&& FloatPermission.hasPermission(context)){
            FloatingCalculator.hide();
            FloatingIcon.show(context.getApplicationContext());
        }
        notifyListeners();
    }

    public void addListener(StateListener l, boolean postState) {
        if (l == null)
            return;
        for (WeakReference<StateListener> ref : listeners) {
            StateListener listener = ref.get();
            if (listener != null && listener.equals(l))
                return;
        }
        listeners.add(new WeakReference<>(l));

        if (postState) {
            l.onStateChanged(
                    new Pair<>(FloatingIcon.isShowing(), FloatingCalculator.isVisible()));
        }
    }


    /**
     * Cycles through three cases. A visible panel is hidden; otherwise a showing icon is removed;
     * otherwise the icon is shown, or, without permission, the permission is requested and false
     * is returned.
     */
    public boolean toggleFloating(Context context){
        boolean hasPermission = true;

        if (FloatingCalculator.isVisible()){
            FloatingCalculator.hide();
        }else if (FloatingIcon.isShowing()){
            FloatingIcon.hide();
        }else{
            if(FloatPermission.hasPermission(context)){
                FloatingIcon.show(context.getApplicationContext());
            }else{
                hasPermission = false;
                FloatPermission.requestPermission(context);
            }
        }
        notifyListeners();
        return hasPermission;
    }

    public boolean isFloatingShown(){
        return FloatingCalculator.isVisible() || FloatingIcon.isShowing();
    }

    public void removeListener(StateListener l) {
        if (l == null)
            return;
        Iterator<WeakReference<StateListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            StateListener next = iterator.next().get();
            if (next != null && next.equals(l))
                iterator.remove();
        }
    }

    public void notifyListeners(){

        Pair<Boolean, Boolean> state = new Pair<>(FloatingIcon.isShowing(), FloatingCalculator.isVisible());
        // Persists true when the icon or the panel is up, so the preference follows the current
        // state.
        preferences.setFloatingIcon(state.first || state.second);
        for (WeakReference<StateListener> ref : listeners) {
            StateListener l = ref.get();
            if (l != null)
                l.onStateChanged(state);
        }
    }


    public interface StateListener {
        void onStateChanged(Pair<Boolean, Boolean> state);
    }


}
