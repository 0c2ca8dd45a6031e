/*
 * Static helpers that report facts about the app and the running process: text from the raw svn
 * and uid resources, version code and name, app label, process name and installer package. They
 * also turn a string map into JSON, open an email chooser for feedback and set immersive system UI
 * flags. Most helpers catch failures and return a fixed fallback instead of throwing. Callers
 * therefore need to check for values such as 0, "", "unknown", "1", "100" or null.
 */
package com.st.calc.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.DeviceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class AppInfo {

    /**
     * Reads only the first line of the svn resource and trims it. An empty resource or any failure
     * leaves the default "1".
     */
    public static String getSvnVersion(Context context) {
        String svn="1";
        InputStream inputStream = null;
        BufferedReader bufferReader = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.svn);
            bufferReader =new BufferedReader(new InputStreamReader(inputStream));
            String line=bufferReader.readLine();
            if(line!=null) {
                svn=line.trim();
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }finally {
            if(inputStream!=null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return svn;
    }
    /**
     * 获取应用程序versionCode
     * @param context
     * @return versionCode
     */
    public static int getVersionCode(Context context) {
        PackageManager manager;
        PackageInfo info = null;
        String packageName = context.getPackageName();
        try {
            manager = context.getPackageManager();
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // info stays null when the package lookup fails, which gives 0.
        if (info == null) {
            return 0;
        }
        return info.versionCode;
    }

    /**
     * 获取应用程序的名字
     * @param context
     * @return 应用程序名字
     */
    public static String getAppName(Context context) {
        // Returns the label from the app's ApplicationInfo, or "" when the package lookup fails;
        // other exceptions reach the caller.
        PackageManager packageManager = null;
        String packageName = context.getPackageName();
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            applicationInfo = packageInfo.applicationInfo;
            return applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取应用程序versionName
     * @param context 上下文
     * @return String
     */
    public static String getVersionName(Context context) {
        PackageManager pm;
        PackageInfo pi = null;
        String version = "unknown";
        try {
            pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // String concatenation turns a null versionName into the text "null"; it does not
                // keep "unknown".
                version = "" + pi.versionName;
            }
        } catch (Exception e) {
        }
        return version;
    }

    public static String getProcessName(Context context) {
        try {
            final int pid = android.os.Process.myPid();
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Returns the name of the entry whose pid matches this process. No match gives null,
            // and a null list raises an exception that the catch also turns into null.
            for (final ActivityManager.RunningAppProcessInfo procInfo : activityManager.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String toJson(Map<String, String> map) {
        // A null or empty map gives null, not "{}". A failure while building the JSON also gives
        // null.
        if (map == null || map.isEmpty()) {
            return null;
        }

        String dataString = null;
        try {
            JSONObject jsonObject = new JSONObject(map);
            dataString = jsonObject.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return dataString;
    }


    public static void sendFeedback(Context context, String address) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
            StringBuilder sb = new StringBuilder();
            // The subject has the form Feedback_<label><versionName>_<model>_<device info>, with
            // no separator between label and version. A null or empty Build.MODEL adds nothing
            // before its underscore.
            sb.append("Feedback_").append(getAppName(context)).append(getVersionName(context)).append('_');
            sb.append(TextUtils.isEmpty(Build.MODEL)?"":Build.MODEL).append("_");
            sb.append(DeviceUtil.getDeviceInfo(context));
            intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // Any failure while building or starting the chooser is ignored, so the call may show
            // nothing.
            context.startActivity(Intent.createChooser(intent, "Select email application."));
        } catch (Throwable t) {
        }
    }

    public static String getUid(Context context) {
        // The stream is opened before the try, so a failure to open reaches the caller instead of
        // returning "100".
        InputStream inputStream = context.getResources().openRawResource(R.raw.uid);
        String uid="100";
        byte b[] = new byte[1024];
        int count;
        try {
            // Only one read of at most 1024 bytes is made, so longer content is cut. An empty
            // resource, where read returns -1, keeps "100".
            if ((count = inputStream.read(b)) > 0) {
                byte by[] = new byte[count];
                for (int i = 0; i < count; i++) {
                    by[i] = b[i];
                }
                // The bytes decode with the platform default charset. trim then drops outer
                // whitespace and replaceAll drops inner newlines, so "12\n34\n" becomes "1234".
                uid =new String(by).trim();
                if(by!=null){
                    if(uid.contains("\n")){
                        uid = uid.replaceAll("\n","");
                    }
                }
            } else {
                uid="100";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }catch (Error error){
            error.printStackTrace();
        }finally {
            try {
                if(inputStream!=null){
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return uid;
    }


    public static void setImmersiveMode(Activity activity, boolean enabled) {
        // Passing false, or running below KitKat, changes no flags, so this method never leaves
        // immersive mode.
        if(enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            View decorView = activity.getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again.
            // The LAYOUT flags keep content laid out as if the bars were hidden.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN           // hide status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        }
    }

    /**
     * The package that installed the app, or null when unknown.
     */
    public static String getInstallSource(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // API 30 and up read the installer from getInstallSourceInfo, and older levels use
            // getInstallerPackageName. Any exception, such as an unknown package name, gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
