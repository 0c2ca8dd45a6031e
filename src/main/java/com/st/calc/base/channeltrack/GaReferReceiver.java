/*
 * Sorts the referrer string from a broadcast into attribution fields kept by DataManager: a
 * buy-user flag, a media source and a campaign. Small extract helpers read the '&'-separated
 * key=value referrer. The branch is chosen by utm_source, or, when there is none, by whether the
 * referrer is empty and by its pid. The result is then logged. Users already flagged as bought
 * return before any change. Otherwise a ReferrerDelayTask may be posted to the main looper five
 * seconds later, depending on the attribution's second-buy and request flags.
 */
package com.st.calc.base.channeltrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.st.calc.L;
import com.st.calc.settings.DataManager;

public class GaReferReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent ends handling at once, so no attribution is written and nothing is
        // scheduled.
        if (intent == null) {
            return;
        }
        L.i("GaReferReceiver::onReceive intent = " + intent.toString());
        String referer = intent.getStringExtra("referrer");
        L.i("GaReferReceiver::onReceive referer = " + referer);

        // Once the buy-user flag is set, every later referrer is ignored, including the
        // delayed-task scheduling below.
        if (DataManager.getInstance().getAttribution().isBuyUser()) {
            L.i("GaReferReceiver:isBuyUser");
            return;
        }

        // Null when the referrer is empty or has no piece holding a value for utm_source. That
        // case goes to the emptiness and pid rules below.
        String source = extractUtmSource(referer);
        if (source != null) {
            // Matching is case-insensitive, so GA_S2S also marks a buy user. The campaign is
            // replaced only when the referrer carries one.
            if (source.equalsIgnoreCase("ga_s2s")) {
                DataManager.getInstance().getAttribution().setBuyUser(true);
                DataManager.getInstance().getAttribution().setMediaSource("ga_s2s");

                String campaign = extractUtmCampaign(referer);
                if (campaign != null) {
                    DataManager.getInstance().getAttribution().setCampaign(campaign);
                }
            } else if (source.equalsIgnoreCase("self_commend")) {
                // Sets the media source and campaign but leaves the buy-user flag as it was.
                DataManager.getInstance().getAttribution().setMediaSource("self_commend");

                String campaign = extractUtmCampaign(referer);
                if (campaign != null) {
                    DataManager.getInstance().getAttribution().setCampaign(campaign);
                }
            } else {
                // Any other utm_source counts as organic. Here the utm_medium value is what gets
                // stored as the campaign.
                DataManager.getInstance().getAttribution().setMediaSource("organic");

                String medium = extractUtmMedium(referer);
                if (medium != null) {
                    DataManager.getInstance().getAttribution().setCampaign(medium);
                }
            }

            L.i("AF-buyuser:" + DataManager.getInstance().getAttribution().isBuyUser()
                    + ", ms:" + DataManager.getInstance().getAttribution().getMediaSource()
                    + ", cam:" + DataManager.getInstance().getAttribution().getCampaign());
        } else {
            // No referrer at all: an earlier af_organic source becomes af_null and an unset one
            // becomes null. Any other stored source, and its buy flag, is left as it was.
            if (TextUtils.isEmpty(referer)) {

                if ("af_organic".equalsIgnoreCase(DataManager.getInstance().getAttribution().getMediaSource())) {
                    DataManager.getInstance().getAttribution().setBuyUser(false);

                    DataManager.getInstance().getAttribution().setMediaSource("af_null");
                } else {
                    if (TextUtils.isEmpty(DataManager.getInstance().getAttribution().getMediaSource())) {
                        DataManager.getInstance().getAttribution().setBuyUser(false);
                        DataManager.getInstance().getAttribution().setMediaSource("null");
                    }
                }

            } else if ("appia_int".equalsIgnoreCase(extractPid(referer))) {
                // A pid of appia_int, including a percent-encoded one, marks a free install rather
                // than a bought one.
                DataManager.getInstance().getAttribution().setMediaSource("af_free");
                DataManager.getInstance().getAttribution().setBuyUser(false);
            } else {
                // A referrer with neither a utm_source nor that pid counts as other, keeping an
                // af_ prefix when the earlier source was af_organic.
                if ("af_organic".equalsIgnoreCase(
                        DataManager.getInstance().getAttribution().getMediaSource())) {
                    DataManager.getInstance().getAttribution().setMediaSource("af_other");
                } else {
                    DataManager.getInstance().getAttribution().setMediaSource("other");
                }

                DataManager.getInstance().getAttribution().setBuyUser(false);
            }
        }

        // Bought users always schedule the delayed task. Others schedule only when neither
        // isSecondBuyUser nor isAbRequested holds.
        boolean schedule = true;
        if (!DataManager.getInstance().getAttribution().isBuyUser()) {
            if (!DataManager.getInstance().getAttribution().isSecondBuyUser()
                    && !DataManager.getInstance().getAttribution().isAbRequested()) {
                // Marked before posting, so the isAbRequested check above can stop repeat
                // scheduling.
                DataManager.getInstance().getAttribution().markAbRequested();
            } else {
                schedule = false;
            }
        }

        if (schedule) {
            // The Handler is bound to the main looper, so the task runs on the UI thread about
            // 5000 ms later, after onReceive has returned.
            new Handler(Looper.getMainLooper()).postDelayed(new ReferrerDelayTask(this), 5000);
        }
    }

    /**
     * Splits on '&' and returns the text after the first '=' in the first piece containing
     * utm_source. For example, 'utm_source=ga_s2s&utm_campaign=x' gives 'ga_s2s'. A piece like
     * 'utm_source=' with no value is skipped, and a value holding another '=' is cut there.
     */
    private String extractUtmSource(String utm) {
        if (TextUtils.isEmpty(utm)) {
            return null;
        }
        String[] table = utm.split("&");
        if (table != null && table.length >= 0) {
            for (String item : table) {
                if (item != null && item.contains("utm_source")) {
                    String[] eles = item.split("=");
                    if (eles != null && eles.length > 1) {
                        return eles[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike the utm helpers, this first turns the encoded forms %26 and %3D (upper case only)
     * back into '&' and '='. So 'pid%3Dappia_int%26c%3D1' becomes 'pid=appia_int&c=1' and yields
     * 'appia_int'.
     */
    private String extractPid(String utm) {
        if (TextUtils.isEmpty(utm)) {
            return null;
        }

        String deleteUtm = utm;
        deleteUtm = deleteUtm.replace("%26", "&");
        deleteUtm = deleteUtm.replace("%3D", "=");

        String[] table = deleteUtm.split("&");
        if (table != null && table.length >= 0) {
            for (String item : table) {
                if (item != null && item.contains("pid")) {
                    String[] eles = item.split("=");
                    if (eles != null && eles.length > 1) {
                        return eles[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same parsing as extractUtmSource but for utm_campaign. The match is a substring test, so any
     * piece merely containing that text also matches.
     */
    private String extractUtmCampaign(String utm) {
        if (TextUtils.isEmpty(utm)) {
            return null;
        }
        String[] table = utm.split("&");
        if (table != null && table.length >= 0) {
            for (String item : table) {
                if (item != null && item.contains("utm_campaign")) {
                    String[] eles = item.split("=");
                    if (eles != null && eles.length > 1) {
                        return eles[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same parsing for utm_medium, whose value the organic branch stores as the campaign.
     */
    private String extractUtmMedium(String utm) {
        if (TextUtils.isEmpty(utm)) {
            return null;
        }
        String[] table = utm.split("&");
        if (table != null && table.length >= 0) {
            for (String item : table) {
                if (item != null && item.contains("utm_medium")) {
                    String[] eles = item.split("=");
                    if (eles != null && eles.length > 1) {
                        return eles[1];
                    }
                }
            }
        }
        return null;
    }
}
