/*
 * Drives the app end to end as a scripted session. main starts the StubServer, then runs the
 * single start test under Robolectric. The test prepares the device (network, services, media
 * library, codec, permissions) and opens the launcher activity. It then loops: settle runs the
 * clock and collects what the app started, show prints the screen, then the next queued activity
 * opens or the next tap runs. The activity stack lives in started, paused and forResult. The
 * static SERVICES, RUNNING and STOPPED hold the service state shared by the Binding shadow and
 * deliverStartedServices, so startServices must run before any bind.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import com.google.android.material.snackbar.SnackbarContentLayout;
import org.robolectric.android.controller.ActivityController;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInetAddressUtils;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.TempDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity,
 * against the stand-in server, as a person would: it taps the texts given in -Dstart.taps (comma
 * separated, in order; "#id" taps the view with that id, "#id=text" types text into that field,
 * "#id!send" (or !search, !done) presses that key of the keyboard in that field, "#id=N" drags a
 * SeekBar or a picker wheel to N, "#id=@sms" types the last SMS code the stand-in server sent,
 * "@network=off|wifi|mobile" changes the network, "@push=url" taps a push notification,
 * "@swipe=left|right" swipes a pager, "@long=text|#id" long-presses; a link's words run the link),
 * follows every activity the app starts and hands a finished one's result to the one that asked,
 * and prints each screen (the view trees of all its windows, with their texts, the toast or
 * Snackbar message) and a PNG of it to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTimeAudioTrack.class, Start.Binding.class, Recorder.class, Start.Toasts.class, Start.Storage.class, Start.Addresses.class}, qualifiers = "zh-rCN")
public class Start {
    // Each entry is one step. The loop takes one per printed screen, from the front.
    private final Deque<String> taps = new ArrayDeque<>();
    // Intents the app started, oldest first, waiting to be opened. The loop consumes one without a
    // component and opens nothing for it.
    private final Deque<Intent> starts = new ArrayDeque<>();
    // The open activities from bottom to top: the last one is on screen, and layer orders windows
    // by this list.
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    // Numbers the printed screens and their PNG files.
    private int screens;
    // The last Snackbar message settle saw; show prints it once and clears it.
    private CharSequence snackbar;
    /** The toasts shown so far, each printed once on the screen after it. */
    private int toasts;
    /** A list was scrolled to lay out the row to tap: the tap comes when it has stopped. */
    private boolean scrolled;
    /** A long press: the finger stays on the view a second before it lifts. */
    private boolean held;
    /** The activities started for a result: the one that asked and the intent it asked with. */
    private final Map<ActivityController<? extends Activity>, Object[]> forResult = new HashMap<>();
    // Static so that the Binding shadow, which Robolectric creates itself, reads the same
    // instances. SERVICES maps a service class name to its running instance. RUNNING names the
    // services started and not yet stopped; STOPPED names those destroyed after a stop, which are
    // created anew on their next start.
    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static final Set<String> STOPPED = new HashSet<>(), RUNNING = new HashSet<>();
    // Activities paused because another opened over them. Only these are resumed when they come
    // back on top, so none is paused or resumed twice.
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    // getLastRequestedPermission keeps returning the last request, so this set makes each request
    // answered only once.
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    // The start id that onStartCommand gets, rising by one from 1 across the run.
    private static int startId;

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        // Set before the test runs; system properties are shared across the JVM, so code inside
        // Robolectric's sandbox sees them.
        System.setProperty("quting.server", server.baseUrl());
        // The phone's messages: the start reads the codes the server sent (another class loader's object).
        System.getProperties().put("start.server", server);
        System.out.println("stand-in server at " + server.baseUrl());
        // JUnitCore runs the class through its RobolectricTestRunner, which builds the sandbox and
        // loads the app's classes in it.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // The exit status tells a calling script whether the session ran without a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Taps are split on commas, so no tap's text can contain one. Each is trimmed and blank
        // ones are dropped: " Login , #phone=138" becomes two taps.
        String given = System.getProperty("start.taps", "");
        for (String tap : given.split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // The display's frames come as the clock goes on, as on a phone; a running animation doesn't drive the clock.
        ShadowChoreographer.setPaused(true);
        // All device state is in place before the first activity is created. startServices comes
        // before the launch because the Binding shadow answers binds from SERVICES.
        connectWifi(app);
        unbindAsTheSystemDoes(app);
        mediaLibrary(app);
        registerAudioCodecs();
        // The person allows what the app asks for when the system asks them.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        startServices(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is resolved from the manifest's MAIN/LAUNCHER filter in this package; the
        // explicit class name lets open read the component.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = open(launch);
        // Each pass settles first, then prints the screen before whatever changes it. It then
        // opens the next queued activity, ends when none remain open, taps, or ends when no taps
        // are left.
        while (activity != null) {
            settle();
            Intent next = starts.poll();
            // An intent without a component is consumed here and not opened, and the pass goes on
            // to the other branches.
            if (next != null && next.getComponent() != null) {
                show();
                activity = open(next);
            } else if (started.isEmpty()) {
                show();
                System.out.println("\n>>> the app has closed: the start ends here" + (taps.isEmpty() ? "" : " (not tapped: " + String.join(",", taps) + ")"));
                activity = null;
            } else if (!taps.isEmpty()) {
                show();
                tap(taps.poll());
            } else {
                show();
                activity = null;
            }
        }
    }

    /** As on any phone, unbinding calls no onServiceDisconnected (Robolectric's default does, and push's channel unbinds again there, without end). */
    public static void unbindAsTheSystemDoes(Application app) {
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** The device is online through Wi-Fi, as a phone usually is. */
    public static void connectWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi network with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance sets no type name; this one reads "WIFI", as getTypeName does on a phone.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * A phone's media library: two short recordings as WAV files and two small pictures as JPEG
     * files under the app's external files folders, and the "media" provider that MediaStore
     * queries answer from, with one row each. The player knows the recordings' lengths, as a
     * device's decoder would (Robolectric's MediaPlayer refuses a source it has no MediaInfo for).
     */
    public static void mediaLibrary(Application app) throws Exception {
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        // rows is static and the provider reads it, so a second call starts over instead of adding
        // the same rows again.
        MediaLibrary.rows.clear();
        // each item added a minute before the one listed above it, newest first
        long added = System.currentTimeMillis() / 1000;
        // Each song holds its title and the tone's frequency in Hz.
        String[][] songs = {{"晨间鸟鸣", "660"}, {"雨夜钢琴", "262"}};
        for (int i = 0; i < songs.length; i++) {
            File file = new File(dir, songs[i][0] + ".wav");
            // 15 s at 8 kHz with 2 bytes a sample gives 240000 data bytes plus a 44-byte header.
            byte[] wav = wav(Integer.parseInt(songs[i][1]), 15);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav);
            }
            // The values follow COLUMNS order: id (1, 2), path, MIME type, size, title, date
            // added, media type, no width or height, 15000 ms, bucket 2 "Music", file name.
            MediaLibrary.rows.add(new Object[]{i + 1, file.getPath(), "audio/wav", wav.length, songs[i][0], added - 60 * i,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, 0, 0, 15000, 2, "Music", file.getName()});
            // ShadowMediaPlayer finds a MediaInfo only by an equal DataSource, so every form the
            // app may open a song by is registered: the file URI, the audio content URI, the files
            // content URI and, below, the plain path.
            for (Uri uri : new Uri[]{Uri.fromFile(file), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("" + (i + 1)).build(),
                    MediaStore.Files.getContentUri("external", i + 1)}) {
                // 15000 ms long, ready after 0 ms.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(15000, 0));
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        String[][] photos = {{"海边日落", "#F08A3C", "#2E5C8A"}, {"窗台绿植", "#4CAF50", "#F5F0E1"}};
        for (int i = 0; i < photos.length; i++) {
            File file = new File(pictures, photos[i][0] + ".jpg");
            // Each picture is 320 × 240: the second colour fills it, and the first draws a circle
            // of radius 70.
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor(photos[i][2]));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor(photos[i][1]));
            canvas.drawCircle(160, 130, 70, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Ids 3 and 4 follow the songs. Dates keep falling 60 s apart, the bucket is 1
            // "Pictures", and the size is read back after compression.
            MediaLibrary.rows.add(new Object[]{songs.length + i + 1, file.getPath(), "image/jpeg", (int) file.length(), photos[i][0],
                    added - 60 * (songs.length + i), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 320, 240, 0, 1, "Pictures", file.getName()});
        }
        // Attached under MediaStore.AUTHORITY, so content queries on MediaStore URIs reach
        // MediaLibrary.
        Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
    }

    /** A plain tone as 16-bit mono WAV at 8 kHz. */
    private static byte[] wav(int hz, int seconds) {
        // The sample count: 8000 × 15 = 120000 for the songs.
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The header holds the RIFF size (36 + data), a 16-byte PCM fmt body with 1 channel, the
        // rate, rate × 2 bytes a second, 2-byte frames of 16 bits, and then the data size.
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            // A sine of amplitude 8000, within the 16-bit maximum of 32767.
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }

    /**
     * The media provider: answers the columns asked for, for the rows whose MIME type and media
     * type are among the selection's values (where it names them), and opens a row's file by its id.
     */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Shared by mediaLibrary and the provider; each row holds the COLUMNS values in order.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * The order here is the rows' layout; a projection name outside it comes back as null.
         */
        private static final List<String> COLUMNS = Arrays.asList(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DISPLAY_NAME);

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A query by arguments, as newer systems ask: its selection, then its page ("N offset M"). */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle query, CancellationSignal signal) {
            // Only the selection, its arguments and the limit pass on. The limit, such as "20
            // offset 40", rides in the sort-order string that the other query parses.
            String limit = query == null ? null : query.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            return query(uri, projection, query == null ? null : query.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                    query == null ? null : query.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), limit == null ? null : "limit " + limit);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The page is read from the sort order, where a query puts it, as in "date_added DESC
            // limit 20 offset 40": most 20, skip 40. Without a page, every row is returned.
            Matcher page = Pattern.compile("limit (\\d+)(?: offset (\\d+))?").matcher(sortOrder == null ? "" : sortOrder);
            boolean paged = page.find();
            int most = paged ? Integer.parseInt(page.group(1)) : Integer.MAX_VALUE, skip = paged && page.group(2) != null ? Integer.parseInt(page.group(2)) : 0;
            List<Object[]> ordered = new ArrayList<>(rows);
            // The first word names the sort column. Any other first word, "limit" included, leaves
            // the rows in list order.
            int by = sortOrder == null ? -1 : COLUMNS.indexOf(sortOrder.trim().split("\\s+")[0]);
            if (by >= 0) {
                // Values are compared as text right-aligned in 20 characters, so non-negative
                // numbers sort by value: "9" comes before "10".
                Comparator<Object[]> order = Comparator.comparing(row -> String.format("%20s", row[by]));
                // DESC as the second word reverses the order.
                ordered.sort(sortOrder.toUpperCase().matches("\\S+\\s+DESC.*") ? order.reversed() : order);
            }
            String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            List<String> mimes = new ArrayList<>(), types = new ArrayList<>();
            // Arguments made only of digits are media types, and the rest are MIME types; without
            // a selection the arguments are ignored.
            for (String arg : args == null || selection == null ? new String[0] : args) {
                (arg.matches("\\d+") ? types : mimes).add(arg);
            }
            // The library keeps no thumbnails: a viewer reads the pictures themselves.
            for (Object[] row : uri.getPathSegments().contains("thumbnails") ? new ArrayList<Object[]>() : ordered) {
                // The MIME type's first part: "audio/wav" gives "audio".
                String kind = ((String) row[2]).replaceAll("/.*", "");
                // A row is dropped in three cases: the selection asks mime_type = ? and its type
                // isn't among the arguments; the selection names media_type and its media type (2
                // audio, 1 image) isn't among them; or the URI's second segment names another
                // kind. So external/images/media keeps only image rows, and external/file keeps
                // all.
                if (selection != null && selection.matches("(?s).*mime_type\\s*=\\s*\\?.*") && !mimes.contains(row[2])
                        || selection != null && selection.contains(MediaStore.Files.FileColumns.MEDIA_TYPE) && !types.contains("" + row[6])
                        || uri.getPathSegments().size() > 1 && !uri.getPathSegments().get(1).equals("file") && !uri.getPathSegments().get(1).startsWith(kind)) {
                    continue;
                }
                // The offset counts only rows that passed the filters.
                if (skip-- > 0) {
                    continue;
                }
                if (most-- <= 0) {
                    break;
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
            // Removes the rows whose path is among the arguments, whatever the selection says; the
            // files stay on disk, and null arguments remove nothing.
            rows.removeIf(row -> args != null && Arrays.asList(args).contains(row[1]));
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            for (Object[] row : rows) {
                // The URI's last segment is a row id: .../file/3 opens the first picture,
                // read-only whatever mode was asked.
                if (String.valueOf(row[0]).equals(uri.getLastPathSegment())) {
                    return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new FileNotFoundException(uri.toString());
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
        // The capabilities carry only the MIME type, so the codec list offers this decoder for
        // audio/raw.
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_RAW);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setIsSoftwareOnly(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false).build())
                .build();
        ShadowMediaCodecList.addCodec(info);
        // 64 KiB buffers, with the codec copying each input buffer's bytes to the output
        // unchanged.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in));
        // Registered by codec name and by MIME type, so a decoder made either way gets this
        // config.
        ShadowMediaCodec.addDecoder(name, passThrough);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, passThrough);
    }

    /**
     * The system's part for the manifest's services, which Robolectric does not play: creates each
     * one and registers its real binder, so that bindService connects to it.
     */
    public static void startServices(Application app) throws Exception {
        // Drops static state left by an earlier test in the same JVM.
        SERVICES.clear();
        RUNNING.clear();
        STOPPED.clear();
        // Robolectric's instrumentation keeps its started-service intents in this list; the
        // replacement leaves out those coming from bindService.
        ReflectionHelpers.setField(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "startedServices", new StartedServices());
        ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        // A manifest with no services gives null here.
        for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            // Each service is created once (onCreate only), as the system would at the first bind
            // or start.
            Service service = Robolectric.buildService(type, intent).create().get();
            SERVICES.put(info.name, service);
            // onBind runs here once for Robolectric's own bind path; Binding calls it again for
            // each bind it answers.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** The instance of one of the manifest's services that the system runs now. */
    public static Service service(Class<? extends Service> type) {
        // Null for a class the manifest doesn't declare, or before startServices has run.
        return SERVICES.get(type.getName());
    }

    /** Robolectric lists the intents of bindService calls with those of startService; the system starts only the latter. */
    private static final class StartedServices extends ArrayList<Intent.FilterComparison> {
        @Override
        public boolean add(Intent.FilterComparison intent) {
            // Walks the current call stack; a frame of any method named bindService marks this add
            // as coming from a bind.
            for (StackTraceElement caller : new Throwable().getStackTrace()) {
                if (caller.getMethodName().equals("bindService")) {
                    // Reports the add as done so the caller goes on, but keeps the intent out of
                    // the list.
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
        // Stops are handled before starts, so a stop and a start queued together leave a new
        // instance running.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            Service service = intent.getComponent() == null ? null : SERVICES.get(intent.getComponent().getClassName());
            // Only a running, unbindable service is destroyed, and only once: RUNNING.remove fails
            // for one never started, and STOPPED.add fails for one already destroyed. onBind is
            // called with the stop intent to tell whether the service binds.
            if (service != null && RUNNING.remove(intent.getComponent().getClassName()) && service.onBind(intent) == null
                    && STOPPED.add(intent.getComponent().getClassName())) {
                service.onDestroy();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = intent.getComponent() == null ? null : SERVICES.get(intent.getComponent().getClassName());
            // An unbindable service that was destroyed, or that called stopSelf, is built anew and
            // replaces the old instance in SERVICES.
            if (service != null && service.onBind(intent) == null
                    && (STOPPED.remove(intent.getComponent().getClassName()) || shadowOf(service).isStoppedBySelf())) {
                service = Robolectric.buildService(service.getClass(), intent).create().get();
                SERVICES.put(intent.getComponent().getClassName(), service);
            }
            if (service != null) {
                RUNNING.add(intent.getComponent().getClassName());
                // Every start reaches onStartCommand with flags 0 and the next start id.
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /**
     * The system's part in binding one of the manifest's services (with startServices): as on a
     * device, a start asked for before the bind reaches onStartCommand first, then onBind gives the
     * binder that the connection gets, on the main thread. A service that the app's manifest does
     * not declare (Umeng push's own) can't be bound, as on a phone, whatever thread asks and
     * whenever. Every test runs with it (robolectric.properties).
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Binding extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName component = intent.getComponent();
            Application app = RuntimeEnvironment.getApplication();
            try {
                // getServiceInfo throws for a component the manifest doesn't declare, so a bind to
                // it fails here before any state changes.
                if (component != null) app.getPackageManager().getServiceInfo(component, 0);
            } catch (PackageManager.NameNotFoundException | RuntimeException notDeclared) {
                return false;
            }
            Service service = component == null ? null : SERVICES.get(component.getClassName());
            // A name not in SERVICES, or an instance built for an earlier test's application, goes
            // to Robolectric's default.
            if (service == null || service.getApplication() != app) {
                return super.bindService(intent, connection, flags);
            }
            // The connection comes on a later main-looper turn, after bindService has returned, as
            // on a device. Starts queued before the bind are delivered first, so onStartCommand
            // runs before onServiceConnected.
            new Handler(Looper.getMainLooper()).post(() -> {
                deliverStartedServices(RuntimeEnvironment.getApplication());
                connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
            });
            return true;
        }
    }

    /**
     * The phone's shared storage (Environment.getExternalStorageDirectory): one folder for the run, as
     * a phone keeps its /storage/emulated/0, where Robolectric gives each test a new folder named for
     * it ("robolectric-Class_method…", a "_" no phone's path has, which the app reads its drafts'
     * channels after) while the app keeps the paths it built from the first. Every test runs with it
     * (robolectric.properties).
     */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        private static File storage;

        @Implementation
        protected static synchronized File getExternalStorageDirectory() {
            // Created once for the whole run and kept in a static, so every later test gets the
            // same folder; synchronized so two threads can't make two folders.
            if (storage == null) {
                storage = new TempDirectory("phone").create("sdcard").toFile();
            }
            return storage;
        }
    }

    /**
     * A numeric address (android.net.InetAddresses) is an IP address literal, as on a phone, where
     * Robolectric's looks the name up, so that a host name such as "localhost" counts as one. Every
     * test runs with it (robolectric.properties).
     */
    @Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
    public static class Addresses extends ShadowInetAddressUtils {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                // Two forms are parsed by getByName as literals: a dotted quad of 1-3 digit
                // groups, or anything with a colon made only of hex digits, colons and dots (IPv6
                // forms such as ::1). Anything else, "localhost" included, gives null without a
                // lookup.
                return address.matches("\\d{1,3}(\\.\\d{1,3}){3}|[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*") ? InetAddress.getByName(address) : null;
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }

    /** The texts of the toasts shown, each as it stood when shown (an app may show one Toast again with another text). */
    @Implements(Toast.class)
    public static class Toasts extends ShadowToast {
        static final List<CharSequence> SHOWN = new ArrayList<>();

        @Implementation
        @Override
        protected void show() {
            super.show();
            // The text is read from the shadow's private field at show time, so a later setText on
            // the same Toast leaves the recorded text unchanged. SHOWN only grows, and show keeps
            // its place with the toasts count.
            SHOWN.add(ReflectionHelpers.<CharSequence>getField(this, "text"));
        }
    }

    /** Starts an activity as the system would, or says why it can't. */
    private Activity open(Intent intent) {
        // The start loop opens only intents with a component.
        String name = intent.getComponent().getClassName();
        System.out.println("\n>>> start " + name);
        Class<? extends Activity> type;
        try {
            // A class missing from the build ends the run: null stops the start loop.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet: the start ends here.");
            return null;
        }
        ActivityController<? extends Activity> caller = null;
        // The caller is the topmost activity not finishing, taken before the new one joins the
        // stack.
        for (ActivityController<? extends Activity> controller : started) {
            caller = controller.get().isFinishing() ? caller : controller;
        }
        // The top activity is paused once: paused.add fails for one already paused, and a
        // finishing one is left to closeFinished.
        if (!started.isEmpty() && !started.get(started.size() - 1).get().isFinishing() && paused.add(started.get(started.size() - 1))) {
            started.get(started.size() - 1).pause();
        }
        int requestCode;
        try {
            // Robolectric's instrumentation records the target and request code of each started
            // intent; the method is private, so it is called by reflection.
            Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            requestCode = ReflectionHelpers.getField(asked, "requestCode");
        } catch (RuntimeException e) {
            requestCode = -1; // not started by an activity
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // On the stack before setup, so it is already there while its create and resume run.
        started.add(controller);
        // startActivity itself goes through startActivityForResult with -1, so only a request code
        // of 0 or more links the new activity to a result.
        if (requestCode >= 0 && caller != null) {
            forResult.put(controller, new Object[]{caller, intent});
        }
        // setup runs create, start, post-create and resume, and makes the activity visible.
        controller.setup();
        return controller.get();
    }

    /** Closes the activities that finished, so that their windows leave the screen. */
    private void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                // An activity already paused for one above it is not paused again.
                if (!paused.remove(controller)) {
                    controller.pause();
                }
                controller.stop().destroy();
                started.remove(controller);
                // As the system does, a window the activity left open (a dialog not dismissed) leaves with it.
                for (View root : windows()) {
                    // A window with the activity's token, such as a dialog it opened, is removed
                    // at once; true asks for immediate removal.
                    if (((WindowManager.LayoutParams) root.getLayoutParams()).token == ReflectionHelpers.getField(controller.get(), "mToken")) {
                        System.out.println("\n>>> " + controller.get().getClass().getSimpleName() + " finished with a window of its own open: the window closes with it");
                        WindowManagerGlobal.getInstance().removeView(root, true);
                    }
                }
                // Its result goes to the activity that started it for one, before that one resumes.
                Object[] asked = forResult.remove(controller);
                // The result goes only to a caller still open, with the intent it asked with, from
                // which Robolectric finds the request code for onActivityResult.
                if (asked != null && started.contains(asked[0])) {
                    Activity caller = ((ActivityController<?>) asked[0]).get();
                    ShadowActivity done = shadowOf(controller.get());
                    System.out.println("\n>>> result " + done.getResultCode() + " of " + controller.get().getClass().getSimpleName()
                            + " to " + caller.getClass().getSimpleName());
                    shadowOf(caller).receiveResult((Intent) asked[1], done.getResultCode(), done.getResultIntent());
                }
            }
        }
        // The activity beneath comes back to the front, unless a result has just finished it too.
        if (started.stream().anyMatch(controller -> controller.get().isFinishing())) {
            closeFinished();
        } else if (!started.isEmpty() && paused.remove(started.get(started.size() - 1))) {
            started.get(started.size() - 1).resume();
        }
    }

    /** The person taps "allow" in the system's permission dialog, and the activity that asked hears of it. */
    private void allowRequestedPermissions() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            // answered.add fails for a request already allowed.
            if (request != null && answered.add(request)) {
                System.out.println("\n>>> allow " + String.join(", ", request.requestedPermissions));
                // Granted app-wide first, so checkSelfPermission agrees inside the callback.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // An int array of zeros reports PERMISSION_GRANTED for each permission.
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
        }
    }

    /** Lets the app's timers run and the stand-in server's replies arrive. */
    private void settle() throws InterruptedException {
        // At most 40 passes of 100 ms on the looper's clock and 25 ms of real sleep each. That is
        // up to 4 s of app time and at least a second of real time for the server's replies to
        // arrive.
        for (int i = 0; i < 40; i++) {
            // An activity that finished leaves, and the one beneath takes its result, while the screen settles.
            closeFinished();
            // Runs every task and timer due within the next 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A service started by those tasks gets its onStartCommand in the same pass.
            deliverStartedServices(RuntimeEnvironment.getApplication());
            allowRequestedPermissions();
            // Snackbars are read on every pass because they leave before the screen is printed.
            for (View root : windows()) {
                snackbars(root);
            }
            // As on a phone, an activity the app started is created within a frame, before the clock runs on.
            if (startedActivities()) {
                return;
            }
            // Real time passes so that replies from other threads can arrive before the next pass.
            Thread.sleep(25);
        }
        // After 40 passes without a new activity, it closes what finished, runs what is due now
        // without moving the clock, and queues what was started.
        closeFinished();
        shadowOf(Looper.getMainLooper()).idle();
        startedActivities();
    }

    /** Queues the activities the app started, and says whether one of them is the app's own to open. */
    private boolean startedActivities() {
        // Robolectric hands the started activities back newest first; the system starts them in order.
        List<Intent> batch = new ArrayList<>();
        // getNextStartedActivity pops the newest first; inserting each at the front restores the
        // order. A then B come back as B, A and are queued as A, B.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            batch.add(0, intent);
        }
        starts.addAll(batch);
        // True when any queued intent, older ones included, names a component.
        return starts.stream().anyMatch(intent -> intent.getComponent() != null);
    }

    /** The shown windows, bottom to top: each activity's own window, then its dialogs and popups, in the order of the activities. */
    private List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // A root that isn't shown is left out of taps, printing and pictures.
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        // List.sort is stable, so windows on one layer keep WindowManagerGlobal's order.
        roots.sort(Comparator.comparingInt(root -> layer(root, roots)));
        return roots;
    }

    private int layer(View root, List<View> roots) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // Activity i's own window gets 2i and its other windows 2i + 1. With two activities, the
        // first one's dialog is 1, under the second one's window at 2.
        for (int i = 0; params != null && i < started.size(); i++) {
            if (params.token != null && params.token == ReflectionHelpers.getField(started.get(i).get(), "mToken")) {
                return 2 * i + (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1);
            }
        }
        for (View other : roots) {
            // A window whose token is another shown window's (a popup anchored on a view there)
            // sits just above that window: a popup over layer 2 gets 3.
            if (other != root && params != null && params.token != null && params.token == other.getWindowToken()) {
                return layer(other, roots) | 1;
            }
        }
        // Anything else, such as a toast or a window of no activity on the stack, goes above all.
        return 2 * started.size();
    }

    private void tap(String text) throws Exception {
        List<View> roots = windows();
        // "#phone=138" types "138" into #phone. The value runs from the first '=', so it may
        // itself contain '=' or '!'.
        String typed = text.startsWith("#") && text.contains("=") ? text.substring(text.indexOf('=') + 1) : null;
        // "#query!search" presses search in #query; '!' counts only when nothing is typed.
        String key = text.startsWith("#") && typed == null && text.contains("!") ? text.substring(text.indexOf('!') + 1) : null;
        // The id ends at '=' or '!', or else runs to the end; plain text has no id.
        String id = text.startsWith("#") ? text.substring(1, typed != null ? text.indexOf('=') : key != null ? text.indexOf('!') : text.length()) : null;
        if (text.startsWith("@network=")) {
            network(text.substring(text.indexOf('=') + 1));
            return;
        }
        if (text.startsWith("@push=")) {
            push(text.substring(text.indexOf('=') + 1));
            return;
        }
        if (text.equals("@back")) {
            back(roots);
            return;
        }
        if (text.startsWith("@screen=")) {
            screen(text.substring(text.indexOf('=') + 1));
            return;
        }
        if (text.startsWith("@notify=")) {
            notificationTap(text.substring(text.indexOf('=') + 1));
            return;
        }
        if (text.matches("(#[^@]+)?@swipe=(left|right)")) {
            // In "#pager@swipe=left" the parse above read '=' as typing, so the id is cut again,
            // at '@'.
            swipe(roots, id == null ? null : text.substring(1, text.indexOf('@')), text.substring(text.indexOf('=') + 1));
            return;
        }
        if (text.startsWith("@long=")) {
            // held makes press hold instead of click for the nested tap, which takes either an id
            // or a text; it is reset afterwards.
            held = true;
            tap(text.substring(text.indexOf('=') + 1));
            held = false;
            return;
        }
        if (id == null) {
            tapText(roots, text);
            return;
        }
        List<View> found = new ArrayList<>();
        // seen gives the visible matches, top window first; only the first one is acted on.
        for (View view : seen(roots, withId(id), found)) {
            if (view != null && typed != null) {
                if (view instanceof SeekBar) {
                    dragBar((SeekBar) view, id, Integer.parseInt(typed));
                } else if (view instanceof DatePicker) {
                    setDate((DatePicker) view, id, typed);
                } else if (!(view instanceof TextView)) {
                    // Any other view given a value is taken as a picker wheel, whose "data" and
                    // "selected" fields dragWheel reads.
                    dragWheel(view, id, typed);
                } else {
                    if (typed.equals("@sms")) {
                        Object server = System.getProperties().get("start.server");
                        // The server object comes from another class loader, so its lastSms is
                        // called by reflection instead of through a cast.
                        typed = (String) server.getClass().getMethod("lastSms").invoke(server);
                        System.out.println("\n>>> read the SMS code from the phone's messages: " + (typed == null ? "none has come" : typed));
                        if (typed == null) {
                            return;
                        }
                    }
                    System.out.println("\n>>> type \"" + typed + "\" into #" + id);
                    ((TextView) view).setText(typed);
                }
                return;
            }
            if (view != null && key != null) {
                System.out.println("\n>>> press the keyboard's " + key + " key in #" + id);
                ((TextView) view).onEditorAction(key.equals("search") ? EditorInfo.IME_ACTION_SEARCH
                        : key.equals("done") ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_SEND);
                return;
            }
            if (view != null) {
                System.out.println("\n>>> " + (held ? "long-press" : "tap") + " \"" + text + "\"");
                press(view, null);
                return;
            }
        }
        // found holds every match in the reachable windows, seen or not, which tells "nothing"
        // apart from "not seen".
        System.out.println("\n>>> " + (found.isEmpty() ? "nothing on screen reads \"" + text + "\""
                : "\"" + text + "\" stands only on a view a person can't see: not tapped"));
    }

    /**
     * A tap by text takes a view that a person sees in the top window (or beneath a small window,
     * outside it), where one below the fold of a scrolling list counts as scrolled to; the text on
     * a hidden view (a pager's other page, a window under the top one) is refused. Where no view
     * reads it, a link's words in a text (a ClickableSpan's) are tapped.
     */
    private void tapText(List<View> roots, String text) throws InterruptedException {
        List<View> found = new ArrayList<>();
        // A view counts when its whole text or content description equals the text, or when a
        // link's words in it do; the first one seen wins.
        for (View view : seen(roots, each -> reads(each, text) || link(each, text) != null, found)) {
            System.out.println("\n>>> " + (held ? "long-press" : "tap") + " \"" + text + "\"" + (reads(view, text) ? "" : ", a link in \"" + ((TextView) view).getText() + "\""));
            // A view that reads the text whole is pressed; otherwise its link's words are tapped.
            press(view, reads(view, text) ? null : link(view, text));
            return;
        }
        // The first match that something hides decides the message.
        View hiding = null;
        for (View view : found) {
            hiding = hiding != null ? hiding : hiddenBy(view);
        }
        // Matches exist and none is hidden, so a window above covers them.
        boolean covered = !found.isEmpty() && hiding == null;
        // Only when the reachable windows hold no match are the windows below the top one
        // searched, by whole text, to explain the refusal.
        for (int i = 0; found.isEmpty() && i < roots.size() - 1; i++) {
            find(roots.get(i), text, found);
        }
        // "hidden" when the view or a parent isn't shown, and "outside" when it lies outside a
        // parent's bounds.
        System.out.println("\n>>> " + (found.isEmpty() ? "nothing on screen reads \"" + text + "\""
                : "\"" + text + "\" stands only on a view a person can't see (" + (covered ? "under a window over it"
                : hiding == null ? "in a window under the top one"
                : hiding == found.get(0) || !hiding.isShown() ? "hidden" : "outside " + name(hiding)) + "): not tapped"));
    }

    /**
     * The views that a person sees and that are sought, in the windows a tap reaches, top first:
     * the top window, and beneath a small window that lets the touches outside it through (one not
     * focusable or not touch modal, as the audio bar), the windows under it where it doesn't cover
     * the view. A row that no list has laid out yet is scrolled to as a person would: each list
     * they see is swiped half its height (or width) at a time, to its end and back, until the row
     * is laid out. `found` gets every view sought in those windows, seen or not.
     */
    private List<View> seen(List<View> roots, Predicate<View> sought, List<View> found) {
        // From the top down, windows flagged not focusable or not touch modal let touches through
        // to the one below. The first window without either flag is the lowest searched: over an
        // activity, an audio bar's flags reach the activity, but a dialog stops the search at the
        // dialog.
        int lowest = roots.size() - 1;
        while (lowest > 0 && (((WindowManager.LayoutParams) roots.get(lowest).getLayoutParams()).flags
                & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) != 0) {
            lowest--;
        }
        List<View> seen = new ArrayList<>();
        // Top window first, so its views come before those beneath.
        for (int i = roots.size() - 1; i >= lowest; i--) {
            seen.addAll(seen(roots, i, sought, found));
        }
        // Lists are scrolled only when no sought view is seen anywhere.
        for (int i = roots.size() - 1; i >= lowest && seen.isEmpty(); i--) {
            List<View> lists = new ArrayList<>();
            // Visible groups that can scroll, pagers excepted, since their pages turn only by
            // swipe.
            find(roots.get(i), each -> each instanceof ViewGroup && !pager(each) && hiddenBy(each) == null
                    && (each.canScrollVertically(1) || each.canScrollVertically(-1) || each.canScrollHorizontally(1) || each.canScrollHorizontally(-1)), lists);
            for (View list : lists) {
                // The order is 1 down, -1 up, 2 right, -2 left: to one end, then back past the
                // start, then sideways.
                for (int way : new int[]{1, -1, 2, -2}) {
                    boolean vertical = Math.abs(way) == 1;
                    // Half the list's height or width, at least 1 px: an 800 px list moves 400 px
                    // a step.
                    int step = Integer.signum(way) * Math.max(1, (vertical ? list.getHeight() : list.getWidth()) / 2);
                    // At most 100 steps each way, stopping once the list can go no further or the
                    // view is seen.
                    for (int n = 0; n < 100 && seen.isEmpty() && (vertical ? list.canScrollVertically(way) : list.canScrollHorizontally(way / 2)); n++) {
                        // An AbsListView is moved by scrollListBy, which scrolls its rows; other
                        // groups use scrollBy.
                        if (vertical && list instanceof AbsListView) {
                            ((AbsListView) list).scrollListBy(step);
                        } else {
                            list.scrollBy(vertical ? 0 : step, vertical ? step : 0);
                        }
                        // Lays out the rows the scroll brought in before looking again.
                        shadowOf(Looper.getMainLooper()).idle();
                        // Makes press wait for the list to settle before tapping.
                        scrolled = true;
                        // A fresh list at each step, so the caller's found list doesn't fill with
                        // repeats.
                        seen = seen(roots, i, sought, new ArrayList<>());
                    }
                    if (!seen.isEmpty()) {
                        return seen;
                    }
                }
            }
        }
        return seen;
    }

    /** The views sought in window i that a person sees: shown in its bounds, and under no window above it. */
    private static List<View> seen(List<View> roots, int i, Predicate<View> sought, List<View> found) {
        List<View> inWindow = new ArrayList<>(), seen = new ArrayList<>();
        find(roots.get(i), sought, inWindow);
        found.addAll(inWindow);
        for (View view : inWindow) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect frame = frame(roots.get(i));
            // The view's centre on the screen is the window frame, plus its place in the window,
            // plus half its size. A 200 × 80 view at (100, 200) in a window at the origin centres
            // on (200, 240).
            int x = frame.left + at[0] + view.getWidth() / 2, y = frame.top + at[1] + view.getHeight() / 2;
            boolean covered = false;
            for (int j = i + 1; j < roots.size(); j++) {
                // Covered when any window above contains that centre.
                covered |= frame(roots.get(j)).contains(x, y);
            }
            if (hiddenBy(view) == null && !covered) {
                seen.add(view);
            }
        }
        return seen;
    }

    /** Where the window manager puts a window on the screen: by its gravity and offsets, kept on the display. */
    private static Rect frame(View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        Rect display = new Rect(0, 0, root.getResources().getDisplayMetrics().widthPixels, root.getResources().getDisplayMetrics().heightPixels);
        Rect frame = new Rect();
        // Places a window of its laid-out size in the display by gravity and x/y offsets. An 800 ×
        // 400 window with CENTER gravity on a 1080 × 1920 display gets (140, 760, 940, 1160).
        Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), display, params.x, params.y, frame);
        // Moves it back inside the display if the offsets push it out.
        Gravity.applyDisplay(params.gravity, display, frame);
        return frame;
    }

    /**
     * A person's tap on a view (on a link's words in it, when given; held, for a long press): a list
     * brings it whole into sight first, and after a scroll the tap comes a moment later, when the
     * list has stopped, as a finger does.
     */
    private void press(View view, int[] words) throws InterruptedException {
        int[] before = new int[2], after = new int[2];
        view.getLocationInWindow(before);
        // Asks the scrolling parents to bring the whole view on screen at once.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        view.getLocationInWindow(after);
        // The app's clock (System.currentTimeMillis) is the host's: the time passes on both.
        for (int i = 0; i < 4 && (scrolled || !Arrays.equals(before, after)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The wait is owed once; the next press starts fresh.
        scrolled = false;
        if (words != null) {
            tapWords((TextView) view, words);
        } else if (held) {
            hold(view);
        } else {
            click(view);
        }
    }

    /** The start and end of a link (a ClickableSpan) in the view's text whose words read the text, or null. */
    private static int[] link(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        for (ClickableSpan span : shown instanceof Spanned ? ((Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class) : new ClickableSpan[0]) {
            int start = ((Spanned) shown).getSpanStart(span), end = ((Spanned) shown).getSpanEnd(span);
            // Only a span whose words equal the text exactly; the first such span is taken.
            if (text.contentEquals(shown.subSequence(start, end))) {
                return new int[]{start, end};
            }
        }
        return null;
    }

    /** A finger's tap on the middle of a link's words: the text's touch handling (its LinkMovementMethod) finds the link there and runs it. */
    private static void tapWords(TextView view, int[] words) {
        Layout layout = view.getLayout();
        // The middle character of the words and its line: words 10 to 14 give offset 12.
        int middle = (words[0] + words[1]) / 2, line = layout.getLineForOffset(middle);
        // Layout positions are inside the text area, so the total padding is added and the view's
        // scroll is taken off.
        float x = view.getTotalPaddingLeft() - view.getScrollX() + layout.getPrimaryHorizontal(middle);
        float y = view.getTotalPaddingTop() - view.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        // Down and up at one point, which the movement method takes as a tap on the link there.
        touch(view, x, y, x, y);
    }

    /**
     * A finger held on the middle of the view for a second, then lifted: its window hands the touch
     * to the view under it, whose long press runs as its touch handling takes one (a disabled
     * view's does not; one that doesn't listen for it is tapped when the finger lifts).
     */
    private static void hold(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, given to the root, whose origin is the window's.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten rounds of 100 ms on both the looper's clock and real time, a second in all, pass the
        // long-press timeout before the finger lifts at the same point.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger's swipe across a pager a person sees (the top window's first with the id, or of all),
     * moving left (its next page comes in) or right (the one before), along the line nearest its
     * middle where nothing on it that scrolls sideways that way would take the drag first (a pager
     * covered so is passed over): its window hands the touch on as a finger's, and the page settles.
     */
    private void swipe(List<View> roots, String id, String way) {
        List<View> pagers = seen(roots, each -> pager(each) && (id == null || withId(id).test(each)), new ArrayList<>());
        for (View pager : pagers) {
            int[] at = new int[2];
            pager.getLocationInWindow(at);
            // For left, the drag runs from 80% to 20% of the width; for right, the other way. A
            // 1080 px pager at x 0 is dragged from 864 to 216.
            float near = at[0] + pager.getWidth() * 0.2f, far = at[0] + pager.getWidth() * 0.8f, from = way.equals("left") ? far : near, to = way.equals("left") ? near : far;
            // Rows are tried from the middle outward.
            for (float part : new float[]{.5f, .4f, .6f, .3f, .7f, .2f, .8f, .1f, .9f}) {
                float y = at[1] + pager.getHeight() * part;
                List<View> taking = new ArrayList<>();
                // A child able to scroll the same way ("left" means towards its end) under either
                // end of the drag would take the drag, so that row is passed over.
                find(pager, each -> each != pager && each.isShown() && each.canScrollHorizontally(way.equals("left") ? 1 : -1)
                        && (under(each, from, y) || under(each, to, y)), taking);
                if (taking.isEmpty()) {
                    System.out.println("\n>>> swipe " + name(pager) + " " + way);
                    View root = pager.getRootView();
                    // Sent to the root in window coordinates, so the touch travels down the tree
                    // as a finger's does.
                    touch(root, from, y, to, y);
                    // The display draws a frame each 16 ms while the page settles, and each frame moves its scroll on.
                    Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    for (int i = 0; i < 60; i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                        // Drawing runs each view's computeScroll, which moves the settling page
                        // on: 60 frames of 16 ms, about a second.
                        root.draw(new Canvas(frame));
                    }
                    return;
                }
            }
        }
        System.out.println("\n>>> " + (pagers.isEmpty() ? "no pager" + (id == null ? "" : " #" + id) + " on screen to swipe"
                : "every pager" + (id == null ? "" : " #" + id) + " on screen is covered by views that scroll sideways: not swiped"));
    }

    /** Whether the point (in its window) lies on the view. */
    private static boolean under(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open, so the right and bottom edges fall outside.
        return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
    }

    /** The views with the id named (an app's resource id). */
    private static Predicate<View> withId(String id) {
        // The name resolves against the app's package on each call.
        return each -> each.getId() != View.NO_ID && each.getId() == each.getResources().getIdentifier(id, "id", each.getContext().getPackageName());
    }

    private void click(View view) {
        View tapped = view;
        // Walks up from a view that takes no click until it reaches one that does.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // An item of a list or grid: the list hears the tap, as on a device.
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The item's position and id go with the click, as a touch would give them.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            // A touch that the view doesn't take falls to a clickable view drawn under it at that point (a title over a cover).
            ViewGroup parent = (ViewGroup) view.getParent();
            // at holds the tapped view's bounds in the parent's coordinates.
            Rect at = new Rect(0, 0, tapped.getWidth(), tapped.getHeight()), hit = new Rect();
            parent.offsetDescendantRectToMyCoords(tapped, at);
            View under = null;
            // Earlier siblings are drawn beneath the view. From the nearest down, the first shown,
            // clickable one whose hit rect contains the tapped view's centre takes the tap; if
            // none does, the parent does.
            for (int i = parent.indexOfChild(view) - 1; i >= 0 && under == null; i--) {
                parent.getChildAt(i).getHitRect(hit);
                under = parent.getChildAt(i).isShown() && parent.getChildAt(i).isClickable() && hit.contains(at.centerX(), at.centerY()) ? parent.getChildAt(i) : null;
            }
            view = under != null ? under : parent;
        }
        if (!view.isEnabled()) {
            // A disabled view takes the touch and does nothing with it.
            System.out.println(">>> " + name(view) + (view == tapped ? "" : ", which takes the tap,") + " is disabled: nothing happens");
            return;
        }
        // As under a finger, the view is pressed while its click runs (a CompoundButton's listener tells a person's tap by it).
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /**
     * What hides the view from a person, or null when they see it: its own or a parent's
     * visibility, or a parent whose bounds it lies outside (a pager's other page), save a
     * scrolling list's, which they can scroll.
     */
    private static View hiddenBy(View view) {
        if (!view.isShown()) {
            return view;
        }
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        boolean inList = false;
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            // Into the parent's coordinates: the child's position, translation included, less the
            // parent's scroll.
            rect.offset((int) child.getX() - parent.getScrollX(), (int) child.getY() - parent.getScrollY());
            // A list laid out taller than its window still scrolls within the page that holds it.
            inList |= parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof ScrollView
                    || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView
                    || parent.canScrollVertically(1) || parent.canScrollVertically(-1) || parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1);
            // A rect that overlaps the parent is clipped to it, and the walk goes on.
            if (Rect.intersects(rect, new Rect(0, 0, parent.getWidth(), parent.getHeight()))) {
                rect.intersect(0, 0, parent.getWidth(), parent.getHeight());
            } else if (inList && !(pager(parent) && (rect.right <= 0 || rect.left >= parent.getWidth()))) {
                rect.set(0, 0, Math.min(rect.width(), parent.getWidth()), Math.min(rect.height(), parent.getHeight()));
            } else {
                return parent;
            }
        }
        // A view of zero width or height hides itself.
        return rect.isEmpty() ? view : null;
    }

    private static String name(View view) {
        try {
            // A view without a resource id throws here and gives its class name alone.
            return view.getClass().getSimpleName() + " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** A pager shows one page at a time: the others are hidden until it turns. */
    private static boolean pager(View view) {
        // Matched by simple name along the class hierarchy, so any class named ViewPager, or a
        // subclass of one, counts.
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getSimpleName().equals("ViewPager")) {
                return true;
            }
        }
        // ViewPager2 holds its pages in an inner RecyclerView, its child; that child counts as the
        // pager.
        return view.getParent() != null && view.getParent().getClass().getSimpleName().equals("ViewPager2");
    }

    /** A person's drag of a SeekBar's thumb to the value: down, move and up over the bar, as its touch handling takes them. */
    private void dragBar(SeekBar bar, String id, int value) {
        System.out.println("\n>>> drag #" + id + " to " + value);
        // Left padding plus the track's width times the value's fraction of the range. Width 1000,
        // padding 20 a side, range 0-100 and value 25 give 20 + 960 × 0.25 = 260.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (value - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        // Down, move and up at one point at mid-height, so the bar sets its progress from the
        // touch.
        touch(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    /** A person's drag of a picker wheel until the row reading the text stands in its middle, then lets go. */
    private void dragWheel(View wheel, String id, String text) throws Exception {
        // The wheel's rows and selected index are read from its fields by reflection.
        List<?> rows = ReflectionHelpers.getField(wheel, "data");
        int selected = ReflectionHelpers.getField(wheel, "selected");
        for (int i = 0; i < rows.size(); i++) {
            for (java.lang.reflect.Field field : rows.get(i).getClass().getDeclaredFields()) {
                field.setAccessible(true);
                // A row matches when any of its declared fields equals the text.
                if (text.equals(field.get(rows.get(i)))) {
                    System.out.println("\n>>> drag #" + id + " to " + text);
                    float rowHeight = ReflectionHelpers.callInstanceMethod(wheel, "rowHeight");
                    float middle = wheel.getHeight() / 2f;
                    // A drag of (selected − i) rows: from row 2 to row 5 at 40 px a row drags up
                    // 120 px from the middle.
                    touch(wheel, wheel.getWidth() / 2f, middle, wheel.getWidth() / 2f, middle + (selected - i) * rowHeight);
                    return;
                }
            }
        }
        System.out.println("\n>>> no row of #" + id + " reads \"" + text + "\"");
    }

    private static void touch(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // One gesture with a shared down time: move and up are stamped 100 ms and 200 ms later,
        // with no looper time passing between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The system's network change: the connectivity state becomes off, Wi-Fi or mobile data, and CONNECTIVITY_ACTION is broadcast. */
    private void network(String kind) {
        System.out.println("\n>>> the network turns " + kind);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        // Both networks get a state: the one named is connected and the other not; any kind but
        // wifi or mobile leaves both down.
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", kind.equals("wifi"));
        NetworkInfo mobile = networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", kind.equals("mobile"));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo now = kind.equals("wifi") ? wifi : kind.equals("mobile") ? mobile : null;
        shadowOf(manager).setActiveNetworkInfo(now);
        // The broadcast carries the new network. When turning off, it carries the type that was
        // active before (mobile, else Wi-Fi), now disconnected.
        NetworkInfo told = now != null ? now : before != null && before.getType() == ConnectivityManager.TYPE_MOBILE ? mobile : wifi;
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, told)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, told.getType()).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, now == null);
        app.sendBroadcast(change);
    }

    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** A push notification tapped: the push service opens the manifest's notification-click activity with the payload's url. */
    private void push(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The push library's base class for notification-click activities; Class.forName throws if
        // it isn't on the classpath.
        Class<?> clickActivity = Class.forName("com.taobao.agoo.BaseNotifyClickActivity");
        for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // The first manifest activity that extends it takes the tap.
            if (clickActivity.isAssignableFrom(Class.forName(info.name))) {
                System.out.println("\n>>> tap a push notification: " + url);
                // Started from the application context, hence NEW_TASK; the next settle queues and
                // opens it.
                app.startActivity(new Intent().setClassName(app, info.name).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        System.out.println("\n>>> no activity takes a push notification's tap");
    }

    /** The back key: the top window that takes keys (a dialog, a focusable popup, else the activity's own) hears it go down and up. */
    private void back(List<View> roots) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            // The topmost window that can take focus: a dialog or a focusable popup comes before
            // the activity's own window.
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                // Windows are numbered from the bottom, starting at 1, as in show's pictures.
                System.out.println("\n>>> press the back key (window " + (i + 1) + ")");
                long t = SystemClock.uptimeMillis();
                root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root.dispatchKeyEvent(new KeyEvent(t, t + 100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                return;
            }
        }
        System.out.println("\n>>> no window takes the back key");
    }

    /** A person's change of a DatePicker to the date (YYYY-MM-DD): its spinners move and its listener hears the new date. */
    private void setDate(DatePicker picker, String id, String date) {
        String[] parts = date.split("-");
        System.out.println("\n>>> set #" + id + " to " + date);
        // updateDate counts months from 0, so "03" goes in as 2.
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    }

    /** The power key: the screen turns off or on, and the system broadcasts ACTION_SCREEN_OFF or ACTION_SCREEN_ON. */
    private void screen(String state) {
        System.out.println("\n>>> the screen turns " + state);
        // "off" turns the screen off; any other value turns it on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(state.equals("off") ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
    }

    /** A tap on a button of the app's posted notification (its views printed as the shade shows them). */
    private void notificationTap(String id) {
        View button = notificationButton(id);
        if (button == null) {
            System.out.println("\n>>> no notification shows #" + id);
            return;
        }
        System.out.println("\n>>> tap #" + id + " of the notification");
        // The notification's whole view tree is printed before the click.
        print(button.getRootView(), "  ");
        button.performClick();
    }

    /**
     * The view with this id on the app's latest posted notification that shows one, made from the
     * notification's RemoteViews as the system's notification shade makes it: a click sends the
     * PendingIntent set on it, as the shade does. Null when no notification shows it.
     */
    public static View notificationButton(String id) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The interaction handler is a hidden interface, so it is loaded by name and answered by a
        // proxy.
        Class<?> handler = ReflectionHelpers.loadClass(RemoteViews.class.getClassLoader(), "android.widget.RemoteViews$InteractionHandler");
        Object send = Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler}, (proxy, method, args) -> {
            ((PendingIntent) args[1]).send();
            return true;
        });
        // Newest first, so the last posted notification that shows the id wins.
        for (int i = posted.size() - 1; i >= 0; i--) {
            RemoteViews remote = posted.get(i).contentView;
            // The hidden apply builds the content view into a FrameLayout parent, with the proxy
            // handling its clicks; only contentView is read.
            View shown = remote == null ? null : ReflectionHelpers.callInstanceMethod(remote, "apply", ReflectionHelpers.ClassParameter.from(Context.class, app),
                    ReflectionHelpers.ClassParameter.from(ViewGroup.class, new android.widget.FrameLayout(app)), ReflectionHelpers.ClassParameter.from(handler, send));
            View button = shown == null ? null : shown.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** Every view under this one that reads the text, shown or not. */
    private static void find(View view, String text, List<View> found) {
        find(view, each -> reads(each, text), found);
    }

    private static boolean reads(View view, String text) {
        // Whole text or content description, compared exactly.
        return view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()));
    }

    /** Every view under this one (itself first) that is sought, shown or not. */
    private static void find(View view, Predicate<View> sought, List<View> found) {
        // Depth first, each parent before its children.
        if (sought.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), sought, found);
            }
        }
    }

    /** A Snackbar's message, seen while it stands on screen (it leaves before the screen is printed). */
    private void snackbars(View view) {
        if (view instanceof SnackbarContentLayout && view.isShown()) {
            // A later Snackbar in the same settle replaces an earlier one's message.
            snackbar = ((SnackbarContentLayout) view).getMessageView().getText();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                snackbars(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void show() throws Exception {
        screens++;
        File dir = new File("target/start");
        dir.mkdirs();
        List<View> roots = windows();
        System.out.println("\n=== screen " + screens + ": " + roots.size() + " window(s)");
        // Only the toasts shown since the last screen, so each is printed once.
        for (; toasts < Toasts.SHOWN.size(); toasts++) {
            System.out.println("(toast: \"" + Toasts.SHOWN.get(toasts) + "\")");
        }
        if (snackbar != null) {
            System.out.println("(snackbar: \"" + snackbar + "\")");
        }
        // Cleared so the message appears on one screen only.
        snackbar = null;
        // Trees from the bottom window up, matching the pictures' numbering.
        for (View root : roots) {
            print(root, "");
        }
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            // A window not yet laid out has no size and gets no picture.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Named screen-N-W, where N is the screen and W the window counted from the
                // bottom.
                File png = new File(dir, "screen-" + screens + "-" + (i + 1) + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("(picture of window " + (i + 1) + ": " + png.getPath() + ")");
            }
        }
    }

    private void print(View view, String indent) {
        // An invisible or gone view is left out along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // An id made in code may name no resource, so its lookup throws and the name is left off.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become spaces, so each view stays on one line.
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
