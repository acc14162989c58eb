// The start command's host: Robolectric plays the Android device. It starts the server stand-in,
// launches the manifest's launcher activity, then reads commands from standard input, one a line:
//   js ACTION JSON   the page calls AndroidBox.H5GameMutually(ACTION, JSON)
//   tap LABEL        the user taps the visible button or text LABEL (dialogs first)
//   back             the user presses the back key
//   wait MS          time passes (the app's clock and the real one)
//   download URL     the page starts a download; the system downloads it and reports completion
// After each it prints what the screen shows and what happened: activity, dialogs with their texts
// and [buttons], toasts, WebView loads and javascript: calls, started intents, analytics events.
// "{server}" in a command stands for the server stand-in's address, as in
//   download {server}/files/update.apk
// Options: -Dstub.args="update=1 can_switch=1 maintenance=MSG fault=DROP" set the
// server stand-in; -Dxdsdk.base_url=URL points the SDK at another server.
package com.hd.h5.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private String shownActivity = "";
    private int urlsShown, toastsShown, logsShown;
    private long lastDownloadId = -1;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.shared();
        configure(server, System.getProperty("stub.args", ""));
        System.out.println("server stand-in: " + server.base + ", the SDK asks " + System.getProperty("xdsdk.base_url"));
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(Duration.ofMillis(200));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            line = line.replace("{server}", server.root);
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1].trim() : "";
            switch (words[0]) {
                case "js":
                    js(rest);
                    break;
                case "tap":
                    tap(rest);
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    settle(Duration.ofMillis(Long.parseLong(rest)));
                    break;
                case "download":
                    download(rest);
                    break;
                default:
                    System.out.println("  unknown command; use js, tap, back, wait or download");
            }
            settle(Duration.ofMillis(600));
            show();
        }
    }

    private static void configure(SdkServer server, String args) {
        for (String option : args.split("[ ,]+")) {
            String[] kv = option.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            switch (kv[0]) {
                case "update": server.update = Integer.parseInt(kv[1]); break;
                case "update_version": server.updateVersion = Integer.parseInt(kv[1]); break;
                case "can_switch": server.canSwitch = !kv[1].equals("0"); break;
                case "maintenance": server.maintenance = kv[1]; break;
                case "fault": server.fault = SdkServer.Fault.valueOf(kv[1].toUpperCase()); break;
                default: System.out.println("unknown stub option " + kv[0]);
            }
        }
    }

    /** Lets time pass in 50 ms steps, running what falls due on the main thread and starting or ending activities. */
    private void settle(Duration time) {
        for (long left = time.toMillis(); left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            followIntents();
        }
    }

    private void followIntents() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  intent: " + describe(intent));
            launch(intent);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                running.remove(controller);
                controller.pause().stop().destroy();
                System.out.println("  finished: " + controller.get().getClass().getSimpleName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Unlike Android's standard launch mode, which makes a new instance for each start,
            // any running, unfinished activity of the same class is reused here and only gets the
            // intent through newIntent.
            for (ActivityController<? extends Activity> controller : running) {
                if (controller.get().getClass() == cls && !controller.get().isFinishing()) {
                    controller.newIntent(intent);
                    return;
                }
            }
            running.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("  (not in this app: " + intent.getComponent() + ")");
        }
    }

    private Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    private static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private void js(String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        ShadowWebView webView = topWebView();
        Object bridge = webView == null ? null : webView.getJavascriptInterface("AndroidBox");
        if (bridge == null) {
            System.out.println("  no page with the AndroidBox bridge is showing");
            return;
        }
        Method call = bridge.getClass().getMethod("H5GameMutually", String.class, String.class);
        call.invoke(bridge, words[0], words.length > 1 ? words[1] : "{}");
    }

    private void tap(String label) {
        List<Dialog> showing = dialogs();
        List<View> roots = new ArrayList<>();
        for (int i = showing.size() - 1; i >= 0; i--) {
            roots.add(showing.get(i).getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (View root : roots) {
            View view = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(label));
            if (view != null) {
                if (view.isEnabled() && view.isClickable()) {
                    view.performClick();
                } else {
                    System.out.println("  \"" + label + "\" does not respond now");
                }
                return;
            }
        }
        System.out.println("  nothing labelled \"" + label + "\" is showing");
    }

    private void back() {
        List<Dialog> showing = dialogs();
        if (!showing.isEmpty()) {
            showing.get(showing.size() - 1).onBackPressed();
        } else if (top() != null) {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** The page's download link: the WebView's download listener, then the system's download and its broadcast. */
    private void download(String url) {
        ShadowWebView webView = topWebView();
        if (webView == null || webView.getDownloadListener() == null) {
            System.out.println("  no page with a download listener is showing");
            return;
        }
        // The listener always gets an empty user agent and content disposition, the APK MIME type
        // and length 0, where a real WebView passes the values of the response.
        webView.getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        List<Long> done = new ArrayList<>();
        try (Cursor requests = manager.query(new DownloadManager.Query())) {
            while (requests.moveToNext()) {
                long id = requests.getLong(requests.getColumnIndex(DownloadManager.COLUMN_ID));
                if (id > lastDownloadId) {
                    // The host fetches each new request itself, synchronously and before the
                    // completion broadcast, where DownloadManager on a device downloads in the
                    // background.
                    fetch(requests.getString(requests.getColumnIndex(DownloadManager.COLUMN_URI)),
                            Uri.parse(requests.getString(requests.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))));
                    done.add(id);
                }
            }
        }
        for (long id : done) {
            lastDownloadId = Math.max(lastDownloadId, id);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    private static void fetch(String url, Uri destination) {
        try (InputStream body = new URL(url).openStream()) {
            File file = new File(destination.getPath());
            file.getParentFile().mkdirs();
            Files.copy(body, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("  system: downloaded " + file.length() + " bytes to " + file);
        } catch (Exception e) {
            System.out.println("  system: download failed: " + e);
        }
    }

    private void show() {
        Activity top = top();
        String activity = top == null ? "(no activity: the app has closed)" : top.getClass().getSimpleName();
        if (!activity.equals(shownActivity)) {
            System.out.println("  activity: " + activity);
            shownActivity = activity;
        }
        for (Dialog dialog : dialogs()) {
            StringBuilder text = new StringBuilder();
            describeTexts(dialog.getWindow().getDecorView(), text);
            System.out.println("  dialog:" + text);
        }
        while (toastsShown < HostShadows.toasts.size()) {
            System.out.println("  toast: " + HostShadows.toasts.get(toastsShown++));
        }
        while (urlsShown < HostShadows.urls.size()) {
            System.out.println("  web: " + HostShadows.urls.get(urlsShown++));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (item.tag.equals("tea")) {
                System.out.println("  analytics: " + item.msg);
            } else if (item.tag.equals("hdh5")) {
                System.out.println("  log: " + item.msg);
            }
        }
    }

    private static String describe(Intent intent) {
        return (intent.getAction() == null ? "" : intent.getAction() + " ")
                + (intent.getComponent() == null ? "" : intent.getComponent().getShortClassName() + " ")
                + (intent.getData() == null ? "" : intent.getData() + " ")
                + (intent.getType() == null ? "" : intent.getType());
    }

    private static void describeTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view instanceof Button || view.hasOnClickListeners() ? " [" + text + "]" : " \"" + text + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The WebView of the top activity, through its shadow, or null. */
    private ShadowWebView topWebView() {
        View webView = top() == null ? null : find(top().getWindow().getDecorView(), v -> v instanceof WebView);
        return webView == null ? null : Shadow.extract(webView);
    }

    /** The first visible view in the tree that matches. */
    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
