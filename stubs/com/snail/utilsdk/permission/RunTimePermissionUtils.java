// Stand-in for the outside utilsdk library's runtime-permission helper: asks through a headless
// framework Fragment and reports to the caller's callback.
package com.snail.utilsdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RunTimePermissionUtils {

    public interface PermissionCallback {
        void onGranted(List<String> allowed);

        void onDenied(List<String> permanentlyDenied, List<String> denied);

        void onCancel();
    }

    public interface RationaleListener {
        void onRationale(Request request);

        interface Request {
            void proceed(boolean go);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Builder newRequest(Context context) {
        return new Builder(context);
    }

    public static class Builder implements RationaleListener.Request {
        private final Context context;
        private String[] permissions = new String[0];
        private PermissionCallback callback;
        private RationaleListener rationale;

        Builder(Context context) {
            this.context = context;
        }

        public Builder permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder callback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder rationale(RationaleListener rationale) {
            this.rationale = rationale;
            return this;
        }

        public void start() {
            for (String p : permissions) {
                if (!hasPermission(context, p)) {
                    if (rationale != null) {
                        rationale.onRationale(this);
                    } else {
                        proceed(true);
                    }
                    return;
                }
            }
            callback.onGranted(new ArrayList<>(Arrays.asList(permissions)));
        }

        @Override
        public void proceed(boolean go) {
            if (!go || !(context instanceof Activity)) {
                callback.onCancel();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.builder = this;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
            fragment.requestPermissions(permissions, 1);
        }

        void onResult(Activity activity, String[] asked, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> permanently = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(asked[i]);
                } else {
                    denied.add(asked[i]);
                    if (!activity.shouldShowRequestPermissionRationale(asked[i])) {
                        permanently.add(asked[i]);
                    }
                }
            }
            if (denied.isEmpty()) {
                callback.onGranted(granted);
            } else {
                callback.onDenied(permanently, denied);
            }
        }
    }

    public static class RequestFragment extends Fragment {
        Builder builder;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (builder != null) {
                builder.onResult(getActivity(), permissions, grantResults);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
