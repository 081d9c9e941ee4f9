/*
 * The README's run: starts the stand-ins, then the app as Android's launcher does, plays the
 * companion app's part by writing the vehicle's VIN (-Dvin) and the driver's ID (-Ddriver) where
 * given, then the ECMConnectionID given (-Decm), through the provider,
 * attaches the device stand-in that ID needs (fed from -Dfeed), turns the main looper for
 * -Dseconds, and prints what the screen shows and what the provider gives back.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        String ecm = System.getProperty("ecm", "");
        String feed = System.getProperty("feed", "");
        long seconds = Long.getLong("seconds", 40);
        MainActivity activity = StandIns.startApp(ecm, feed, System.getProperty("vin", ""), System.getProperty("driver", ""));
        StandIns.whileRunning(ecm, activity);
        Launcher.runFor(seconds * 1000);
        print(activity);
    }

    static void print(MainActivity activity) {
        System.out.println("== screen ==");
        for (int id : new int[]{R.id.tvTest, R.id.tvErrorMessage, R.id.tvHeaderLineRight, R.id.tvECMLinkFooter}) {
            TextView view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
        }
        StringBuilder buttons = new StringBuilder("visible buttons:");
        visibleButtons(activity.getWindow().getDecorView(), buttons);
        System.out.println(buttons);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("last dialog: " + shadowOf(dialog).getMessage());
        }
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== provider: read_all_hosfeed_as_cursor ==");
        Companion.hosFeed().forEach(System.out::println);
        System.out.println("== provider: ATSControl ==");
        System.out.println(Companion.atsControl());
    }

    private static void visibleButtons(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            out.append(" [").append(((Button) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleButtons(group.getChildAt(i), out);
            }
        }
    }
}
