/*
 * Checks how broadcasts reach the app's receivers under Robolectric. Install-referrer broadcasts
 * are sent with various referrer strings, and the attribution that DataManager then holds is read
 * back. The boot broadcast check relies on the log line written under the DaemonManager tag.
 */
package com.st.calc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.st.calc.AppRule;
import com.st.calc.base.channeltrack.GaReferReceiver;
import com.st.calc.settings.DataManager;
import com.st.calc.settings.MediaSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ReceiverTest extends AppRule {

    /**
     * Sends the referrer broadcast to this package and leaves out the extra when given null. It
     * settles so the receiver can run, then returns the attribution as it stands after that
     * broadcast.
     */
    private MediaSource referrer(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle(100);
        return DataManager.getInstance().getAttribution();
    }

    @Test
    public void paidReferrerMarksABoughtUserAndKeepsIt() {
        MediaSource media = referrer("utm_source=ga_s2s&utm_campaign=spring");
        assertTrue(media.isBuyUser());
        assertEquals("ga_s2s", media.getMediaSource());
        assertEquals("spring", media.getCampaign());
        // A later organic referrer does not replace an already recorded paid source.
        media = referrer("utm_source=google-play&utm_medium=organic");
        assertEquals("ga_s2s", media.getMediaSource());
    }

    @Test
    public void otherSourcesAreOrganicOrOther() {
        MediaSource media = referrer("utm_source=google-play&utm_medium=search");
        assertFalse(media.isBuyUser());
        assertEquals("organic", media.getMediaSource());
        assertEquals("search", media.getCampaign());
        // A referrer with none of the utm fields counts as other.
        assertEquals("other", referrer("pid=x").getMediaSource());
        // The percent-encoded referrer is mapped to af_free.
        assertEquals("af_free", referrer("a=1%26pid%3Dappia_int").getMediaSource());
    }

    @Test
    public void mainReceiverHandsBootToTheDaemon() {
        ShadowLog.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        settle(100);
        // The first line logged under that tag has to name the boot action.
        assertTrue(ShadowLog.getLogsForTag("DaemonManager").get(0).msg.contains(Intent.ACTION_BOOT_COMPLETED));
    }
}
