/*
 * Drives the app under Robolectric the way the device and its user would; each step ends by
 * draining the main looper and the support library's loader pool through idle(). Tests call
 * prepare() first: it makes AsyncTasks synchronous, restores direct connections, creates the
 * providers and resets the server. Screen flows chain through next(), which insists that the
 * expected activity was the last one started. sync() rebuilds SyncService in a context that copies
 * each broadcast, and waits for the adapter's finish callback. offline() and expireTokens() change
 * the conditions, and serverState() reads what the server recorded.
 */
package cl.garvebex.vendormobile.tm;

import android.accounts.Account;
import android.app.Activity;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cl.garvebex.vendormobile.tm.controller.activity.ActivityInicio;
import cl.garvebex.vendormobile.tm.controller.activity.ActivityLogin;
import cl.garvebex.vendormobile.tm.syncAdapter.config.GenericAccountService;
import cl.garvebex.vendormobile.tm.syncAdapter.util.SyncService;
import elun.com.vendormobile.ActivityTutorial;
import elun.com.vendormobile.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that plays the device's part around the app: the process start creating the
 * manifest's providers, the user typing at the login screen and picking menu items, the sync
 * framework running SyncService's adapter, the network going away, and the stand-in server's
 * admin paths.
 */
public final class AppHost {

    /**
     * Passed as the authority of each sync pass that sync() starts.
     */
    public static final String AUTHORITY = "cl.garvebex.vendormobile.tm.db.TMContentProvider";
    /**
     * Built the same way the app builds its sync account, and handed to each sync pass.
     */
    public static final Account ACCOUNT = GenericAccountService.GetAccount("cl.garvebex.vendormobile.tm.account");
    /**
     * Base of the server's admin paths; "reset" and "state" are appended to it.
     */
    private static final String ADMIN = "https://demo.motor-cliente.example/motor-admin/";
    /**
     * Read once per class load. Each Robolectric sandbox loads the class anew and so gets that
     * sandbox's pool.
     */
    private static final ThreadPoolExecutor LOADERS = loaderPool();

    private AppHost() {
    }

    /**
     * Sample data again on the server, the manifest's content providers created as the app's
     * process creates them at its start (Robolectric waits for their first use), and AsyncTasks
     * run on the calling thread.
     */
    public static void prepare() throws Exception {
        // Background work now runs on the thread that executes the task. onPostExecute is still
        // posted to the main looper, so idle() must run before results show.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Direct connections, as this machine has. Each Robolectric sandbox loads this class anew,
        // so a selector kept in a field could be the one that an earlier test's offline() set.
        ProxySelector.setDefault(ProxySelector.of(null));
        // Providers created here are the ones the app's queries reach in this test.
        startProviders();
        // Throws IllegalStateException, failing the test, unless the server answers 200.
        http("POST", ADMIN + "reset");
    }

