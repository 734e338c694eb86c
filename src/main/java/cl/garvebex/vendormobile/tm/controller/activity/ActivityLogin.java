/*
 * Takes company, user and password from the form and runs the login off the main thread in
 * LoginTask; on success it opens the tutorial and closes itself. LoginTask reads the previous
 * company and user from the VendorMobile preferences before the login call, and marks the session
 * as logged in. It hands the old and new credentials to RPRORegistrationIntentService before
 * starting it, then fetches the reasons and actions, which guardarMotivosYGestiones writes in one
 * transaction on the same worker thread. Only a login error keeps the user on this screen; a
 * failed download of reasons and actions does not.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.model.pojo.Gestion;
import cl.garvebex.vendormobile.tm.model.pojo.Motivo;
import cl.garvebex.vendormobile.tm.model.pojo.MotivoGestion;
import cl.garvebex.vendormobile.tm.rest.RestClient;
import cl.garvebex.vendormobile.tm.rest.RestClientException;
import cl.garvebex.vendormobile.tm.rest.ResultadoLogin;
import cl.garvebex.vendormobile.tm.util.gcm.RPRORegistrationIntentService;

import elun.com.vendormobile.ActivityTutorial;
import elun.com.vendormobile.R;

/**
 * Launcher: logs in to the company's Motor de Tareas server, then registers the push token, stores
 * the reasons and actions and opens the tutorial.
 */
public class ActivityLogin extends AppCompatActivity {

    /**
     * One client serves both the check in onCreate and every call that LoginTask makes.
     */
    private RestClient restClient = new RestClient();
    private EditText edtEmpresa;
    private EditText edtUsuario;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_login);

        edtEmpresa = (EditText) findViewById(R.id.edtEmpresa);
        edtUsuario = (EditText) findViewById(R.id.edtUsuario);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        Button btnIngresar = (Button) findViewById(R.id.btnIngresar);

        // Runs before the listener is attached, so the check always precedes any login attempt.
        restClient.servicesAvailable(this);

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Company and user are trimmed, so surrounding spaces neither count as input nor
                // reach the server; the password is sent exactly as typed.
                String empresa = edtEmpresa.getText().toString().trim();
                String usuario = edtUsuario.getText().toString().trim();
                String password = edtPassword.getText().toString();
                // Any empty field ends the click here, with a toast and no task. For example, a
                // company made only of spaces trims to empty and is refused.
                if (empresa.isEmpty() || usuario.isEmpty() || password.isEmpty()) {
                    Toast.makeText(ActivityLogin.this, "Debe ingresar empresa, usuario y contraseña", Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is built for each press, because an AsyncTask instance can run
                    // only once.
                    new LoginTask().execute(empresa, usuario, password);
                }
            }
        });
    }

    /**
     * Params: company, user, password. The result is null on success, else the error message of
     * the login.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            SharedPreferences sp = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
            // Read before login() overwrites them, so the registration service can tell a change
            // of server or user.
            String empresaAnterior = sp.getString("last_logged_empresa", "");
            // When there was no earlier login, both defaults are empty strings.
            String usuarioAnterior = sp.getString("last_logged_username", "");

            // Blocks the worker thread until the server answers. Only a server or client error is
            // checked; any other outcome counts as success.
            ResultadoLogin resultado = restClient.login(ActivityLogin.this, params[0], params[1], params[2]);
            if (resultado.isErrorServidorCliente()) {
                // That message becomes onPostExecute's argument. Nothing below runs, so the logged
                // flag, the token registration and the tables stay as they were.
                return resultado.getMensajeErrorServidorCliente();
            }
            // commit() writes synchronously, which the worker thread can afford, so the flag is
            // stored before the service starts.
            sp.edit().putBoolean("logeado", true).commit();

            // Must come before startService, so the service has both the new and the previous
            // credentials when it runs.
            RPRORegistrationIntentService.obtenerCred(params[0], empresaAnterior, params[1], usuarioAnterior);
            startService(new Intent(ActivityLogin.this, RPRORegistrationIntentService.class));

            try {
                // First the download, then the table replacement. A RestClientException is only
                // logged, so the login still succeeds and the tables keep their last contents.
                guardarMotivosYGestiones(restClient.getMotivosYGestiones());
            } catch (RestClientException e) {
                e.printStackTrace();
            }
            // Null tells onPostExecute that the login succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // Runs on the main thread after doInBackground. For example, a rejection with message
            // X shows "No fue posible ingresar (X)" and leaves the form open for another try.
            if (error != null) {
                Toast.makeText(ActivityLogin.this, "No fue posible ingresar (" + error + ")", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(ActivityLogin.this, ActivityTutorial.class));
                // finish() drops the login from the back stack, so Back from the tutorial does not
                // return to it.
                finish();
            }
        }
    }

    /**
     * Replaces the MOTIVOS and GESTIONES tables, which FragmentLocalAlertas reads for the spinners.
     */
    private void guardarMotivosYGestiones(MotivoGestion motivoGestion) {
        // With nothing received, the tables are left untouched rather than emptied.
        if (motivoGestion == null) {
            return;
        }
        SQLiteDatabase db = new RestfulDatabaseHelper(App.appContext).getWritableDatabase();
        // Deletes and inserts share one transaction, so an exception before
        // setTransactionSuccessful rolls everything back, deletes included.
        db.beginTransaction();
        try {
            // Both tables are emptied even if a list below is null. A response that carries only
            // motivos therefore leaves gestiones empty.
            db.delete("motivos", null, null);
            db.delete("gestiones", null, null);
            if (motivoGestion.getMotivos() != null) {
                for (Motivo motivo : motivoGestion.getMotivos()) {
                    ContentValues valores = new ContentValues();
                    valores.put("ID_MOTIVO", motivo.getId());
                    valores.put("NOMBRE_MOTIVO", motivo.getNombre());
                    // insert returns -1 on failure instead of throwing, and the result is not
                    // read, so a rejected row is skipped without notice.
                    db.insert("motivos", null, valores);
                }
            }
            if (motivoGestion.getGestiones() != null) {
                for (Gestion gestion : motivoGestion.getGestiones()) {
                    ContentValues valores = new ContentValues();
                    valores.put("ID_GESTION", gestion.getId());
                    valores.put("NOMBRE_GESTION", gestion.getNombre());
                    db.insert("gestiones", null, valores);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise it rolls back.
            db.endTransaction();
        }
    }
}
