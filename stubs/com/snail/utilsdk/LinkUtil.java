// Stand-in for the outside utilsdk library's LinkUtil: hands a link to whichever app opens it.
package com.snail.utilsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkUtil {
    public static void openUri(Context context, String uri, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
