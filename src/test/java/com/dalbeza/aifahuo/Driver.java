package com.dalbeza.aifahuo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dalbeza.aifahuo.activity.LauncherActivity;
import com.dalbeza.aifahuo.activity.MainActivity;
import com.dalbeza.aifahuo.helper.ItemUpdateManager;
import com.dalbeza.aifahuo.manager.RequestManager;
import com.dalbeza.aifahuo.manager.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's activities as a device would: follows each activity the app starts and each result
 * it returns, and finds views by their id names. Used by the start and by the tests.
 */
public class Driver {

    /** The header of an AMR file. */
    private static final String AMR = "#!AMR\n";

    /**
     * Index i of stack and of requestCodes belong together: an activity and the request code it
     * was started with, -1 for none. Every add and remove must touch both lists.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * The toast count at the last screen(), so each toast is reported by only one screen() call.
     */
    private int toasts;

    /** From the start: the intro's pages, then the role (consignor or carrier), to MainActivity. */
    public static Driver begin(String role) throws Exception {
        Driver driver = new Driver();
        driver.start(LauncherActivity.class);
        driver.swipe();
        driver.swipe();
        driver.tap(role);
        return driver;
    }

    /** From the start in the role: registers NAME with PHONE and password abc123 on the account tab, back on MainActivity logged in. */
    public static Driver register(String role, String name, String phone) throws Exception {
        Driver driver = begin(role);
        driver.tap("account");
        driver.tap("avatar");
        driver.tap("register");
        driver.type("username", name);
        driver.type("phone", phone);
        String before = BackendServer.lastSmsCode();
        driver.tap("state_button");
        // Waits up to 20 settles for a code that differs from the one before the tap, so a code
        // left by an earlier registration is not typed in.
        for (int i = 0; i < 20 && Objects.equals(before, BackendServer.lastSmsCode()); i++) {
            driver.settle();
        }
        driver.type("sms_code", BackendServer.lastSmsCode());
        driver.type("password", "abc123");
        driver.tap("register");
        // Up to 20 more settles for MainActivity with a logged-in session; if that never happens
        // the method returns anyway and a later step fails.
        for (int i = 0; i < 20 && !(driver.top() instanceof MainActivity && UserSession.getInstance().isLoggedIn()); i++) {
            driver.settle();
        }
        return driver;
    }

    /** The body of the last reply to call(). */
    public static String reply;

