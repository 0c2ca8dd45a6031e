// Host fix for Robolectric: its ViewAnimator shadow keeps the displayed child in a field of its
// own, while the framework's ViewSwitcher.getNextView() reads the real one, which stays 0. This
// shadow answers getNextView() from the displayed child, as the framework does on a device.
// Registered in robolectric.properties.
package switcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

@Implements(ViewSwitcher.class)
public class ViewSwitcherStandIn extends ShadowViewAnimator {
    @Implementation
    protected View getNextView() {
        return ((ViewGroup) realView).getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }
}