    /** Creates the manifest's content providers, as the app's process does at its start. */
    public static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created with its manifest info, so its authority is registered as
            // it would be on a device.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * Takes the network away: Android reports no connected network, and the app's connections
     * fail as they do without one (they go to a proxy that refuses them). prepare() gives it back.
     */
    public static void offline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changes only what Android reports; the sockets themselves are blocked by the proxy set
        // below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        int closed;
        // Binds a free loopback port and closes it at once, so nothing listens there and
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        final List<Proxy> refused = Collections.singletonList(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed)));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, the admin paths included, goes to the refusing proxy, so http() also
                // fails until prepare() restores direct connections.
                return refused;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The server forgets the tokens it issued, as when they expire (and all it recorded). */
    public static void expireTokens() throws Exception {
        // The same reset that prepare() sends, without creating the providers again or restoring
        // the network.
        http("POST", ADMIN + "reset");
    }

    public static JSONObject serverState() throws Exception {
        // Returns only the "demo" company's part of the state; a missing key throws JSONException.
        return new JSONObject(http("GET", ADMIN + "state")).getJSONObject("demo");
    }

    /** Types company, user and password into the login screen and presses the button. */
    public static ActivityLogin login(String empresa, String usuario, String password) {
        // setup() creates, starts and resumes the activity, so onCreate has wired the button
        // before the click.
        ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityLogin login = controller.get();
        ((EditText) login.findViewById(R.id.edtEmpresa)).setText(empresa);
        ((EditText) login.findViewById(R.id.edtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        // With prepare() done, LoginTask runs inside the click. The following idle() delivers
        // onPostExecute, which starts the tutorial or shows the error toast.
        login.findViewById(R.id.btnIngresar).performClick();
        idle();
        return login;
    }

    /**
     * Logs in, opens the home screen through the tutorial's button, and grants the location
     * permission at the system's prompt, which shows until it has been granted once.
     */
    public static ActivityInicio home(String empresa, String usuario, String password) {
        ActivityInicio inicio = homeAsking(empresa, usuario, password);
        // Null when nothing asked, for example when the permission was granted in an earlier step;
        // then there is no prompt to answer.
        if (shadowOf(inicio).getLastRequestedPermission() != null) {
            answerPermissions(inicio, true);
        }
        return inicio;
    }

    /** Logs in and opens the home screen through the tutorial's button; its prompt stays unanswered. */
    public static ActivityInicio homeAsking(String empresa, String usuario, String password) {
        // next() throws AssertionError if the login did not start the tutorial, for example on
        // wrong credentials.
        ActivityTutorial tutorial = next(login(empresa, usuario, password), ActivityTutorial.class);
        tutorial.findViewById(R.id.jump_tutorial).performClick();
        return next(tutorial, ActivityInicio.class);
    }

    /**
     * The user answers the system's prompt for the permissions that the activity asked for last:
     * grants them, or denies them with "don't ask again" (Android then shows no rationale, which is
     * Robolectric's default). Android records the answer and hands the result to the activity.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all with the same answer. For example, two denied
        // permissions give {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Recorded before the callback, so permission checks made inside
            // onRequestPermissionsResult already see the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Logs in the sample user ana and runs one sync pass. */
    public static void loginAndSync() throws Exception {
        // The login's outcome is not checked here; the sync runs whatever happened.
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
        // Clearing the static adapter makes onCreate build a fresh one on this test's context.
        adapter.set(null, null);
        // Android parcels each broadcast, so its receivers get the Intent as it was when sent.
        // Robolectric hands on the sender's own object, which the adapter's thread goes on changing.
        final Context parceling = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                // Returns the wrapper itself, so code that asks for the application context still
                // gets the copying sendBroadcast.
                return this;
            }

            @Override
            public void sendBroadcast(Intent intent) {
                // Sends a copy of each Intent, so receivers keep the extras as they were when
                // sent.
                super.sendBroadcast(new Intent(intent));
            }
        };
        SyncService service = new SyncService();
        // The service is built by hand so that its base context can be the wrapper above.
        // attachBaseContext is protected, hence the reflective call.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, service, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, parceling));
        service.onCreate();
        // Uses the same binder a system client would get, seen through the platform's ISyncAdapter
        // interface.
        ISyncAdapter syncAdapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        final CountDownLatch fin = new CountDownLatch(1);
        // The adapter only takes calls from the system's sync manager.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // startSync returns at once; the pass runs on the adapter's thread and ends by calling
        // onFinished.
        syncAdapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                fin.countDown();
            }
        }, AUTHORITY, ACCOUNT, new Bundle());
        // Resets the calling uid right away, so later binder calls in the test do not also pose as
        // the system.
        ShadowBinder.reset();
        // Keeps the main looper turning while waiting, since the pass may post work that only runs
        // there. There is no timeout, so a pass that never finishes hangs the test.
        while (!fin.await(50, TimeUnit.MILLISECONDS)) {
            idle();
        }
        // A last drain for anything posted just before onFinished.
        idle();
    }

    /** Runs the services that the app started, as Android would: an IntentService handles its intent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runStartedServices() throws Exception {
        // Loops until no started service is left, including services started while earlier ones
        // were being handled.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class type = Class.forName(intent.getComponent().getClassName());
            // An IntentService gets its intent through handleIntent, as its worker thread would
            // give it. Other services get onStartCommand with flags 0 and start id 1.
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            idle();
        }
    }

    /** Picks an item of the activity's options menu, as the user does. */
    public static void menu(Activity activity, int item) {
        // Needs the options menu to exist already. The item's action then runs the activity's menu
        // handling.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Runs the main looper until neither it nor the loaders' queries have work left. The support
     * library's CursorLoaders query on ModernAsyncTask's pool and post their results back.
     */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            // The outer loop ends only when, after a pause, the pool has no outstanding task and
            // the main looper has nothing due.
            main.idle();
            // Loader results arrive as main-looper messages, so the looper is drained after each
            // pause.
            while (loadersBusy()) {
                pause();
                main.idle();
            }
            // A task being handed to a worker thread is briefly counted nowhere: look again.
            pause();
        } while (loadersBusy() || !main.isIdle());
    }

    private static boolean loadersBusy() {
        // A task counts as outstanding from submission until completion. ThreadPoolExecutor gives
        // both counts only approximately, which is one reason idle() checks again after a pause.
        return LOADERS.getTaskCount() > LOADERS.getCompletedTaskCount();
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    private static ThreadPoolExecutor loaderPool() {
        try {
            // The static pool of the support library's ModernAsyncTask, found by name and read by
            // reflection.
            Field pool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            // Thrown during static initialization, so the first use of AppHost fails if the class
            // or field is missing.
            throw new IllegalStateException(e);
        }
    }

    /** The activity the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Takes the started intent off the shadow's record. A null intent, meaning nothing was
        // started, also fails.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("did not start " + type.getSimpleName() + ": " + intent);
        }
        // Built from the real intent, so any extras the previous activity set reach the new one.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String http(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Opening and closing the output stream sends a POST with an empty body.
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        // Any status other than 200 fails. getResponseCode also sends the request, which a GET
        // needs here.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException(method + " " + url + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until the end of the stream; the whole body is held in
            // memory, then decoded as UTF-8.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
