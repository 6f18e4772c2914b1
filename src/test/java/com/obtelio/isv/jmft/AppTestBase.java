package com.obtelio.isv.jmft;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mdx.mobile.Frame;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActLaunch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once per run and points the framework at it before each test; the tests' shared steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;
    private static final Map<Activity, ActivityController<?>> RUNNING = new HashMap<>();

    /**
     * Runs before each test, ahead of any screen. Every request goes to this server, and
     * controllers left from the previous test are dropped.
     */
    @Before
    public void pointAtServer() throws Exception {
        // Frames wait for the clock, as on a device: smooth scrolls and endless animations end or pause.
        ShadowChoreographer.setPaused(true);
        // The device plays sounds (the scanner's beep); Robolectric's player needs to be told it can.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The field is static, so the first test starts the server and the rest of the run reuses
        // it; it is reset between tests.
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        server.reset();
        Frame.INITCONFIG.setUri(server.getUri());
        RUNNING.clear();
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    protected static void idle(long ms) {
        // With the main looper paused, posted work runs only as this clock advances, and
        // choreographer frames come only then too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (a reply arrives on a worker thread). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds of wall time, not looper time. Each round advances the looper
        // 20 ms and sleeps 10 ms so worker threads can post their results. The test fails if the
        // condition is still false at the end.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** The next activity the given screen (or the application) started, waiting for it. */
    protected static Intent nextStarted(ContextWrapper from) throws Exception {
        // A one-element array, because the lambda may capture only effectively final locals.
        // getNextStartedActivity consumes the intent it returns, so asking again gives the
        // following one or null.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Every visible text under a view, one string, as a user reads the screen. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * A view that is not VISIBLE hides its whole subtree, and empty texts add nothing. Texts come
     * depth-first, in child order.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected static String screen(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    protected static boolean shows(Activity a, String text) {
        return screen(a).contains(text);
    }

    protected static void assertShows(Activity a, String... parts) {
        String screen = screen(a);
        for (String part : parts) {
            assertTrue("no \"" + part + "\" in:\n" + screen, screen.contains(part));
        }
    }

    // ---------------- screens ----------------

    /** Builds, starts and shows the screen the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent, so the cast on return is unchecked. A caller that
        // expects the wrong type gets a ClassCastException at its own call site.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume and makes the window visible. The
        // controller is kept so deliver can pass later intents.
        ActivityController<?> screen = Robolectric.buildActivity(cls, intent).setup();
        RUNNING.put(screen.get(), screen);
        return (T) screen.get();
    }

    protected static <T extends Activity> T start(Class<T> type) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Hands the intent to the running screen, as a singleTop activity gets it. */
    protected static void deliver(Activity to, Intent intent) {
        // Works only for screens started through start in this test. Any other screen gives a null
        // controller and a NullPointerException.
        RUNNING.get(to).newIntent(intent);
    }

    /** Taps the view and answers the intent it starts. */
    protected static Intent tap(Activity a, int id) throws Exception {
        // The wait covers both cases: the click may start an activity at once or only after a
        // reply.
        a.findViewById(id).performClick();
        return nextStarted(a);
    }

    /** Taps the view and opens the screen it starts. */
    protected static <T extends Activity> T open(Activity from, int id) throws Exception {
        return start(tap(from, id));
    }

    /** Opens the next screen the given one starts, which must be of this class. */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        Intent next = nextStarted(from);
        assertOpens(next, cls);
        return start(next);
    }

    /** The intent names this screen (both may be null: nothing started). */
    protected static void assertOpens(Intent i, Class<?> screen) {
        // Compares class names. A non-null intent must name an explicit component, or getComponent
        // returns null.
        assertEquals(screen == null ? null : screen.getName(), i == null ? null : i.getComponent().getClassName());
    }

    /** The app's start (token, system info); answers the intent it opens the frame with. */
    protected static Intent launch() throws Exception {
        // ActLaunch must go straight to ActFrame and finish itself. The frame intent is returned
        // unstarted, so the caller chooses when to start it.
        ActLaunch launch = start(ActLaunch.class);
        Intent next = nextStarted(launch);
        assertOpens(next, ActFrame.class);
        assertTrue(launch.isFinishing());
        return next;
    }

    /** The charge tab: ActCharge as the frame hosts it. */
    protected static ActCharge chargeTab(ActFrame frame) {
        // The frame keys its tab activities by the string form of the tab's radio-button id.
        return (ActCharge) frame.getLocalActivityManager().getActivity(String.valueOf(R.id.rb_frame_charge));
    }

    /** The charge tab's 30 s poll, null while no poll is due. */
    protected static TimerTask timerTask(ActCharge charge) throws Exception {
        // Reads the private field by reflection, so renaming mTimerTask breaks this helper.
        Field task = ActCharge.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        return (TimerTask) task.get(charge);
    }

    // ---------------- session and server ----------------

    /** Asks ActLogin for a code for the phone; answers the code the stand-in sent. */
    protected static String askCode(Activity login, String phone) throws Exception {
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_getverify).performClick();
        // The request goes out from a worker thread, so the looper is pumped until the server has
        // recorded a code for this phone.
        idleUntil(() -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    /** The app's start (token, system info), then a login on ActLogin with the SMS code the server sent. */
    protected static void login(String phone) throws Exception {
        launch();
        ActLogin login = start(ActLogin.class);
        // The agreement click toggles the box, so this expects it to start unticked. The login tap
        // then waits for the next started screen.
        type(login, R.id.et_password, askCode(login, phone));
        login.findViewById(R.id.ckb_agree).performClick();
        tap(login, R.id.btn_login);
        assertEquals(phone, F.ACCOUNT);
    }

    /** A request to the stand-in with the app's auto parameters (token, session); the reply must be 200. */
    protected static JSONObject post(String method, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // Auto parameters come first and the pairs after them. Values are URL-encoded; keys are
        // sent as they are.
        for (Map.Entry<String, String> e : Frame.getAutoAddParms().entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // Pairs alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUri() + "/" + method).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The "\\A" delimiter reads the whole body as one token. An HTTP error status makes
        // getInputStream throw before the JSON code is checked.
        JSONObject reply = JSON.parseObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        return reply;
    }

    // ---------------- views, toasts, touches ----------------

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** The first view under root that is of the type and, when text is given, shows that text. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given, type must be a TextView or a subclass of it, or the cast throws.
        // Each view is tested before its children, depth-first.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action, waits for a toast it brings (at once or on a reply) and returns its text. */
    protected static String toastOf(Runnable action) throws Exception {
        // Counting toasts, rather than comparing text, still catches a toast that repeats the
        // previous message.
        int before = ShadowToast.shownToastCount();
        action.run();
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        return toast();
    }

    /** Taps the view and answers the toast it brings. */
    protected static String toastOf(Activity a, int id) throws Exception {
        return toastOf(() -> a.findViewById(id).performClick());
    }

    /** Types into the open popup's field (PopPayPassword, PopRechargeOther) and confirms. */
    protected static void answerPopup(String text) {
        // Only the latest popup is answered, and it must contain both of these ids.
        View pop = popup().getContentView();
        type(pop, R.id.edt_recharge_num, text);
        pop.findViewById(R.id.btn_commit).performClick();
    }

    protected static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, so the steps of a gesture carry no
        // elapsed time between them.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the row left by its menu's width, then taps the menu's first item ("删除"). */
    protected static void swipeDelete(ListView list, int row) {
        // The child index is the adapter position minus the first visible one. A row scrolled out
        // of view gives null here and then a NullPointerException.
        View r = list.getChildAt(row - list.getFirstVisiblePosition());
        float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves from 10 px inside the right edge down to x = 0. For example, a width of 480
        // starts at 470 and moves in steps of 47.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * x / 10, y);
        }
        touch(list, MotionEvent.ACTION_UP, 0, y);
        // The tap 20 px inside the right edge lands on the menu that the drag revealed.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 20, y);
    }
}
