/*
 * Handles the gestion spinner of one task row and only acts after the user has touched it.
 * Selection callbacks that arrive before any touch are ignored, such as the one Android fires when
 * the spinner is first laid out. On a user selection it writes the chosen Gestion id into the
 * matching tareas rows. It also recolors the row from the state of both spinners: grey with
 * PENDING FALSE if either spinner sits at position 0, otherwise green with the saved location, the
 * current time and PENDING TRUE.
 */
package cl.garvebex.vendormobile.tm.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.model.pojo.Gestion;
import cl.garvebex.vendormobile.tm.model.pojo.Tarea;
import cl.garvebex.vendormobile.tm.viewholders.ViewHolderAlerta;

import elun.com.vendormobile.R;

import java.util.Date;

public class ListenerSpnGestion implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Set on the first touch and never cleared, so from then on every selection this spinner
     * reports is written to the database.
     */
    boolean userSelect = false;
    private Tarea item;
    private ViewHolderAlerta holder;
    private SharedPreferences sp;
    final Resources resource = App.appContext.getResources();

    public ListenerSpnGestion(Tarea tarea, ViewHolderAlerta holderAlerta) {

        this.item = tarea;
        this.holder = holderAlerta;
        this.sp = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        userSelect = true;
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
        return false;
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {

        if (userSelect) {
            RestfulDatabaseHelper helper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();

            Gestion gestion = (Gestion) parent.getItemAtPosition(position);
            values.put("ID_GESTION", gestion.getId());
            String whereClause = " PLU_RETAILER = ? AND COD_LOCAL = ?";
            // Every tareas row with this retail PLU and store code is updated, not just one row by
            // key.
            String[] whereArgs = {String.valueOf(this.item.getCodPluRetail()), String.valueOf(this.item.getCodLocal())};
            item.setGestionSeleccionada(position);

            // Position 0 counts as no choice. Example: with motivo at 3 and gestion changed back
            // to 0, ID_GESTION becomes NULL, the text turns grey, the check turns white and
            // PENDING becomes FALSE. ID_MOTIVO stays as it was because only this spinner's column
            // is in values.
            if (holder.spnMotivo.getSelectedItemPosition() == 0 || holder.spnGestion.getSelectedItemPosition() == 0) {
                //No se completaron los campos obligatorios.
                if (holder.spnGestion.getSelectedItemPosition() == 0) {
                    values.putNull("ID_GESTION");
                }

                holder.ValorOportunidadSieteDias.setTextColor(resource.getColor(R.color.resumen_texto_gris));
                holder.textoOpSellOutSieteDias.setTextColor(resource.getColor(R.color.resumen_texto_gris));
                holder.checkVerdeAlertas.setBackground(resource.getDrawable(R.color.white));

                values.put("PENDING", "FALSE");
            } else {
                //Se completaron los campos obligatorios.
                holder.ValorOportunidadSieteDias.setTextColor(resource.getColor(R.color.verde_gestionado));
                holder.textoOpSellOutSieteDias.setTextColor(resource.getColor(R.color.verde_gestionado));
                holder.checkVerdeAlertas.setBackground(resource.getDrawable(R.drawable.material_check_green));

                // A missing preference key returns null, which stores NULL in LATITUD or LONGITUD.
                values.put("LATITUD", sp.getString("Latitud", null));
                values.put("LONGITUD", sp.getString("Longitud", null));
                values.put("FECHA_GESTIONADA", new Date().toString());
                //Aca debemos poner que esta pendiente de subir esta gestion.

                values.put("PENDING", "TRUE");
            }
            db.update("tareas", values, whereClause, whereArgs);
            db.close();
        }

    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> parent) {

    }
}
