/*
 * Gives a Firebase library version extractor that reports the app's target SDK level as a decimal
 * string, for example 33 becomes "33", or returns an empty string when the context has no
 * ApplicationInfo.
 */
package app.version;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class TargetSdkVersionProvider implements LibraryVersionComponent.VersionExtractor<Context> {

    public static final TargetSdkVersionProvider INSTANCE = new TargetSdkVersionProvider();

    @Override
    public final String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }
}
