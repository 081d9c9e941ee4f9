/*
 * Stand-in for the companion app: it drives this app only through the exported provider, as the
 * companion does, writing ATSControl columns with update_atscontrol and reading the feeds back.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

public final class Companion {
    private Companion() {
    }

    /** Installs the companion app (its package and launcher activity) in the device's package manager. */
    public static void install() {
        ComponentName launcher = new ComponentName(ETrackECMLinkApplication.certifiedApplicationId,
                ETrackECMLinkApplication.certifiedApplicationId + ".MainActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = launcher.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = launcher.getPackageName();
        packages.installPackage(info);
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
    }

    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Writes one ATSControl column through update_atscontrol. */
    public static int updateAtsControl(String column, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof Number) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, String.valueOf(value));
        }
        return resolver().update(DirectConnectCommon.CONTENT_URI_UPDATE_ATSCONTROL, values, "ATS = ?", new String[]{"ATS"});
    }

    /** Writes the selected vehicle's VIN and the driver's ID, each where given (not ""). */
    public static void selectVehicleAndDriver(String vin, String driverID) {
        if (!vin.isEmpty()) {
            updateAtsControl("VIN", vin);
        }
        if (!driverID.isEmpty()) {
            updateAtsControl("DriverID", driverID);
        }
    }

    public static void selectConnection(String ecmConnectionID) {
        updateAtsControl("ECMConnectionID", ecmConnectionID);
    }

    /** The hosfeed rows, each as column=value text. */
    public static List<ContentValues> hosFeed() {
        return rows(resolver().query(DirectConnectCommon.CONTENT_URI_READ_All_HOS_FEED_AS_CURSOR, null, null, null, null));
    }

    public static ContentValues atsControl() {
        return rows(resolver().query(DirectConnectCommon.CONTENT_URI_READ_ALL_ATSCONTROL_AS_CURSOR, null, null, null, null)).get(0);
    }

    static List<ContentValues> rows(Cursor cursor) {
        List<ContentValues> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            rows.add(row);
        }
        return rows;
    }
}