    /** Posts a form to the stand-in server as another device would; returns its session cookie (one it sets, else the given). */
    public static String call(String path, String cookie, String... kv) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        StringBuilder form = new StringBuilder();
        // kv holds names and values in turn, and only the values are URL-encoded: ("a", "1", "b",
        // "x y") gives "a=1&b=x+y". An odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // reply is set before the check, so it also holds the body of a refused call.
        reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any reply without "result":"0" throws, so callers only ever get accepted replies.
        if (!reply.contains("\"result\":\"0\"")) {
            throw new IllegalStateException(path + ": " + reply);
        }
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the name=value part: "sid=1; Path=/" gives "sid=1". Without Set-Cookie the
        // given cookie, which may be null, is returned.
        return set == null ? cookie : set.split(";")[0];
    }

    /** A user that another device registered on the server, with password abc123; returns its session cookie. */
    public static String user(String name, String mobile, int role) throws IOException {
        // The first call has the server issue a code, and the second registers with it.
        call("/userApp/userCenter/appRegistCode.htm", null, "mobile", mobile);
        return call("/userApp/userCenter/appNewUser.htm", null, "loginName", name, "mobile", mobile, "pwd", "abc123",
                "userRole", String.valueOf(role), "verifyCode", BackendServer.lastSmsCode());
    }

    /** The app on a new phone: its speaker, camera and gallery, and an IM stand-in that holds no one's conversations yet. */
    public Activity start(Class<? extends Activity> cls) throws Exception {
        // A new phone starts the IM with no conversations; restart() skips this, so conversations
        // outlive a restart.
        RongIM.reset();
        // The phone's speaker: a voice lasts as long as the frames its file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(voiceLength(source), 0);
            // said once a play, however often the app calls start() on its player
            AtomicBoolean said = new AtomicBoolean();
            // Fires 1 ms into playing. The flag limits the line to one for each source set on a
            // player.
            info.scheduleEventAtOffset(1, (player, shadow) -> {
                if (!said.getAndSet(true)) {
                    // Rounds up to whole seconds: 2000 ms gives 2 s, 2001 ms gives 3 s, and 0 ms
                    // gives 0 s.
                    System.out.println("(speaker) a voice of " + (info.duration + 999) / 1000 + " s plays");
                }
            });
            return info;
        });
        // The phone's camera and gallery, answered by launch().
        for (Intent intent : new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            // A package other than the app's, so launch() treats these intents as leaving the app
            // and answers them through picture().
            info.activityInfo.packageName = "camera";
            info.activityInfo.name = "camera.Capture";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
        // Registered under the media store's authority, so the content Uris that picture() hands
        // back are answered by Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return open(cls);
    }

    /**
     * The app's process ends and the app is opened again from its icon: the phone keeps its settings,
     * database and files, the IM its conversations.
     */
    public Activity restart() throws Exception {
        // the user leaves the app, then the system ends its process
        if (!stack.isEmpty()) {
            // Only the top activity is paused and stopped. The others were stopped when covered
            // and are dropped without being destroyed.
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.clear();
        requestCodes.clear();
        // Logs out of the IM so the new run has to connect again.
        RongIM.getInstance().logout();
        return open(LauncherActivity.class);
    }

    private Activity open(Class<? extends Activity> cls) throws Exception {
        // A new process: the app's singletons start empty, and the screens of an earlier run are gone.
        UserSession.getInstance().setLoginStat(null);
        // The static instance is nulled so state from an earlier run is not seen.
        Field updates = ItemUpdateManager.class.getDeclaredField("instance");
        updates.setAccessible(true);
        updates.set(null, null);
        // Without this, receivers that activities of an earlier run registered would still get the
        // app's local broadcasts.
        for (String name : new String[]{"mReceivers", "mActions"}) {
            Field field = LocalBroadcastManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).clear();
        }
        // Permissions are granted as a user would at the system's prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The device's identifiers, which Robolectric's device leaves unset, as a phone has them.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // -1: the first activity is started for no result.
        launch(new Intent(RuntimeEnvironment.getApplication(), cls), -1);
        settle();
        return top();
    }

    /** Milliseconds of the AMR voice that a player's source file holds, 20 ms a frame; 0 for a file without one. */
    private static int voiceLength(DataSource source) {
        // Indexed by (byte >> 3) & 0x0F of a frame's first byte. 0x3C gives 7 and a size of 31, so
        // each such frame steps 32 bytes; a 2 s file from hold() holds 100 of them, which is 2000
        // ms.
        int[] frameSizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            // The source's private path is parsed as a Uri, so a file: Uri and a plain path both
            // give the file.
            byte[] bytes = Files.readAllBytes(new File(Uri.parse((String) path.get(source)).getPath()).toPath());
            // Math.min keeps a file shorter than the header from throwing; the file just fails to
            // match.
            if (!new String(bytes, 0, Math.min(bytes.length, AMR.length()), StandardCharsets.US_ASCII).equals(AMR)) {
                return 0;
            }
            int frames = 0;
            // A frame counts once its first byte lies inside the file, even when the rest runs
            // past the end.
            for (int i = AMR.length(); i < bytes.length; i += 1 + frameSizes[(bytes[i] >> 3) & 0x0F]) {
                frames++;
            }
            return frames * 20;
        } catch (IOException | ReflectiveOperationException e) {
            return 0;
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app work until it waits for the user: its requests answered, the activities it starts and
     * finishes followed, and its timers run for up to 2.5 s of its clock, as a person waits before the next step.
     */
    public void settle() {
        // budget is the looper time, at most 2.5 s, that one settle() may skip ahead; deadline
        // caps the whole call at 20 s of real time.
        long budget = 2500;
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Ends after 5 quiet passes in a row, about 100 ms of real time in 20 ms sleeps, which
        // gives background threads time to post their results.
        while (System.currentTimeMillis() < deadline && quiet < 5) {
            shadowOf(getMainLooper()).idle();
            // A followed activity change or an unfinished request restarts the count of quiet
            // passes.
            if (follow() || requestsInFlight() > 0) {
                quiet = 0;
            } else {
                long wait = shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                // isZero means nothing is scheduled. A task due within the remaining budget is
                // reached by moving the clock ahead; a later one leaves the pass quiet.
                if (!shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero() && wait <= budget) {
                    // A task that is already due gives a negative wait, which is charged and idled
                    // as 0.
                    budget -= Math.max(wait, 0);
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.max(wait, 0)));
                    quiet = 0;
                    // Skips the sleep, because the clock has moved and the next pass can run at
                    // once.
                    continue;
                }
                quiet++;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Volley changes this set of unfinished requests under a lock on the set itself, so it is read
     * under the same lock.
     */
    private static int requestsInFlight() {
        try {
            Field queue = RequestManager.class.getDeclaredField("queue");
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue.get(RequestManager.getInstance(RuntimeEnvironment.getApplication())));
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            // A renamed field fails loudly instead of settle() silently never seeing requests.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes at most one change per call and returns true if it did, so settle() keeps calling
     * until nothing changes.
     */
    private boolean follow() {
        Activity top = top();
        // A started activity is followed before any activity that is ending.
        ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        if (next != null) {
            launch(next.intent, next.requestCode);
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            ActivityController<? extends Activity> controller = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            // Compared after the removal: i equals the new size only when the removed activity was
            // the last one.
            boolean wasTop = i == stack.size();
            if (wasTop) {
                controller.pause();
            }
            controller.stop().destroy();
            // Only when the top activity ends does the one below get a result and resume; an
            // activity ending below the top is just destroyed.
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                // The order the system uses to bring a stopped activity back.
                below.restart().start().resume();
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            if (intent.getComponent() == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                // An intent that resolves to nothing, or to another package, opens no activity
                // here. Camera and gallery intents are answered at once with RESULT_OK under the
                // request code; any other is printed and dropped.
                if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    Intent picture = picture(intent);
                    if (picture != null) {
                        shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, picture);
                    } else {
                        System.out.println("(outside the app: " + intent + ")");
                    }
                    return;
                }
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException | IOException e) {
            throw new IllegalStateException(e);
        }
        Activity top = top();
        if (top != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
            // The started activity answers the caller in place of the one that starts it.
            requestCode = requestCodes.set(requestCodes.size() - 1, -1);
        }
        // A finishing top is not paused here; follow() takes it down.
        if (top != null && !top.isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup() takes the activity through create, start and resume until it is visible.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    /**
     * The phone's camera and gallery: a photo written where the app asked (else handed back as a thumbnail),
     * or a picture in the gallery, handed back by its content Uri. Null for any other app.
     */
    private static Intent picture(Intent intent) throws IOException {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        File file;
        Intent answer = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                // Without EXTRA_OUTPUT the bitmap itself goes back in the "data" extra, and no
                // file is written.
                return answer.putExtra("data", photo);
            }
            file = new File(output.getPath());
        } else if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            // The Uri ends in the current time in milliseconds, which Gallery uses as the file
            // name.
            answer.setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + System.currentTimeMillis()));
            file = Gallery.file(answer.getData());
        } else {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return answer;
    }

    /** The phone's gallery: each picture by its content Uri, with its file in the media store's DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * The Uri's last segment names a file in the public Pictures directory, which is created
         * if missing.
         */
        static File file(Uri uri) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            return new File(dir, uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Whatever projection is asked for, the cursor has one row with only the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The window in front: a showing popup or dialog of the top activity, else the activity's own. */
    public View window() {
        // A popup comes before a dialog, and each counts only when it belongs to the top activity.
        PopupWindow popup = popup();
        if (popup != null) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** The top activity's showing popup; one of an activity below it, or of one that has ended, is not in front. */
    private PopupWindow popup() {
        // Only the latest popup is checked; an older one that still shows is not.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == top() ? popup : null;
    }

    /** The top activity's last shown dialog that still shows. */
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the last shown backwards, so the newest showing dialog wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && activityOf(dialogs.get(i).getContext()) == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        // Activity is itself a ContextWrapper, so the loop stops at it before unwrapping further;
        // the result is null when the chain ends without one.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }

    /** The n-th shown view (from 0) with that id name, in the app's ids or android's. */
    public View find(String name, int n) {
        List<View> found = new ArrayList<>();
        // Views are collected depth-first, parents before children, which fixes the meaning of n.
        collect(window(), name, found);
        if (found.size() <= n) {
            throw new IllegalArgumentException("no view " + name + (n > 0 ? " #" + n : "") + " on " + top().getClass().getSimpleName());
        }
        return found.get(n);
    }

    /** Shown: visible, and where a pager holds it, on the pager's current page. */
    private static boolean shown(View view) {
        // Checks only the view's own visibility. collect() stops at a hidden view, so its children
        // are never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (!(view.getParent() instanceof ViewPager)) {
            return true;
        }
        try {
            // A pager keeps its pages as children, and a page's index is a private layout field.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(view.getLayoutParams()) == ((ViewPager) view.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void collect(View view, String name, List<View> found) {
        if (!shown(view)) {
            return;
        }
        if (name.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), name, found);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Generated ids have no entry name and make getResourceEntryName throw, so they count
            // as unnamed.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void tap(String name, int n) {
        find(name, n).performClick();
        settle();
    }

    public void tap(String name) {
        tap(name, 0);
    }

    /** Presses the view for that many seconds, then lets go: a long press, or holding a record button. */
    public void hold(String name, int seconds) {
        View view = find(name, 0);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // The looper's clock runs through the press while the button is down.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // the phone's microphone: the file that the app records into gets what a recorder writes while held,
        // AMR's header, then a frame for each 20 ms (at 12.2 kbit/s: a header byte 0x3C and 31 bytes of sound)
        byte[] voice = new byte[AMR.length() + seconds * 50 * 32];
        System.arraycopy(AMR.getBytes(StandardCharsets.US_ASCII), 0, voice, 0, AMR.length());
        for (int i = AMR.length(); i < voice.length; i += 32) {
            voice[i] = 0x3C;
        }
        // Only empty files get the voice; files already holding data are left alone.
        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            if (file.isFile() && file.length() == 0) {
                try {
                    Files.write(file.toPath(), voice);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        try {
            // the press lasts in real time too, for what measures it so (a recorder's length)
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        settle();
    }

    /** The top activity is recreated, as a rotation does (its state saved, then restored in a new instance); returns how often its screen then shows TEXT. */
    public int recreate(String text) {
        stack.get(stack.size() - 1).recreate();
        settle();
        // A limit of -1 keeps trailing empty pieces, so the count is the number of pieces minus
        // one: "x a x" split on "x" gives "", " a ", "", so the count is 2. Pattern.quote makes
        // the text literal.
        return screen().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    public void type(String name, String text) {
        View view = find(name, 0);
        ((TextView) (view instanceof TextView ? view : first(view, EditText.class))).setText(text);
        settle();
    }

    /** Picks the row at that position in the first shown list. */
    public void pick(int position) {
        // A RecyclerView anywhere in the window wins over any AdapterView.
        View list = first(window(), RecyclerView.class);
        if (list == null) {
            list = first(window(), AdapterView.class);
        }
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(position);
            // Measures and lays out at the current size so the row scrolled to gets a view holder
            // to click.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
            recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
            recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            // The row's view is built fresh from the adapter instead of taken from the screen.
            adapterView.performItemClick(adapterView.getAdapter().getView(position, null, adapterView), position,
                    adapterView.getAdapter().getItemId(position));
        } else {
            throw new IllegalArgumentException("no list shown");
        }
        settle();
    }

    /** Turns the first shown pager to its next page. */
    public void swipe() {
        ViewPager pager = (ViewPager) first(window(), ViewPager.class);
        // false changes the page at once, with no scroll.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        settle();
    }

    /** What the shown page does: it navigates to the bridge's URL with the operation and its data, which the app intercepts. */
    public void page(String operate, String datas) throws IOException {
        WebView web = (WebView) find("web", 0);
        // operate goes in unescaped, and datas must already be JSON.
        String json = "{\"operate\":\"" + operate + "\",\"callback\":\"cb\",\"datas\":" + datas + "}";
        // The JSON is URL-encoded as the path of the URL given to the page's WebViewClient.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://56tc.com/" + URLEncoder.encode(json, "utf-8"));
        settle();
    }

    /** The push service's notification carrying that extra, opened by the user. */
    public void push(String extra) {
        // The broadcast carries the app's package name as its category.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        settle();
    }

    private static View first(View view, Class<?> type) {
        if (!shown(view)) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        // A popup that is not focusable doesn't take the back key, which then goes to the dialog
        // or the activity.
        if (popup != null && popup.isFocusable()) {
            // the back key goes to a focusable popup, which it closes
            popup.dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    /** The texts the screen in front shows, one a line, with the id names of their views. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + (top() == null ? "(no activity)" : top().getClass().getSimpleName()) + "\n");
        texts(window(), out);
        View web = first(window(), WebView.class);
        if (web != null) {
            out.append("(page) ").append(shadowOf((WebView) web).getLastLoadedUrl()).append('\n');
        }
        // Only the latest toast is reported, and only once; a second call without a new toast
        // shows none.
        if (ShadowToast.shownToastCount() != toasts) {
            out.append("(toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toasts = ShadowToast.shownToastCount();
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint in parentheses; a null hint prints as "(null)".
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? "(" + text.getHint() + ")" : text.getText();
            if (shown != null && shown.length() > 0) {
                String id = idName(view);
                out.append(id == null ? "" : "[" + id + "] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    public void shot(String file) throws IOException {
        View root = window();
        // Bitmap.createBitmap rejects zero sizes, so a window not yet laid out still gives a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
