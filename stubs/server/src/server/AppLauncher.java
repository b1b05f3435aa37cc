/*
 * The start: runs the stand-in server, then launches the app under Robolectric (the Android host here)
 * from the manifest's launcher activity, and prints what each screen shows. Steps given in -Dsteps,
 * separated by ';', act as a user would:
 *   type ID TEXT   (TEXT's $SMS is the last code or password sent by SMS)
 *   click ID|TEXT  item ID N (the Nth row of a list)   dialog BUTTON   menu ID   search TEXT
 *   sms (the last SMS code's four digits into txt_number_1..4)   tab N   back
 *   marker N (tap the Nth map marker's info window)
 * -Dposition=lat,lng is the device's last known position (Rouen by default).
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="..."
 */
package server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app screen by screen inside Robolectric. launch() first points the JVM's HTTP proxy
 * at a StandInServer on a free port, grants the location permissions and sets a last known GPS
 * fix. It then starts the manifest's launcher activity and, for each step, calls run, settle and
 * show in that order. The stack holds one controller per open activity: settle pushes activities
 * the app starts and pops those it finishes, and top() is the head of that stack. find and print
 * skip hidden views and every ViewPager page but the current one. lastDialog is set only in show,
 * so a dialog becomes the target of find and of dialog steps only after the printing that follows
 * the step that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private StandInServer server;
    private CharSequence lastToast;
    private Dialog lastDialog;

    @Test
    public void launch() throws Exception {
        server = new StandInServer(Paths.get("stubs/server/data"));
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] position = System.getProperty("position", "49.4432,1.0999").split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(position[0]));
        location.setLongitude(Double.parseDouble(position[1]));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        stack.push(Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup());
        settle();
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank()) continue;
            run(step.trim());
            settle();
            show(step.trim());
        }
        server.stop();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** The view of that id name, or else with that text, on the dialog shown or the page of the screen shown. */
    private View find(String idName) {
        View root = lastDialog != null && lastDialog.isShowing() ? lastDialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        View view = find(root, top().getResources().getIdentifier(idName, "id", top().getPackageName()), idName);
        if (view == null) throw new IllegalArgumentException("nothing on the screen is " + idName);
        return view;
    }

    private static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id && id != 0 || view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = shown(group, group.getChildAt(i)) ? find(group.getChildAt(i), id, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A pager shows only its current page (its layout params know each page's position). */
    private static boolean shown(ViewGroup parent, View child) {
        if (!(parent instanceof ViewPager)) return true;
        int position = ReflectionHelpers.getField(child.getLayoutParams(), "position");
        return position == ((ViewPager) parent).getCurrentItem();
    }

    private void run(String step) throws Exception {
        String[] words = step.split(" ", 3);
        switch (words[0]) {
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2].replace("$SMS", String.valueOf(server.lastSms)) : "");
                break;
            case "sms":
                for (int i = 0; i < 4; i++) ((TextView) find("txt_number_" + (i + 1))).setText(server.lastSms.substring(i, i + 1));
                break;
            case "click":
                View view = find(step.substring(6));
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
                break;
            case "item":
                RecyclerView list = (RecyclerView) find(words[1]);
                list.findViewHolderForAdapterPosition(Integer.parseInt(words[2])).itemView.performClick();
                break;
            case "dialog":
                View button = null;
                for (int which : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
                    View b = lastDialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) lastDialog).getButton(which)
                            : ((androidx.appcompat.app.AlertDialog) lastDialog).getButton(which);
                    if (b != null && ((TextView) b).getText().toString().equalsIgnoreCase(step.substring(7))) button = b;
                }
                button.performClick();
                break;
            case "menu":
                Toolbar toolbar = top().findViewById(top().getResources().getIdentifier("toolbar", "id", top().getPackageName()));
                toolbar.getMenu().performIdentifierAction(top().getResources().getIdentifier(words[1], "id", top().getPackageName()), 0);
                break;
            case "search":
                Toolbar bar = top().findViewById(top().getResources().getIdentifier("toolbar", "id", top().getPackageName()));
                SearchView search = (SearchView) bar.getMenu().findItem(top().getResources().getIdentifier("action_search", "id", top().getPackageName())).getActionView();
                search.setQuery(step.substring(7), true);
                break;
            case "tab":
                ((ViewPager) find("viewpager")).setCurrentItem(Integer.parseInt(words[1]));
                break;
            case "marker":
                markers().get(Integer.parseInt(words[1])).clickInfoWindow();
                break;
            case "back":
                top().onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Runs the main thread while the app waits on the network, following the screens it opens and closes. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.peek().pause().stop();
                try {
                    stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (next != null) {
                System.out.println("  (opens another app: " + next + ")");
            }
            while (top().isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
        }
    }

    private List<Marker> markers() {
        for (Fragment page : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof SupportMapFragment) {
                    GoogleMap[] map = new GoogleMap[1];
                    ((SupportMapFragment) child).getMapAsync(m -> map[0] = m);
                    shadowOf(Looper.getMainLooper()).idle();
                    return map[0].getMarkers();
                }
            }
        }
        throw new IllegalStateException("no map on this screen");
    }

    private void show(String step) {
        Activity activity = top();
        System.out.println("== after '" + step + "': " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        if (activity.getClass().getSimpleName().equals("AdressMapsActivity")) {
            for (Marker marker : markers()) System.out.println("  map marker: " + marker.getTitle() + " - " + marker.getSnippet());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  toast: " + toast);
        lastToast = toast;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof RecyclerView) System.out.println(indent + "[" + name + "] " + ((RecyclerView) view).getAdapter().getItemCount() + " rows");
        if (view instanceof ViewPager)
            System.out.println(indent + "[" + name + "] page " + (((ViewPager) view).getCurrentItem() + 1) + " of " + ((ViewPager) view).getAdapter().getCount());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String line = "[" + name + "] " + text.getText();
            if (view instanceof EditText && text.getHint() != null) line += " (" + text.getHint() + ")";
            if (text.getError() != null) line += " ! " + text.getError();
            if (text.length() > 0 || view instanceof EditText) System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (shown(group, group.getChildAt(i))) print(group.getChildAt(i), indent);
        }
    }
}
