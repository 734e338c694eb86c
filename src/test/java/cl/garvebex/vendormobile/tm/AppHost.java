package cl.garvebex.vendormobile.tm;

import android.accounts.Account;
import android.app.Activity;
import android.app.IntentService;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cl.garvebex.vendormobile.tm.controller.activity.ActivityLogin;
import cl.garvebex.vendormobile.tm.syncAdapter.config.GenericAccountService;
import cl.garvebex.vendormobile.tm.syncAdapter.util.SyncService;
import elun.com.vendormobile.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that plays the device's part around the app: the user typing at the login screen,
 * the sync framework running SyncService's adapter, and the stand-in server's admin paths.
 */
public final class AppHost {

    public static final String AUTHORITY = "cl.garvebex.vendormobile.tm.db.TMContentProvider";
    public static final Account ACCOUNT = GenericAccountService.GetAccount("cl.garvebex.vendormobile.tm.account");
    private static final String ADMIN = "https://demo.motor-cliente.example/motor-admin/";

    private AppHost() {
    }

    /** Sample data again on the server, and AsyncTasks run on the calling thread. */
    public static void prepare() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        startProviders();
        http("POST", ADMIN + "reset");
    }

    /**
     * Android creates the manifest's providers when the process starts, Robolectric on first use;
     * Picasso's must exist before Picasso.get().
     */
    public static void startProviders() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("cl.garvebex.vendormobile.taskmanager.com.squareup.picasso").close();
    }

    public static JSONObject serverState() throws Exception {
        return new JSONObject(http("GET", ADMIN + "state")).getJSONObject("demo");
    }

    /** Types company, user and password into the login screen and presses the button. */
    public static ActivityLogin login(String empresa, String usuario, String password) {
        ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityLogin login = controller.get();
        ((EditText) login.findViewById(R.id.edtEmpresa)).setText(empresa);
        ((EditText) login.findViewById(R.id.edtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnIngresar).performClick();
        idle();
        return login;
    }

    /** Logs in the sample user ana and runs one sync pass. */
    public static void loginAndSync() throws Exception {
        login("demo", "ana", "ana123");
        sync();
    }

    /**
     * One sync pass as Android's sync framework runs it: SyncService is created and bound, and its
     * adapter is started on its own thread. Returns when the pass has finished.
     */
    public static void sync() throws Exception {
        // A new process would start without the adapter kept by an earlier test's service.
        Field adapter = SyncService.class.getDeclaredField("sSyncAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        ISyncAdapter syncAdapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        final CountDownLatch fin = new CountDownLatch(1);
        // The adapter only takes calls from the system's sync manager.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        syncAdapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                fin.countDown();
            }
        }, AUTHORITY, ACCOUNT, new Bundle());
        ShadowBinder.reset();
        while (!fin.await(50, TimeUnit.MILLISECONDS)) {
            idle();
        }
        idle();
    }

    /** Runs the services that the app started, as Android would: an IntentService handles its intent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runStartedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            idle();
        }
    }

    /**
     * Runs the main looper until it and the support library's loader threads (CursorLoader) have
     * nothing left to do.
     */
    public static void idle() {
        try {
            Field pool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            ThreadPoolExecutor loaders = (ThreadPoolExecutor) pool.get(null);
            do {
                shadowOf(Looper.getMainLooper()).idle();
                while (loaders.getActiveCount() > 0 || !loaders.getQueue().isEmpty()) {
                    Thread.sleep(5);
                }
            } while (!shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("did not start " + type.getSimpleName() + ": " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String http(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException(method + " " + url + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
