/*
 * Builds a questionnaire for one scheduled task entirely in code, reading its questions, answer
 * fields and spinner options from the local content provider. Every answer is written back to the
 * provider as soon as it is entered. onCreate reads the task from the launching Intent and draws
 * the header rows, then pintarPreguntas draws each question with one input per answer, chosen by
 * the answer's element type: a spinner, a text box or a photo button. Photos go through the camera
 * app and come back in onActivityResult, which finds the target answer through two fields saved
 * across recreation. The send button checks required answers, marks the task pending with stored
 * coordinates and uploads it on a background task; onResume closes the screen whenever
 * isPendingEnBD fails.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.Opcion;
import cl.garvebex.vendormobile.tm.model.pojo.Pregunta;
import cl.garvebex.vendormobile.tm.model.pojo.Respuesta;
import cl.garvebex.vendormobile.tm.syncAdapter.util.TareasProgramadasUtil;
import cl.garvebex.vendormobile.tm.util.InternetUtils;
import cl.garvebex.vendormobile.tm.util.MyDateUtils;
import cl.garvebex.vendormobile.tm.util.UtilPreguntas;
import cl.garvebex.vendormobile.tm.util.UtilSorts;

import com.tbruyelle.rxpermissions2.RxPermissions;

import elun.com.vendormobile.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Holds no answer values in memory. Every input reads its starting value from the RESPUESTA column
 * of its answer row and writes each change straight back, so the provider, not the views, holds
 * the form's state.
 */
public class ActivityFormularioRutina extends AppCompatActivity {

    /**
     * Obtained from the application-wide context when the activity object is constructed, so
     * App.appContext must already be set by then. Every query and update in the class goes through
     * it.
     */
    private ContentResolver contentResolever = App.appContext.getContentResolver();
    /**
     * The question and answer a photo is being taken for. abrirCamara sets them, and
     * onActivityResult reads them to choose the row to update and the check mark to show.
     * onSaveInstanceState saves them so they outlast recreation while the camera is open.
     */
    private Long idPreguntaTemporal, idRespuestaTemporal;
    private Long idTareaRutina;
    SharedPreferences sp;
    private Context context;
    /**
     * Progress dialog created only by subirTareaProgramada. It stays null until a send attempt has
     * passed the required-answer check.
     */
    ProgressDialog dialog;
    /**
     * Absolute path of the image file handed to the camera, set as a side effect of
     * createImageFile and decoded in onActivityResult.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards the saved state, so the framework restores no view state and the
        // form is rebuilt from the local database every time. Only the target of a photo still
        // being taken is read back, as the camera's result may reach a new instance.
        super.onCreate(null);
        setContentView(R.layout.tm_dynamic);
        // Present only when the activity is being recreated.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            // These are null when no photo had been started before the state was saved, because
            // onSaveInstanceState stores the fields as they are.
            idPreguntaTemporal = (Long) savedInstanceState.getSerializable("idPreguntaTemporal");
            idRespuestaTemporal = (Long) savedInstanceState.getSerializable("idRespuestaTemporal");
        }

        // getLong falls back to 0 when the extra is absent, so a missing id yields queries for
        // task 0 rather than an exception.
        Bundle extras = getIntent().getExtras();
        String nombreTarea = extras.getString("nomTareaRutina");
        idTareaRutina = extras.getLong("idTareaRutina");
        String fechaTermino = extras.getString("fechaTermino");
        String descripcion = extras.getString("descripcionTareaRutina");

        context = this;
        // The same preferences file supplies the Latitud and Longitud strings that subida writes
        // onto the task.
        sp = App.appContext.getSharedPreferences("VendorMobile",
                Context.MODE_PRIVATE);

        // Rows are added top to bottom in call order: the description label and text, the required
        // notice, the end date label and value, a divider, then the numbered questions.
        LinearLayout layout = findViewById(R.id.dynamic);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        pintarActionBar(nombreTarea);
        pintarTextoDescripcion(layout);
        pintarDescripcionTareaRutina(layout, descripcion);
        // Must run after idTareaRutina is assigned above, since pintarObligatorio reads the field
        // rather than taking the id as a parameter.
        pintarObligatorio(layout);
        pintarTextoFechaTermino(layout);
        pintarFechaTermino(layout, fechaTermino);
        pintarDivision(layout);
        pintarPreguntas(idTareaRutina, layout);
        // Only wires the send button already present in the layout; nothing is added to the
        // dynamic container.
        agregarBotonEnviar();

    }

    /**
     * Draws a 1-pixel grey full-width rule inside a container padded 50 above and 20 below,
     * separating the header rows from the questions.
     */
    private void pintarDivision(LinearLayout layout) {

        LinearLayout linearLayout = new LinearLayout(this);
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(Color.parseColor("#9E9E9E"));
        linearLayout.addView(view);
        linearLayout.setPadding(0, 50, 0, 20);
        layout.addView(linearLayout);
    }

