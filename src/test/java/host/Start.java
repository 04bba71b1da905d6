package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity,
 * against the stand-in server, as a person would: it taps the texts given in -Dstart.taps (comma
 * separated, in order; "#id" taps the view with that id, "#id=text" types text into that field),
 * follows every activity the app starts, and prints each screen (the view trees of all its windows,
 * with their texts) and a PNG of it to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.Binding.class)
public class Start {
    private final Deque<String> taps = new ArrayDeque<>();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private int screens;
    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static int startId;

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        System.setProperty("quting.server", server.baseUrl());
        System.out.println("stand-in server at " + server.baseUrl());
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String given = System.getProperty("start.taps", "");
        for (String tap : given.split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        connectWifi(app);
        // The person allows what the app asks for when the system asks them.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        startServices(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = open(launch);
        while (activity != null) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                show();
                activity = open(next);
            } else if (!taps.isEmpty()) {
                show();
                tap(taps.poll());
            } else {
                show();
                activity = null;
            }
        }
    }

    /** The device is online through Wi-Fi, as a phone usually is. */
    public static void connectWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * The system's part for the manifest's services, which Robolectric does not play: creates each
     * one and registers its real binder, so that bindService connects to it.
     */
    public static void startServices(Application app) throws Exception {
        SERVICES.clear();
        ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            SERVICES.put(info.name, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** Hands the intents of startService calls to their service's onStartCommand, as the system would. */
    public static void deliverStartedServices(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = intent.getComponent() == null ? null : SERVICES.get(intent.getComponent().getClassName());
            if (service != null) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /**
     * The system's part in binding one of the manifest's services (with startServices): as on a
     * device, a start asked for before the bind reaches onStartCommand first, then onBind gives the
     * binder that the connection gets, on the main thread. Tests that bind use it with
     * {@code @Config(shadows = Start.Binding.class)}.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Binding extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Service service = intent.getComponent() == null ? null : SERVICES.get(intent.getComponent().getClassName());
            if (service == null) {
                return super.bindService(intent, connection, flags);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                deliverStartedServices(RuntimeEnvironment.getApplication());
                connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
            });
            return true;
        }
    }

    /** Starts an activity as the system would, or says why it can't. */
    private Activity open(Intent intent) {
        String name = intent.getComponent().getClassName();
        System.out.println("\n>>> start " + name);
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet: the start ends here.");
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the activities that finished, so that their windows leave the screen. */
    private void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                started.remove(controller);
            }
        }
    }

    /** Lets the app's timers run and the stand-in server's replies arrive. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            deliverStartedServices(RuntimeEnvironment.getApplication());
            Thread.sleep(25);
        }
        closeFinished();
    }

    private List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    private void tap(String text) throws InterruptedException {
        List<View> roots = windows();
        String typed = text.startsWith("#") && text.contains("=") ? text.substring(text.indexOf('=') + 1) : null;
        String id = text.startsWith("#") ? text.substring(1, typed == null ? text.length() : text.indexOf('=')) : null;
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id == null ? find(roots.get(i), text) : findId(roots.get(i), id);
            if (view != null && typed != null) {
                System.out.println("\n>>> type \"" + typed + "\" into #" + id);
                ((TextView) view).setText(typed);
                return;
            }
            if (view != null) {
                System.out.println("\n>>> tap \"" + text + "\"");
                while (!view.isClickable() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) {
                        // An item of a list or grid: the list hears the tap, as on a device.
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        return;
                    }
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        System.out.println("\n>>> nothing on screen reads \"" + text + "\"");
    }

    private View findId(View view, String id) {
        int wanted = view.getResources().getIdentifier(id, "id", view.getContext().getPackageName());
        View found = wanted == 0 ? null : view.findViewById(wanted);
        return found != null && found.isShown() ? found : null;
    }

    private View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show() throws Exception {
        screens++;
        File dir = new File("target/start");
        dir.mkdirs();
        List<View> roots = windows();
        System.out.println("\n=== screen " + screens + ": " + roots.size() + " window(s)");
        for (View root : roots) {
            print(root, "");
        }
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, "screen-" + screens + "-" + (i + 1) + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("(picture of window " + (i + 1) + ": " + png.getPath() + ")");
            }
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
