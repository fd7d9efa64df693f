package app.version;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class TargetSdkVersionProvider implements v7.f_2.a_2 {

    public static final TargetSdkVersionProvider INSTANCE = new TargetSdkVersionProvider();

    @Override
    public final String a(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        // Without ApplicationInfo this returns an empty string; otherwise the target SDK number as
        // text.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }
}