    private void pintarTextoFechaTermino(LinearLayout layout) {

        LinearLayout linFechaTermino = new LinearLayout(this);
        TextView textFecha = new TextView(this);
        textFecha.setText("Fecha de término:");
        textFecha.setTextSize(14);
        textFecha.setTextColor(Color.parseColor("#464958"));
        textFecha.setPadding(50, 30, 0, 0);
        linFechaTermino.addView(textFecha);
        layout.addView(linFechaTermino);
    }

    private void pintarTextoDescripcion(LinearLayout layout) {
        LinearLayout linDescripcion = new LinearLayout(this);
        TextView textDescripcion = new TextView(this);
        textDescripcion.setText("Descripción:");
        textDescripcion.setTextSize(14);
        textDescripcion.setTextColor(Color.parseColor("#464958"));
        textDescripcion.setPadding(50, 30, 0, 0);
        linDescripcion.addView(textDescripcion);
        layout.addView(linDescripcion);
    }

    private void pintarFechaTermino(LinearLayout layout, String fechaTermino) {

        LinearLayout linFechaTermino = new LinearLayout(this);
        TextView textFecha = new TextView(this);
        // The raw end date string from the Intent is reformatted by MyDateUtils for display.
        textFecha.setText(MyDateUtils.fechaFormatoFormulario(fechaTermino));
        textFecha.setTextSize(16);
        textFecha.setPadding(50, 20, 0, 0);
        linFechaTermino.addView(textFecha);
        layout.addView(linFechaTermino);
    }

    private void pintarActionBar(String nombreTarea) {
        // The title is the task name from the Intent. The up arrow uses a custom drawable, and
        // onOptionsItemSelected treats it as a back press.
        getSupportActionBar().setTitle(nombreTarea);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_left2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow behaves like the back key and goes through the overridden
            // onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void pintarDescripcionTareaRutina(LinearLayout layout, String descripcionPregunta) {

        LinearLayout linNomTareaRutina = new LinearLayout(this);
        TextView descripcionTarea = new TextView(this);
        descripcionTarea.setText(descripcionPregunta);
        descripcionTarea.setTextSize(16);
        descripcionTarea.setPadding(50, 20, 0, 0);
        linNomTareaRutina.addView(descripcionTarea);
        layout.addView(linNomTareaRutina);
    }

    public void pintarObligatorio(LinearLayout layout) {
        // UtilPreguntas counts the required questions for this task. The notice row is added only
        // when the count is positive, so a form with no required fields shows no notice.
        int cantidad = UtilPreguntas.preguntasObligatoriTotal(idTareaRutina, this);
        if (cantidad > 0) {
            LinearLayout linNomTareaRutina = new LinearLayout(this);
            TextView obligatorio = new TextView(this);
            obligatorio.setText("*Obligatorio");
            obligatorio.setTextColor(Color.parseColor("#F44336"));
            obligatorio.setTextSize(16);
            obligatorio.setPadding(50, 20, 0, 0);
            linNomTareaRutina.addView(obligatorio);
            layout.addView(linNomTareaRutina);
        }
    }

    /**
     * Questions are numbered 1, 2, 3 in the order UtilSorts produces, so the number shown follows
     * that sort, not database ids. Each answer is drawn with its question's id as well, because
     * answer rows are read and written by the pair of ids.
     */
    public void pintarPreguntas(Long idTagrea, LinearLayout layout) {
        List<Pregunta> preguntas = obtenerPreguntasPorTarea(idTagrea);
        preguntas = UtilSorts.sortPreguntas(preguntas);

        int contador = 1;
        for (Pregunta p : preguntas) {
            pintarEnunciadoPregunta(p.getEnunciado(), layout, contador);
            List<Respuesta> respuestas = p.getRespuestas();
            for (Respuesta r : respuestas) {
                pintarRespuesta(r, layout, p.getId());
            }
            contador++;
        }
    }

