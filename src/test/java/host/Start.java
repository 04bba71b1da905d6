package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity,
 * against the stand-in server, as a person would: it taps the texts given in -Dstart.taps (comma
 * separated, in order; "#id" taps the view with that id, "#id=text" types text into that field,
 * "#id!send" (or !search, !done) presses that key of the keyboard in that field),
 * follows every activity the app starts, and prints each screen (the view trees of all its windows,
 * with their texts) and a PNG of it to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTimeAudioTrack.class, Start.Binding.class, Recorder.class})
public class Start {
    private final Deque<String> taps = new ArrayDeque<>();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private int screens;
    private CharSequence lastToast;
    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static final Set<String> STOPPED = new HashSet<>(), RUNNING = new HashSet<>();
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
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
        mediaLibrary(app);
        registerAudioCodecs();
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
     * A phone's media library: two short recordings as WAV files under the app's external files
     * folder, and the "media" provider that MediaStore queries answer from, with one row each.
     */
    public static void mediaLibrary(Application app) throws Exception {
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        MediaLibrary.rows.clear();
        String[][] songs = {{"晨间鸟鸣", "660"}, {"雨夜钢琴", "262"}};
        for (int i = 0; i < songs.length; i++) {
            File file = new File(dir, songs[i][0] + ".wav");
            byte[] wav = wav(Integer.parseInt(songs[i][1]), 15);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav);
            }
            MediaLibrary.rows.add(new Object[]{i + 1, file.getPath(), "audio/wav", wav.length, songs[i][0], file.lastModified() / 1000});
            // MediaPlayer reads the recording's length as a phone's player would
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15000, 0));
        }
        Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
    }

    /** A plain tone as 16-bit mono WAV at 8 kHz. */
    private static byte[] wav(int hz, int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }

    /** The media provider: answers the columns asked for, for the rows whose MIME type is among the selection's values. */
    public static class MediaLibrary extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();
        private static final List<String> COLUMNS = Arrays.asList(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                if (args != null && selection != null && selection.contains(MediaStore.MediaColumns.MIME_TYPE) && !Arrays.asList(args).contains(row[2])) {
                    continue;
                }
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int at = COLUMNS.indexOf(columns[i]);
                    values[i] = at < 0 ? null : row[at];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            rows.removeIf(row -> args != null && Arrays.asList(args).contains(row[1]));
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The device's audio decoders, which the host lacks: one for the PCM audio (audio/raw) of the
     * stand-in server's WAV files, passing the samples through as a device's raw decoder does.
     */
    public static void registerAudioCodecs() {
        String name = "host.audio.raw.decoder";
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_RAW);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setIsSoftwareOnly(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false).build())
                .build();
        ShadowMediaCodecList.addCodec(info);
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(name, passThrough);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, passThrough);
    }

    /**
     * The system's part for the manifest's services, which Robolectric does not play: creates each
     * one and registers its real binder, so that bindService connects to it.
     */
    public static void startServices(Application app) throws Exception {
        SERVICES.clear();
        RUNNING.clear();
        STOPPED.clear();
        ReflectionHelpers.setField(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "startedServices", new StartedServices());
        ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            SERVICES.put(info.name, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** Robolectric lists the intents of bindService calls with those of startService; the system starts only the latter. */
    private static final class StartedServices extends ArrayList<Intent.FilterComparison> {
        @Override
        public boolean add(Intent.FilterComparison intent) {
            for (StackTraceElement caller : new Throwable().getStackTrace()) {
                if (caller.getMethodName().equals("bindService")) {
                    return true;
                }
            }
            return super.add(intent);
        }
    }

    /**
     * Hands the intents of startService calls to their service's onStartCommand, as the system would.
     * A started service that can't be bound is destroyed when stopped (stopService or stopSelf), and
     * the next start creates it anew; stopping one that was never started does nothing.
     */
    public static void deliverStartedServices(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            Service service = intent.getComponent() == null ? null : SERVICES.get(intent.getComponent().getClassName());
            if (service != null && RUNNING.remove(intent.getComponent().getClassName()) && service.onBind(intent) == null
                    && STOPPED.add(intent.getComponent().getClassName())) {
                service.onDestroy();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = intent.getComponent() == null ? null : SERVICES.get(intent.getComponent().getClassName());
            if (service != null && service.onBind(intent) == null
                    && (STOPPED.remove(intent.getComponent().getClassName()) || shadowOf(service).isStoppedBySelf())) {
                service = Robolectric.buildService(service.getClass(), intent).create().get();
                SERVICES.put(intent.getComponent().getClassName(), service);
            }
            if (service != null) {
                RUNNING.add(intent.getComponent().getClassName());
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
        if (!started.isEmpty() && !started.get(started.size() - 1).get().isFinishing() && paused.add(started.get(started.size() - 1))) {
            started.get(started.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the activities that finished, so that their windows leave the screen. */
    private void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                if (!paused.remove(controller)) {
                    controller.pause();
                }
                int at = started.indexOf(controller);
                try {
                    // the activity beneath hears the result when it asked for one (startActivityForResult)
                    if (at > 0) shadowOf(started.get(at - 1).get()).receiveResult(controller.get().getIntent(),
                            shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                } catch (RuntimeException notAskedForResult) {
                    // started without a request code: there is no result to hand on
                }
                controller.stop().destroy();
                started.remove(controller);
            }
        }
        // The activity beneath comes back to the front.
        if (!started.isEmpty() && paused.remove(started.get(started.size() - 1))) {
            started.get(started.size() - 1).resume();
        }
    }

    /** The person taps "allow" in the system's permission dialog, and the activity that asked hears of it. */
    private void allowRequestedPermissions() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                System.out.println("\n>>> allow " + String.join(", ", request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
        }
    }

    /** Lets the app's timers run and the stand-in server's replies arrive. */
    private void settle() throws InterruptedException {
        closeFinished();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            deliverStartedServices(RuntimeEnvironment.getApplication());
            allowRequestedPermissions();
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
        String key = text.startsWith("#") && typed == null && text.contains("!") ? text.substring(text.indexOf('!') + 1) : null;
        String id = text.startsWith("#") ? text.substring(1, typed != null ? text.indexOf('=') : key != null ? text.indexOf('!') : text.length()) : null;
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id == null ? find(roots.get(i), text) : findId(roots.get(i), id);
            if (view != null && typed != null) {
                System.out.println("\n>>> type \"" + typed + "\" into #" + id);
                ((TextView) view).setText(typed);
                return;
            }
            if (view != null && key != null) {
                System.out.println("\n>>> press the keyboard's " + key + " key in #" + id);
                ((TextView) view).onEditorAction(key.equals("search") ? EditorInfo.IME_ACTION_SEARCH
                        : key.equals("done") ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_SEND);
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
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("(toast: \"" + toast + "\")");
        }
        lastToast = toast;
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
