/*
 * Drives the routine form for task 1 of store L001, opened the same way a user reaches it: a tap
 * on the task's row in the store screen. The tests read the app's own respuesta table to check
 * that each answer is stored as it is given. They check that a photo taken by the camera is stored
 * as a smaller base64 PNG. They also check that sending refuses unanswered mandatory questions,
 * uploads the task, and closes its progress dialog when the upload fails. setUp shares the
 * database handle, the controller and the form with every test; the controller is kept so a test
 * can recreate the form.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFormularioRutinaTest {

    /**
     * The app's writable database, returned by ActivityLocalTest.sincronizadoEnElLocal(). Tests
     * read it through respuesta() and also edit it directly.
     */
    private SQLiteDatabase db;
    /**
     * Kept so a test can recreate the activity as Android does while another app is in front.
     */
    private ActivityController<ActivityFormularioRutina> controller;
    private ActivityFormularioRutina form;

    /** Opens task 1 (RUTINA of L001) from its row in the store's RUTINA tab. */
    @Before
    public void setUp() throws Exception {
        // Leaves a logged-in, synced app whose stored position is L001's coordinates.
        db = ActivityLocalTest.sincronizadoEnElLocal();
        RecyclerView rutina = ActivityLocalTest.abrir("L001", "Super Mart Providencia").findViewById(R.id.recyclerViewRutina);
        ActivityLocalTest.tarea(rutina).layoutItemRutina.performClick();
        // The row starts the form through the application context, so the intent is read from the
        // application's shadow rather than from the store activity's.
        Intent intent = shadowOf((Application) App.appContext).getNextStartedActivity();
        assertEquals(ActivityFormularioRutina.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the form exactly the extras the row put in it.
        controller = Robolectric.buildActivity(ActivityFormularioRutina.class, intent).setup();
        form = controller.get();
        // Lets posted work finish so the question views exist before a test inspects them.
        AppHost.idle();
    }

    @Test
    public void construyeLasPreguntasYGuardaLasRespuestasComoSeDan() {
        assertEquals("Revisión de góndola", form.getSupportActionBar().getTitle());
        // textos() also collects Buttons and EditTexts, which are TextViews, so the button's "
        // Tomar foto" label (with its leading space) is among the texts.
        List<String> textos = textos(form.findViewById(R.id.dynamic));
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList(
                "1.", "¿La góndola está ordenada?", "Estado", "2.", "Comentarios", "Observación", "3.", "Foto de la góndola", " Tomar foto")));
        Spinner estado = vistas(form, Spinner.class).get(0);
        // Position 0 is the placeholder, so setSelection(1) below picks "Sí".
        assertEquals("Seleccionar|Sí|No", ActivityLocalTest.opciones(estado));

        estado.setSelection(1);
        // The selection listener runs from the looper; without idle the answer would not yet be
        // stored.
        AppHost.idle();
        // No idle follows this: the assertion on row 121 shows the text is stored as soon as it
        // changes.
        vistas(form, EditText.class).get(0).setText("Góndola limpia");
        // Rows 111 and 121 hold the answers to questions 1 and 2 respectively.
        assertEquals("Sí", respuesta(111));
        assertEquals("Góndola limpia", respuesta(121));
    }

    @Test
    public void tomarFotoPideLaCamaraYGuardaLaImagenComoPngBase64() throws Exception {
        // The device has a camera app.
        ComponentName camara = new ComponentName("com.example.camara", "com.example.camara.Captura");
        // Without an activity that resolves ACTION_IMAGE_CAPTURE, the form would find no camera to
        // open.
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(camara);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(camara, filtro);
        // The first Button inside the dynamic container is question 3's "Tomar foto".
        vistas(form, Button.class).get(0).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        // Until the permission is granted, the last intent started for a result is not the capture
        // intent.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());

        // The user grants the permission at the system's prompt: the camera opens with no second tap.
        AppHost.answerPermissions(form, true);

        Intent captura = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.getAction());
        Uri destino = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's destination is a content URI under the app's own provider authority, not a
        // file path.
        assertEquals("cl.garvebex.vendormobile.taskmanager.cl.garvebex.vendormobile.tm.provider", destino.getAuthority());
        // Android drops the form while the camera is in front, and builds it again for the result.
        form = controller.recreate().get();
        // The recreated form rebuilds its question views from the looper before the result
        // arrives.
        AppHost.idle();
        // The camera writes its photo through that URI and answers RESULT_OK.
        try (OutputStream out = form.getContentResolver().openOutputStream(destino)) {
            // A 1000x800 photo; the stored copy is asserted at 500x400, half the size in each
            // dimension.
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The same capture intent is passed back, matching the request the form started.
        shadowOf(form).receiveResult(captura, Activity.RESULT_OK, null);

        // Row 131 holds question 3's answer.
        byte[] png = Base64.decode(respuesta(131), Base64.DEFAULT);
        // Bytes 1 to 3 of any PNG file spell "PNG", since byte 0 of the signature is not ASCII.
        // This shows the JPEG was re-encoded before it was stored.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Bitmap guardada = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(500, guardada.getWidth());
        assertEquals(400, guardada.getHeight());
        ImageView check = vistas(form, ImageView.class).get(0);
        // The green check on the photo question marks it as answered.
        assertEquals(R.drawable.material_check_green, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void enviarSinLlegarAlServidorCierraElDialogoDeProgreso() throws Exception {
        // No question is mandatory, so an empty form asks for confirmation before it is sent.
        db.execSQL("update respuesta set OBLIGATORIO = 'false' where ID = 111");
        // The network info is captured before going offline so it can be put back below.
        ConnectivityManager cm = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        Button enviar = form.findViewById(R.id.btnDinamic);

        // A network without a way to the server: the upload fails.
        AppHost.offline();
        // Putting the old info back makes the app see a connection while the server stays
        // unreachable. This is the first case: connected, but the upload fails.
        shadowOf(cm).setActiveNetworkInfo(red);
        enviar.performClick();
        // The positive button confirms the send.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // `form.dialog` is the form's progress dialog. It must be dismissed after the failure, and
        // the form must stay open so the user can retry.
        assertFalse(form.dialog.isShowing());
        assertFalse(form.isFinishing());

        // The network goes while the confirmation is open.
        enviar.performClick();
        // This time the network info stays cleared, so the confirmation finds no connection at
        // all, which gives the second case.
        AppHost.offline();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("Sin Conexion", ShadowToast.getTextOfLatestToast());
        assertFalse(form.dialog.isShowing());
    }

    @Test
    public void enviarRechazaLaObligatoriaSinContestarYSubeLaTareaCompleta() throws Exception {
        Button enviar = form.findViewById(R.id.btnDinamic);
        enviar.performClick();
        // Question 111 is mandatory and still unanswered, so nothing is sent.
        assertEquals("Hay preguntas obligatorias sin contestar", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Uploaded tasks appear under "respuestas" keyed by task id, so task 1 must be absent
        // here.
        assertFalse(AppHost.serverState().getJSONObject("respuestas").has("1"));

        vistas(form, Spinner.class).get(0).setSelection(1);
        AppHost.idle();
        vistas(form, EditText.class).get(0).setText("Góndola limpia");
        enviar.performClick();
        AppHost.idle();

        assertEquals("Tarea sincronizada", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JSONObject subida = AppHost.serverState().getJSONObject("respuestas").getJSONObject("1");
        // The latitude comes from the position stored in preferences by sincronizadoEnElLocal().
        assertEquals("-33.4263", subida.getString("latitud"));
        assertEquals("Sí", subida.getJSONObject("respuestas").getJSONObject("111").getString("respuesta"));
        assertEquals("Góndola limpia", subida.getJSONObject("respuestas").getJSONObject("121").getString("respuesta"));

        // The sent task leaves the RUTINA list at once and does not come back after the next sync.
        RecyclerView rutina = ActivityLocalTest.abrir("L001", "Super Mart Providencia").findViewById(R.id.recyclerViewRutina);
        assertEquals(0, rutina.getAdapter().getItemCount());
        AppHost.sync();
        rutina = ActivityLocalTest.abrir("L001", "Super Mart Providencia").findViewById(R.id.recyclerViewRutina);
        assertEquals(0, rutina.getAdapter().getItemCount());
    }

    /**
     * Returns the stored answer for a question id. The row must exist, because moveToFirst's
     * result is not checked.
     */
    private String respuesta(long id) {
        Cursor c = db.rawQuery("select RESPUESTA from respuesta where ID = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        String valor = c.getString(0);
        c.close();
        return valor;
    }

    /**
     * Collects the text of every TextView under the view, Buttons and EditTexts included, in tree
     * order.
     */
    private static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        for (TextView tv : vistas(vista, TextView.class)) {
            textos.add(tv.getText().toString());
        }
        return textos;
    }

    /**
     * Searches only the form's dynamic container, where the questions are built.
     */
    private static <T extends View> List<T> vistas(Activity activity, Class<T> tipo) {
        return vistas(activity.findViewById(R.id.dynamic), tipo);
    }

    /**
     * Depth-first, in pre-order, including the given view itself, so the indexes used by tests
     * follow layout order.
     */
    private static <T extends View> List<T> vistas(View vista, Class<T> tipo) {
        List<T> encontradas = new ArrayList<>();
        if (tipo.isInstance(vista)) {
            encontradas.add(tipo.cast(vista));
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                encontradas.addAll(vistas(((ViewGroup) vista).getChildAt(i), tipo));
            }
        }
        return encontradas;
    }
}