    /**
     * Runs one query for the questions, then one per question for its answers and one per answer
     * for its options. A task with 5 questions of 2 answers each therefore costs 1 + 5 + 10 = 16
     * queries. No questions gives an empty list and an empty form body.
     */
    private ArrayList<Pregunta> obtenerPreguntasPorTarea(Long idTagrea) {

        ArrayList<Pregunta> preguntas = new ArrayList<>();
        Pregunta auxPregunta;
        String selection = "pregunta.ID_TAREA_PROGRAMADA = " + idTagrea;
        Cursor c = contentResolever.query(TMContentProvider.CONTENT_URI_PREGUNTAS, null, selection, null, null);
        while (c.moveToNext()) {

            int idColum = c.getColumnIndex("ID");
            int enunciadoColumn = c.getColumnIndex("ENUNCIADO");
            auxPregunta = new Pregunta();
            auxPregunta.setId(c.getLong(idColum));
            auxPregunta.setEnunciado(c.getString(enunciadoColumn));
            // Answers are attached already sorted, so pintarPreguntas can iterate them directly.
            auxPregunta.setRespuestas(UtilSorts.sortRespuestas(obtenerRespuestasPorPregunta(auxPregunta.getId())));

            preguntas.add(auxPregunta);
        }
        c.close();
        return preguntas;
    }

    /**
     * Element type and required flag are kept as the raw strings from the row. pintarItemRspuesta
     * and pintarEnunciadoRespuesta interpret them later. Each answer's options are fetched and
     * sorted before it is added.
     */
    private List<Respuesta> obtenerRespuestasPorPregunta(Long idPregunta) {
        List<Respuesta> respuestas = new ArrayList<>();
        Respuesta auxRespuesta;
        String selection = "respuesta.ID_PREGUNTA = " + idPregunta;
        Cursor c = contentResolever.query(TMContentProvider.CONTENT_URI_RESPUESTAS, null, selection, null, null);
        while (c.moveToNext()) {

            int idColum = c.getColumnIndex("ID");
            int enunciadoColum = c.getColumnIndex("ENUNCIADO");
            int tipoElementoColum = c.getColumnIndex("TIPO_ELEMENTO");
            int obligatorioColum = c.getColumnIndex("OBLIGATORIO");

            auxRespuesta = new Respuesta();
            auxRespuesta.setId(c.getLong(idColum));
            auxRespuesta.setEnunciado(c.getString(enunciadoColum));
            auxRespuesta.setTipoElemento(c.getString(tipoElementoColum));
            auxRespuesta.setObligatorio(c.getString(obligatorioColum));
            auxRespuesta.setOpciones(UtilSorts.sortOpciones(obtenerOpcionesPorRespuesta(auxRespuesta.getId())));
            respuestas.add(auxRespuesta);
        }
        c.close();
        return respuestas;
    }

    /**
     * Always returns at least one option: a "Seleccionar" entry with id 0 is added before the
     * database rows. An answer with no stored options still yields a spinner with that single
     * entry. Where the entry ends up after UtilSorts.sortOpciones depends on that sort.
     */
    private List<Opcion> obtenerOpcionesPorRespuesta(Long idRespuesta) {

        ArrayList<Opcion> opciones = new ArrayList<>();
        Opcion auxOpcion = new Opcion();
        auxOpcion.setId(new Long(0));
        auxOpcion.setTexto("Seleccionar");
        opciones.add(auxOpcion);
        String selection = "opcion.ID_RESPUESTA = " + idRespuesta;
        Cursor c = contentResolever.query(TMContentProvider.CONTENT_URI_OPCIONES, null, selection, null, null);
        while (c.moveToNext()) {

            int idColum = c.getColumnIndex("ID");
            int textoColum = c.getColumnIndex("TEXTO");

            auxOpcion = new Opcion();
            auxOpcion.setId(c.getLong(idColum));
            auxOpcion.setTexto(c.getString(textoColum));
            opciones.add(auxOpcion);
        }
        c.close();

        return opciones;
    }

