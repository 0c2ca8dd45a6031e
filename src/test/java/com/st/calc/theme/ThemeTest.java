/*
 * Drives the skin switch end to end under Robolectric. It opens the main screen and the theme
 * settings screen, then taps the second of the two theme rows. The still-open main screen's input
 * text colour, a keyboard key's icon drawable, the settings title bar background and the row
 * selection marks must then all match the second skin's _1 resources. Last, it drops the
 * SkinManager singleton and starts a new one to check that the choice was kept.
 */
package com.st.calc.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.main.MainActivity;
import com.st.calc.main.keyboard.KeyItemView;
import com.st.calc.view.TitleBarView;
import com.st.skin.manager.core.SkinManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class ThemeTest extends AppRule {

    /**
     * The colour is read with a null theme, so expected values come straight from the app's colour
     * resources.
     */
    private int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id, null);
    }

    @Test
    public void tappingTheSecondSkinRecoloursOpenScreens() throws Exception {
        MainActivity main = startMain();
        TextView input = main.findViewById(R.id.in_text);
        // a key attached again, as on a page re-attach, still follows the skin
        KeyItemView back = main.findViewById(R.id.kb_back);
        reattach(back);
        // Kept before the switch so that assertNotSame can show the key later holds a different
        // drawable object.
        Drawable icon = back.getIcon().getDrawable();
        assertEquals(color(R.color.calc_display_text_in), input.getCurrentTextColor());

        ThemeSettingActivity themes = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
        // The list's first child holds the rows. Before any tap, only the first row shows its
        // selection mark.
        ViewGroup rows = (ViewGroup) ((ViewGroup) themes.findViewById(R.id.theme_rv)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.sel_img).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.sel_img).getVisibility());

        rows.getChildAt(1).performClick();
        settle(100);
        assertEquals(color(R.color.calc_display_text_in_1), input.getCurrentTextColor());
        assertNotSame(icon, back.getIcon().getDrawable());
        TitleBarView title = themes.findViewById(R.id.action_title_view);
        assertEquals(color(R.color.main_top_bg_1), ((ColorDrawable) title.getBackground()).getColor());
        // Looked up again instead of reusing the earlier reference, so the checks read whatever
        // rows the list shows after the click.
        rows = (ViewGroup) ((ViewGroup) themes.findViewById(R.id.theme_rv)).getChildAt(0);
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.sel_img).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.sel_img).getVisibility());

        // a new process keeps the chosen skin; resources without a skin version stay the default
        Field instance = SkinManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(color(R.color.main_front_1), SkinManager.getInstance().getColor(R.color.main_front));
        assertEquals(color(R.color.keyboard_guide_color), SkinManager.getInstance().getColor(R.color.keyboard_guide_color));
    }
}