    /**
     * Sorts in place by id, descending, and returns the same list. For example, ids 0, 5, 2 become
     * 5, 2, 0, which puts an id-0 entry last. Ids are compared as BigDecimal values built from
     * their decimal text.
     */
    private List<Opcion> orderOpciones(List<Opcion> opciones) {
        Collections.sort(opciones, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                BigDecimal num1 = new BigDecimal(String.valueOf(((Opcion) obj1).getId()));
                BigDecimal num2 = new BigDecimal(String.valueOf(((Opcion) obj2).getId()));
                return (num2.compareTo(num1));
            }
        });
        return opciones;
    }

    /**
     * Each answer takes two rows: el holds the label, with an asterisk when required, and er holds
     * the input, indented by 90 pixels.
     */
    private void pintarRespuesta(Respuesta respuesta, LinearLayout layout, Long idPregunta) {

        LinearLayout el = new LinearLayout(this);
        LinearLayout er = new LinearLayout(this);

        pintarEnunciadoRespuesta(respuesta, el);
        pintarItemRspuesta(er, respuesta, idPregunta);

        er.setPadding(90, 0, 0, 0);
        el.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(el);
        layout.addView(er);
    }

    /**
     * Type names match without regard to case, so "Spinner" and "EDITTEXT" both work. Any other
     * type draws the label with no input beneath it.
     */
    private void pintarItemRspuesta(LinearLayout layout, Respuesta respuesta, Long idPregunta) {

        String tipoElemento = respuesta.getTipoElemento();
        if (tipoElemento.equalsIgnoreCase("spinner")) {
            pintarSpinner(layout, respuesta, idPregunta);
        } else if (tipoElemento.equalsIgnoreCase("editText")) {
            pintarEditText(layout, idPregunta, respuesta.getId());
        } else if (tipoElemento.equalsIgnoreCase("foto")) {
            pintarBotonFoto(layout, idPregunta, respuesta.getId());
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void pintarBotonFoto(LinearLayout layout, final Long idPregunta, final Long idRespuesta) {
        Button botonFoto = new Button(this);
        botonFoto.setText(" Tomar foto");

        ImageView imageView = new ImageView(this);
        // The image view gets an id derived only from the two ids, so onActivityResult can find it
        // again, even in a recreated activity whose views were rebuilt.
        int id = imageViewIdDinamica(idPregunta, idRespuesta);
        imageView.setPadding(0, 10, 0, 0);
        imageView.setId(id);
        // A green check shows when the stored answer is neither null nor empty, meaning a photo
        // was saved earlier. Otherwise the view starts blank.
        String auxResp = obtenerRespuestaDBLocal(idPregunta, idRespuesta);
        if (auxResp != null && !"".equalsIgnoreCase(auxResp)) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.material_check_green));
        } else {
            imageView.setImageDrawable(null);
        }

        botonFoto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_icon, 0, 0, 0);
        botonFoto.setSingleLine(false);

        botonFoto.setOnClickListener(new View.OnClickListener() {
            // One RxPermissions instance per button, created when the button is built during
            // onCreate rather than at click time.
            final RxPermissions rxPermissions = new RxPermissions(ActivityFormularioRutina.this);

            public void onClick(View v) {

                // requestEach reports the camera permission with its state. Granted opens the
                // camera; denied with no rationale allowed shows the settings dialog. A plain
                // denial that may still be asked again does nothing.
                rxPermissions
                        .requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                abrirCamara(idPregunta, idRespuesta);
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                // "never ask again" was checked: point the user to the app settings
                                new AlertDialog.Builder(ActivityFormularioRutina.this)
                                        .setTitle("Permisos Requeridos")
                                        .setMessage("Para tomar fotos, permite que VendorMobile puede acceder a tu cámara" +
                                                " Toca Ajustes > Permisos, y activa Cámara.")
                                        .setPositiveButton("Ajustes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens this app's page in system settings, where
                                                // the user can grant the camera permission by hand.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }
                        });

            }
        });

        layout.addView(botonFoto);
        layout.addView(imageView);
    }

    /**
     * Builds a view id by joining the decimal digits of both ids, e.g. question 12 and answer 345
     * give "12345", so id 12345. When the joined number reaches Integer.MAX_VALUE, only the last
     * three digits of each id are kept (all of a shorter one), e.g. 1234567 and 7654321 give
     * "567321". The result depends only on the two ids, so pintarBotonFoto and onActivityResult
     * arrive at the same view id for the same answer.
     */
    private int imageViewIdDinamica(Long idPregunta, Long IdRespuesta) {

        String id = Long.toString(idPregunta) + Long.toString(IdRespuesta);
        Long longId = Long.parseLong(id);

        if (longId >= Integer.MAX_VALUE) {
            String idRespuesta = Long.toString(IdRespuesta);
            String idPreg = Long.toString(idPregunta);
            String ri = idRespuesta.substring(Math.max(0, idRespuesta.length() - 3));
            String pi = idPreg.substring(Math.max(0, idPreg.length() - 3));
            String idFinal = pi + ri;
            longId = Long.parseLong(idFinal);
        }
        return longId.intValue();
    }

    /**
     * Names the file JPEG_ plus a timestamp to the second, inside the app-specific pictures
     * directory. Constructing the File creates nothing on disk; the camera app writes the file
     * later. Two calls within the same second return the same path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        // mCurrentPhotoPath holds the file of the latest call. In abrirCamara that is the file
        // passed to FileProvider, and hence the one the camera writes.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Request code that onActivityResult compares against to recognise the camera's result.
     */
    int TAKE_PHOTO_CODE = 1;

    public void abrirCamara(Long idPregunta, Long idRespuesta) {

        // The two id extras travel with the request, but onActivityResult takes the ids from the
        // fields set below, not from the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("idpregunta", idPregunta);
        intent.putExtra("idrespuesta", idRespuesta);

        idPreguntaTemporal = idPregunta;
        idRespuestaTemporal = idRespuesta;

        // Nothing happens when no installed app can handle image capture.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = createImageFile();
                // The authority string must match a FileProvider declared in the manifest. The
                // resulting content URI lets the camera app write into this app's private pictures
                // directory.
                final Uri imageUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".cl.garvebex.vendormobile.tm.provider", createImageFile());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            } catch (IOException e) {
                Log.e("Error", "Error al crear imagen");

            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Launched only when photoFile was assigned, which fails to happen only if
                // createImageFile threw.
                startActivityForResult(intent, TAKE_PHOTO_CODE);

                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(aBoolean -> {
                        });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pending photo target because the camera result can reach a new instance.
        // onCreate reads these same keys back.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putSerializable("idPreguntaTemporal", idPreguntaTemporal);
        outState.putSerializable("idRespuestaTemporal", idRespuestaTemporal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or any other request code leaves the stored answer untouched.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            // The full-size file is decoded first, then scaled so its longer side becomes 500
            // pixels.
            Bitmap imagenBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            imagenBitmap = getResizedBitmap(imagenBitmap, 500);

            // Orientation comes from the EXIF tags of the file on disk. Rotation is applied after
            // scaling, so a 500x375 image rotated 90 degrees becomes 375x500.
            int orientacionPhoto = getCameraPhotoOrientation(context, mCurrentPhotoPath);
            Matrix matrix = new Matrix();
            matrix.postRotate(orientacionPhoto);
            imagenBitmap = Bitmap.createBitmap(imagenBitmap, 0, 0, imagenBitmap.getWidth(), imagenBitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            imagenBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] array = baos.toByteArray();
            // With Base64.DEFAULT the text contains line breaks every 76 characters. This text
            // replaces any earlier value in the answer's RESPUESTA column.
            String encodedImage = Base64.encodeToString(array, Base64.DEFAULT);
            try {

                // Same two-id selection the other inputs use, addressing the answer chosen when
                // the camera was opened.
                String where = "respuesta.ID_PREGUNTA = " + idPreguntaTemporal + " AND respuesta.ID = " + idRespuestaTemporal;
                ContentValues cv = new ContentValues();
                cv.put("RESPUESTA", encodedImage);
                contentResolever.update(TMContentProvider.CONTENT_URI_RESPUESTAS, cv, where, null);

                // Rebuilds the view id from the same two ids used in pintarBotonFoto, finding the
                // image view that belongs to this answer.
                ImageView imageView = findViewById(imageViewIdDinamica(idPreguntaTemporal, idRespuestaTemporal));

                imageView.setImageDrawable(getResources().getDrawable(R.drawable.material_check_green));


            } catch (Exception e) {
                // Any failure while saving or updating the view is only printed; the photo file
                // stays on disk either way.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to the degrees to rotate: ROTATE_90, ROTATE_180 and ROTATE_270
     * give 90, 180 and 270. A normal, mirrored or missing tag, or any error reading the file,
     * gives 0. The context parameter is not used.
     */
    public static int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientacion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            System.out.println("ORIENTACION: " + orientacion);

            switch (orientacion) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Scales so the longer side equals maxSize, keeping the aspect ratio and truncating the other
     * side. 4000x3000 has ratio 1.333 and gives 500x375, and 3000x4000 gives 375x500. A square
     * falls in the else branch as 500x500. Smaller images are enlarged the same way, so 400x300
     * becomes 500x375. Any exception, such as a null bitmap, returns the input unchanged.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            float bitmapRatio = (float) width / (float) height;
            if (bitmapRatio > 1) {
                width = maxSize;
                height = (int) (width / bitmapRatio);
            } else {
                height = maxSize;
                width = (int) (height * bitmapRatio);
            }
            return Bitmap.createScaledBitmap(image, width, height, true);
        } catch (Exception e) {
            e.printStackTrace();
            return image;
        }
    }

    private void pintarEditText(LinearLayout layout, final Long idPregunta, final Long idRespuesta) {

        final EditText editText = new EditText(this);
        editText.setHint("Ingresar...");
        editText.setHintTextColor(Color.parseColor("#BDBDBD"));
        editText.setMaxLines(1);
        editText.setSingleLine(true);

        layout.setFocusableInTouchMode(true);
        layout.setFocusable(true);

        // Fixed 500-pixel width, the same as the spinners.
        editText.setLayoutParams(new LinearLayout.LayoutParams(500,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Loaded before the watcher is attached, so restoring the stored text does not cause a
        // write back.
        editText.setText(obtenerRespuestaDBLocal(idPregunta, idRespuesta));

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every keystroke and stores the whole current text, not just the change,
                // through a synchronous provider update on the main thread.
                String where = "respuesta.ID_PREGUNTA = " + idPregunta + " AND respuesta.ID = " + idRespuesta;
                ContentValues cv = new ContentValues();
                cv.put("RESPUESTA", editText.getText().toString());
                contentResolever.update(TMContentProvider.CONTENT_URI_RESPUESTAS, cv, where, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        layout.addView(editText);
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus in the
     * given activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Returns the RESPUESTA text of the matching answer row, or "" when no row matches. A row
     * whose column is null yields null, which is why pintarBotonFoto checks both.
     */
    private String obtenerRespuestaDBLocal(Long idPregunta, Long idRespuesta) {

        String valor = "";
        String selection = "respuesta.ID_PREGUNTA = " + idPregunta
                + " AND respuesta.ID = " + idRespuesta;

        Cursor c = null;
        try {
            c = contentResolever.query(TMContentProvider.CONTENT_URI_RESPUESTAS, null, selection, null, null);

            // With more than one matching row, only the first is read.
            if (c.getCount() > 0) {
                c.moveToFirst();
                int indexresp = c.getColumnIndex("RESPUESTA");
                valor = c.getString(indexresp);
            }
        } finally {
            c.close();
        }
        return valor;
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    private void pintarSpinner(LinearLayout layout, final Respuesta respuesta, final Long idPregunta) {

        // MODE_DIALOG shows the options in a dialog titled by the prompt instead of a drop-down
        // list.
        final Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
        spinner.setPrompt("Seleccionar");
        spinner.setLayoutParams(new LinearLayout.LayoutParams(
                500, LinearLayout.LayoutParams.WRAP_CONTENT));
        spinner.setGravity(Gravity.LEFT);
        // Sized to the option count. getListSpinnerAdapter returns exactly one text per option, so
        // toArray fills it without reallocating.
        String[] arreglito = new String[respuesta.getOpciones().size()];
        ArrayList<String> lista = getListSpinnerAdapter(respuesta);
        arreglito = lista.toArray(arreglito);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_rutina_boton, arreglito);
        adapter.setDropDownViewResource(R.layout.spinner_prod);

        // Stores the selected option's text, not its id, so obtenerOpcionSeleccionada can later
        // match the saved value against the adapter entries by text.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(
                    AdapterView<?> adapterView, View view, int position,
                    long id) {

                String where = "respuesta.ID_PREGUNTA = " + String.valueOf(idPregunta) + " AND respuesta.ID=" + respuesta.getId();
                ContentValues cv = new ContentValues();
                cv.put("RESPUESTA", spinner.getSelectedItem().toString());
                contentResolever.update(TMContentProvider.CONTENT_URI_RESPUESTAS, cv, where, null);
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        spinner.setAdapter(adapter);
        // getPosition returns -1 when the stored text matches no entry, and Math.max turns that
        // into position 0. For example, "Data no encontrada" selects the first entry unless some
        // option has that exact text.
        spinner.setSelection(Math.max(0, adapter.getPosition(obtenerOpcionSeleccionada(idPregunta, respuesta))));

        layout.addView(spinner);
    }

    /**
     * Returns the stored text for this answer, or the marker "Data no encontrada" when no row
     * matches or the column is null.
     */
    private String obtenerOpcionSeleccionada(Long idPregunta, Respuesta respuesta) {

        String valor = null;
        String selection = "respuesta.ID_PREGUNTA = " + idPregunta
                + " AND respuesta.ID = " + respuesta.getId();

        Cursor c = null;
        try {
            c = contentResolever.query(TMContentProvider.CONTENT_URI_RESPUESTAS, null, selection, null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                int indexresp = c.getColumnIndex("RESPUESTA");
                valor = c.getString(indexresp);
            }

            if (valor != null) {
                return valor;
            } else {
                return "Data no encontrada";
            }
        } finally {
            c.close();
        }
    }

    /**
     * Collects option texts in list order. Duplicate texts stay duplicated, and
     * adapter.getPosition then restores the first of them.
     */
    @SuppressWarnings("deprecation")
    private ArrayList<String> getListSpinnerAdapter(Respuesta respuesta) {

        ArrayList<String> lista = new ArrayList<>();

        for (Opcion o : respuesta.getOpciones()) {
            lista.add(o.getTexto());

        }
        return lista;
    }

    @SuppressLint("NewApi")
    private void pintarEnunciadoRespuesta(Respuesta respuesta, LinearLayout layout) {

        TextView textEnunciado = new TextView(this);

        // Anything other than null or "false", in any case, counts as required. So "true", "TRUE",
        // "1" or an empty string all add the red asterisk.
        if (respuesta.getObligatorio() != null && !respuesta.getObligatorio().equalsIgnoreCase("false")) {

            // The RelativeLayout places both views at the same origin. Their left paddings of 90
            // and 110 put the asterisk just before the label text.
            RelativeLayout relativeLayout = new RelativeLayout(this);
            TextView textObligatorio = new TextView(this);
            textObligatorio.setText("*");
            textObligatorio.setTextColor(Color.parseColor("#F44336"));
            textObligatorio.setPadding(90, 30, 0, 0);
            textObligatorio.setTextSize(16);
            relativeLayout.addView(textObligatorio);

            textEnunciado.setText(respuesta.getEnunciado());
            textEnunciado.setPadding(110, 30, 0, 0);
            textEnunciado.setTextSize(16);
            relativeLayout.addView(textEnunciado);
            layout.addView(relativeLayout);

        } else {

            textEnunciado.setText(respuesta.getEnunciado());
            textEnunciado.setPadding(90, 30, 0, 0);
            textEnunciado.setTextSize(16);
            layout.addView(textEnunciado);
        }
    }

    /**
     * Draws a bold number such as "3." with a 50-pixel indent, followed on the same row by the
     * bold question text.
     */
    public void pintarEnunciadoPregunta(String enunciadoPregunta, LinearLayout layout, int numPregunta) {
        TextView tv = new TextView(this);
        TextView tvNum = new TextView(this);
        tvNum.setTextSize(16);
        tvNum.setText(numPregunta + ".");
        tvNum.setTypeface(null, Typeface.BOLD);
        tvNum.setPadding(50, 0, 0, 0);
        tv.setText(enunciadoPregunta);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setPadding(10, 30, 0, 0);
        tv.setTextSize(16);
        tv.setTypeface(null, Typeface.BOLD);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(tvNum);
        linearLayout.addView(tv);
        layout.addView(linearLayout);
    }

    /**
     * Connectivity is checked before any validation, so with no connection the user sees only the
     * no-connection toast, even when required answers are missing.
     */
    private void agregarBotonEnviar() {

        Button btnDinamic = findViewById(R.id.btnDinamic);
        btnDinamic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    if (InternetUtils.hayConexion(ActivityFormularioRutina.this)) {
                        subirTareaProgramada();
                    } else {
                        Toast.makeText(context, "Sin Conexión a Internet", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * UtilPreguntas supplies all three counts for this task. The progress dialog is shown before
     * branching, so it stays beneath the empty-form confirmation until that dialog is answered.
     */
    private void subirTareaProgramada() {

        int preguntasObligatoriasSinContestar = UtilPreguntas.preguntasObligatoriasSinContestar(idTareaRutina, this);
        int preguntasSinContestar = UtilPreguntas.preguntasSinContestar(idTareaRutina, this);
        int totalPreguntas = UtilPreguntas.preguntasTotal(idTareaRutina, this);

        if (preguntasObligatoriasSinContestar < 1) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Subiendo tarea");
            dialog.setCancelable(false);
            dialog.show();

            // When the unanswered count equals the total, say 4 of 4, nothing was answered and the
            // user must confirm first. Otherwise the upload starts at once.
            if (preguntasSinContestar == totalPreguntas) {
                subirFormularioVacio();
            } else {
                subida();
            }

        } else {
            // Uses the application context, so the toast does not depend on this activity.
            Toast.makeText(App.appContext, "Hay preguntas obligatorias sin contestar", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * ENVIAR runs subida, which dismisses the progress dialog itself when offline or when the
     * upload ends. CANCELAR dismisses it here instead.
     */
    public void subirFormularioVacio() {

        AlertDialog.Builder formularioVacio = new AlertDialog.Builder(this);
        formularioVacio.setTitle("Formulario Vacío");
        formularioVacio.setMessage("No se respondió ninguna pregunta, Â¿Desea Enviar el formulario?");
        formularioVacio.setCancelable(false);
        formularioVacio.setPositiveButton("ENVIAR", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                subida();
                dialogInterface.cancel();
            }
        });

        formularioVacio.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                dialogInterface.cancel();
            }
        });

        formularioVacio.create().show();
    }

    /**
     * Marks the task row PENDING and stamps it with the stored coordinates before the connectivity
     * check, so the mark stays even when no upload starts. Coordinates never saved in preferences
     * are written as null.
     */
    private void subida() {

        ContentValues cv = new ContentValues();
        cv.put("PENDING", "TRUE");
        cv.put("LATITUD", sp.getString("Latitud", null));
        cv.put("LONGITUD", sp.getString("Longitud", null));
        String where = "tarea_programada.ID = " + idTareaRutina;
        contentResolever.update(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, cv, where, null);

        // Connectivity is checked again, since time may have passed while the confirmation dialog
        // was open.
        if (InternetUtils.hayConexion(this)) {
            new UploadTask().execute();
        } else {
            dialog.dismiss();
            Toast.makeText(App.appContext, "Sin Conexion", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * result stays null when the upload throws. Any result closes the progress dialog; only a true
     * one shows the confirmation and leaves the screen.
     */
    private class UploadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {

            long processTime = System.currentTimeMillis();
            Boolean result = null;
            try {
                // TareasProgramadasUtil receives only the application context and the task id; its
                // boolean result drives onPostExecute.
                result = new TareasProgramadasUtil(App.appContext, idTareaRutina).subirTareaProgramada();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            processTime = System.currentTimeMillis();

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            dialog.dismiss();
            if (result != null && result) {
                Toast.makeText(App.appContext, "Tarea sincronizada", Toast.LENGTH_LONG).show();
                onBackPressed();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Also runs on the first resume after onCreate, so a task that fails isPendingEnBD closes the
     * screen right after it is built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isPendingEnBD())
            onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the framework's back handling are logged instead of propagating. The up
        // button, a successful upload and onResume all leave the screen through here.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Log.e("Exception", "BUG WORKAROUND");
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when a row for this task exists and its ENUNCIADO column is non-null. A
     * missing row, a null value or any Throwable from the query gives false, which makes onResume
     * close the screen.
     */
    public boolean isPendingEnBD() {

        boolean pending = false;
        String selection = "tarea_programada.ID=" + idTareaRutina;

        Cursor c = null;
        try {
            c = contentResolever.query(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, null, selection, null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                String enunciado = c.getString(c
                        .getColumnIndex("ENUNCIADO"));
                if (enunciado != null)
                    pending = true;
            }
        } catch (Throwable e) {
            return false;
        } finally {
            c.close();
        }
        return pending;
    }
}
