/*
 * Talks to a per-company task server over HTTPS and turns its JSON replies into the app's model
 * objects. login gets a JWT using Basic credentials, keeps it as the single row of the
 * usuario_token table, and saves the credentials in the VendorMobile preferences. Every other call
 * rebuilds the host from that row through getDNS and sends the token as a Bearer header. All
 * requests go through getOrPost, which returns a Response or null and leaves a status or error
 * code in ultimoError for the caller's exception message. On a 401, each public call runs
 * relanzarLogin and then calls itself again.
 */
package cl.garvebex.vendormobile.tm.rest;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.controller.activity.ActivityLogin;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.model.pojo.FechaActualizacionPorRetailer;
import cl.garvebex.vendormobile.tm.model.pojo.Gestion;
import cl.garvebex.vendormobile.tm.model.pojo.Local;
import cl.garvebex.vendormobile.tm.model.pojo.Motivo;
import cl.garvebex.vendormobile.tm.model.pojo.MotivoGestion;
import cl.garvebex.vendormobile.tm.model.pojo.PropiedadesCliente;
import cl.garvebex.vendormobile.tm.model.pojo.ResumenSellOutMisLocales;
import cl.garvebex.vendormobile.tm.model.pojo.Tarea;
import cl.garvebex.vendormobile.tm.model.pojo.VersionTarea;
import cl.garvebex.vendormobile.tm.util.FormatoNumero;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {
	private static final String TAG = "RestClient";
	/**
	 * In milliseconds, used for both the connect and the read timeout in getOrPost: 240000 ms is
	 * four minutes, so a stalled request can block the calling thread that long before the
	 * IOException path returns null.
	 */
	private static final int TIMEOUT = 240000;
	/**
	 * Written by getOrPost on every request: cleared first, then set to the HTTP status as text,
	 * or to "1" when an IOException occurs. Callers read it only after getOrPost returned null, to
	 * build the RestClientException message.
	 */
	private String ultimoError;
	// A client logs in again at most once: a 401 to the token that login gave is not retried.
	private boolean loginRelanzado;
	
	/**
	 * Returns a ResultadoLogin that carries either the token or a server-error flag with a
	 * message. The message is ultimoError when no response came back, otherwise the non-2xx status
	 * as text, for example "401" for rejected credentials. On success the token and the credential
	 * preferences are written, so relanzarLogin can replay this call later.
	 */
	public ResultadoLogin login(Context contexto, String nombreEmpresa, String username, String password) {
		ResultadoLogin resultado = null;
		String token = null;
		boolean errorServidor = false;
		String mensajeError = null;
		
		try {
			
			// The host is the company name plus a fixed suffix; getDNS rebuilds the same host from
			// the stored NOMBRE_EMPRESA, so the two places must keep the same suffix.
			String dns_cliente = nombreEmpresa + ".motor-cliente.example";
			URL uri = new URL("https://" + dns_cliente + "/MotorDeTareas/auth/token");
			
			Map<String, String> headers = new Hashtable<String, String>();
			// The "user:pass" bytes are Base64-encoded with NO_WRAP so no line break ends up
			// inside the header value.
			headers.put("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));

			Request request = new GET(uri, headers);
			
			// For this GET, a 401, 404 or 5xx comes back as a status-only Response; other failures
			// come back as null.
			Response httpResult = getOrPost(request);
			if (httpResult == null ) {
				errorServidor = true;
				mensajeError = ultimoError;
			} else if (httpResult.getStatus() / 100 == 2) {
				// Any 2xx counts as success. The token is read from a response header named "jwt",
				// not from the body, and is null if that header is absent.
				token = httpResult.getHeaders().get("jwt");
				Log.i(TAG, "token obtenido del login");
				try {
			        RestfulDatabaseHelper mDbHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext()); // contexto por default de mini app en appcontext
					SQLiteDatabase db = mDbHelper.getWritableDatabase();
	
					// Deleting and then inserting inside one transaction keeps usuario_token at
					// one row, which the header builders and getDNS rely on because they keep the
					// last row they read.
					db.beginTransaction();
					db.delete("usuario_token", null, null);
					
					ContentValues valores = new ContentValues();
					valores.put("USUARIO", username);
					valores.put("TOKEN", token);
					valores.put("NOMBRE_EMPRESA", nombreEmpresa);
					db.insert("usuario_token", "", valores);
					db.setTransactionSuccessful();
					db.endTransaction();
				}catch (SQLiteException ex) { ex.printStackTrace();}
			} else {
				errorServidor = true;
				mensajeError = String.valueOf(httpResult.getStatus());
			}
			
			// Saved on every attempt that got as far as building the URL, whether or not the login
			// succeeded.
			SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putString("dns_cliente", dns_cliente);
			editor.commit();
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		}

		if (errorServidor) {
			resultado = new ResultadoLogin();
			resultado.setErrorServidorCliente(true);
			resultado.setMensajeErrorServidorCliente(mensajeError);
		} else {
			resultado = new ResultadoLogin();
			resultado.setToken(token);
			SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putString("token_jwt", token);
 			editor.putString("last_logged_empresa", nombreEmpresa);
 			editor.putString("last_logged_username", username);
 			editor.putString("last_logged_password", password);
 			editor.putBoolean("login_offline", false);
			editor.commit();
		}
		return resultado;
	}
	
	/**
	 * Posts the last update time as a form field and returns the tasks the server sends back. An
	 * empty list comes back when the URL or encoding step fails; a null response or a failed
	 * re-login throws RestClientException.
	 */
	public List<Tarea> callPostObtenerTareasPorIds(String fecha_actualizacion) throws RestClientException {
		List<Tarea> tareas_ret = new ArrayList<Tarea>();
		try {
			String rama= this.getDNS();
			
			URL uri = new URL("https://" + rama + "/MotorDeTareas/ws/tareas/obtener_alertas_actualizadas");
			Map<String, String> post_params = new HashMap<String, String>();
			post_params.put("ultimaFechaActualizacion", fecha_actualizacion);
			
			
			// The form body has a single field, so getPostDataString yields one key=value pair
			// with no '&'.
			Request httpRequest 	= new POST(uri, createHeadersConAuthorizationToken(), getPostDataString(post_params).getBytes("UTF-8"));
			Response httpResult 	= getOrPost(httpRequest);
			
			System.out.println("por_ids: "+ (httpResult == null ? null : httpResult.getStatus()));
			if (httpResult == null ) {
				Log.e(TAG, "Error al llamar mÃ©todo RestClient.callPostObtenerTareasPorIds(): " + ultimoError);
				throw new RestClientException(ultimoError);
			} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				boolean reintentar 	= relanzarLogin();
				if (reintentar) {
					tareas_ret		= callPostObtenerTareasPorIds(fecha_actualizacion);
				}else {
					throw new RestClientException("Error al intentar validar credenciales con servidor");
				}
			}else {
				String json_reg		= new String(httpResult.getBody(),"UTF-8");
				
				tareas_ret			= parseJsonToTareas(json_reg);
				Log.i("JSON ALERTAS", json_reg);
			}
			
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		} catch (UnsupportedEncodingException u) {
			Log.e(TAG, "Error", u);
		} 
		return tareas_ret;
	}

	/**
	 * Fetches the current version number of each task. It returns an empty list on a URL or
	 * encoding failure and when the reply has no body.
	 */
	public List<VersionTarea> callGetObtenerVersionesTareas() throws RestClientException {
		List<VersionTarea> versiones_ret 	= new ArrayList<VersionTarea>();	
		SharedPreferences prefs 			= App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);

		try {
			String rama 			= this.getDNS();
			// This endpoint sits under a different application path than the others on the same
			// host.
			URL uri 				= new URL("https://" + rama + "/motor_task_manager-1.0-RC3/ws/tareas/get_versiones_por_tarea");

			Request httpRequest 	= new GET(uri, createHeadersConAuthorizationToken());
			Response httpResult 	= getOrPost(httpRequest);
			System.out.println("get_versiones_por_tarea: "+(httpResult == null ? null : httpResult.getStatus()));
			if (httpResult == null ) {
				Log.e(TAG, "Error al llamar RestClient.callGetObtenerVersionesTareas(): " + ultimoError);
				throw new RestClientException(ultimoError);
			} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				boolean reintentar 	= relanzarLogin();
				if (reintentar) {
					versiones_ret	= callGetObtenerVersionesTareas();
				}else {
					throw new RestClientException("Error al intentar validar credenciales con servidor");
				}
			}else {
				// A reply without a body sets the sinLocalesEnEjecucion preference and leaves the
				// list empty; this class only ever sets that flag to true.
				if(httpResult.getBody() == null){
					Editor editor = prefs.edit();
					editor.putBoolean("sinLocalesEnEjecucion",true);
					editor.commit();
				} else {
					String json_reg		= new String(httpResult.getBody(),"UTF-8"); 
					versiones_ret		= parseJsonToVersionesTareas(json_reg);
				}
			}		
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		} catch (UnsupportedEncodingException u) {
			Log.e(TAG, "Error", u);
		} 
		return versiones_ret;
	}
	
	/**
	 * Replays login with the credentials saved by the last successful login. It returns true when
	 * that login reported no server error; the new token is then in usuario_token, so the caller's
	 * recursive call builds fresh headers. The flag is set before the attempt, so even a failed
	 * re-login uses up this instance's retry.
	 */
	private boolean relanzarLogin() {
		if (loginRelanzado) return false;
		loginRelanzado = true;
		SharedPreferences prefs 	= App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
		String nombre_empresa 		= prefs.getString("last_logged_empresa", "");
		String username 			= prefs.getString("last_logged_username", "");
		String password 			= prefs.getString("last_logged_password", "");
		
		// login rewrites usuario_token and the preferences, so the retried request picks up the
		// new token through createHeadersConAuthorizationToken.
		ResultadoLogin result 		= login(App.appContext, nombre_empresa, username, password);
		
		return 	!result.isErrorServidorCliente();
	}
	
	/**
	 * Returns null when the URL, encoding or JSON step fails, because those exceptions are only
	 * logged, not rethrown.
	 */
	public MotivoGestion getMotivosYGestiones() throws RestClientException {
		MotivoGestion result 		= null;
		try {
			String rama 			= this.getDNS();
			URL uri 				= new URL("https://" + rama + "/MotorDeTareas/ws/tareas/get_motivos_y_gestiones");
			
			Request httpRequest 	= new GET(uri, createHeadersConAuthorizationToken());
			Response httpResult 	= getOrPost(httpRequest);
			
			if (httpResult == null ) {
				Log.e(TAG, "Error al llamar RestClient.getMotivosYGestiones(): " + ultimoError);
				throw new RestClientException(ultimoError);
			} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				boolean reintentar 	= relanzarLogin();
				if (reintentar) {
					result			= getMotivosYGestiones(); 
				}else {
					throw new RestClientException("Error al intentar validar credenciales con servidor");
				}
			}else { 	
				String json_reg		= new String(httpResult.getBody(),"UTF-8");
				result				= parseJsonToMotivoYGestion(json_reg);
			}
			
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		} catch (UnsupportedEncodingException u) {
			Log.e(TAG, "Error", u);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike most calls, a status other than 401 or 2xx does not throw. It returns a
	 * ResumenSellOutMisLocales that holds only the status text, for example "404" or "500", for
	 * the caller to inspect.
	 */
	public ResumenSellOutMisLocales getSellOutMisLocales() throws RestClientException {
		ResumenSellOutMisLocales result = null;

		try {
			String rama = this.getDNS();
			URL uri 				= new URL("https://" + rama + "/MotorDeTareas/ws/tareas/get_sellout_mis_locales");
			
			Request httpRequest 	= new GET(uri, createHeadersConAuthorizationToken());
			Response httpResult 	= getOrPost(httpRequest);

			if (httpResult == null ) {
				Log.e(TAG, "Error al llamar RestClient.getSellOutMisLocales(): " + ultimoError);
				throw new RestClientException(ultimoError);
			} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				boolean reintentar 	= relanzarLogin();
				if (reintentar) {
					result			= getSellOutMisLocales(); 
				}else {
					throw new RestClientException("Error al intentar validar credenciales con servidor");
				}
			}else {
				
				if(httpResult.getStatus()/100 != 2){
					result							= new ResumenSellOutMisLocales();
					result.setStatusWSSellOutMisLocales(String.valueOf(httpResult.getStatus()));
					return result;
				}
				
				String json_reg		= new String(httpResult.getBody(),"UTF-8");
				result				= parseJsonToSellOutMisLocales(json_reg);
				// Every parsed 2xx reply is tagged "200", even a 201 or a 204.
				result.setStatusWSSellOutMisLocales("200");
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		} catch (UnsupportedEncodingException u) {
			Log.e(TAG, "Error", u);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RestClientException(e.getMessage());
		}
		return result;
	}

	/**
	 * Uploads the given records as a JSON array body. Nothing is returned; the server reply is
	 * only logged.
	 */
	public void callPostUpdateTareas(JSONArray registros_guardar) throws RestClientException {
		
		try {
			String rama= this.getDNS(); 
			URL uri = new URL("https://" + rama + "/MotorDeTareas/ws/tareas/subir_motivo_gestion"); 
			
			// A JSON body needs the header map that also sets Content-Type to application/json.
			Request httpRequest 	= new POST(uri, createHeadersConAuthorizationTokenYContentTypeJSON(), 
					registros_guardar.toString().getBytes("UTF-8"));
			
			Response httpResult = getOrPost(httpRequest);

			if (httpResult == null ) {
				Log.e(TAG, "Error al llamar RestClient.callPostUpdateTareas(): " + ultimoError);
				throw new RestClientException(ultimoError);
			} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				boolean reintentar 						= relanzarLogin();
				if (reintentar) {
					// The retried call's own outcome stands; a second 401 throws from inside it.
					callPostUpdateTareas(registros_guardar);
				}else {
					throw new RestClientException("Error al intentar validar credenciales con servidor");
				}
			}else if(httpResult.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR){
				throw new RestClientException("Error al intentar subir motivo y gestion(error 500)");
			} else {
				Log.i(TAG, "Llamada a RestClient.callPostUpdateTareas() exitosa.");
				Log.d(TAG, "json enviado en RestClient.callPostUpdateTareas(): " + registros_guardar.toString());
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		} catch (UnsupportedEncodingException u) {
			Log.e(TAG, "Error", u);
		} catch (Exception e){
			Log.e(TAG, "error", e);
			throw new RestClientException("Error al intentar subir motivo y gestion");
		}
	}
	
	/**
	 * Builds an application/x-www-form-urlencoded string: each key and value is URL-encoded as
	 * UTF-8 and pairs are joined by '&'. For example {k -> "x&y z"} gives "k=x%26y+z". Pair order
	 * follows HashMap iteration, which matters only for maps with more than one entry.
	 */
	private static String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException{
	     StringBuilder result = new StringBuilder();
	     boolean first = true;
	     for(Map.Entry<String, String> entry : params.entrySet()){
	        if (first)
	           first = false;
	        else
	           result.append("&");

	        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
	        result.append("=");
	        // A null value is sent as the four letters null rather than dropped.
	        String value = entry.getValue() == null? "null" : entry.getValue();
	        result.append(URLEncoder.encode(value, "UTF-8"));
	     }

	     return result.toString();
	}
	
	
	/**
	 * Performs one request. A POST with a non-2xx status returns that status, the reason phrase as
	 * body and empty headers. A 401, 404 or any 5xx returns a status-only Response. Any other
	 * status returns the body and flattened headers. On IOException it returns null.
	 */
	private Response getOrPost(Request request) {
		HttpURLConnection urlConnection = null;
		Response httpResult = null;
		// Cleared first so a code left over from an earlier call never describes this one.
		ultimoError = null;
		try {
			urlConnection = (HttpURLConnection) request.getUri().openConnection();
			urlConnection.setConnectTimeout(TIMEOUT);
			urlConnection.setReadTimeout(TIMEOUT);

			
			if (request.getHeaders() != null) {
				for (String key : request.getHeaders().keySet()) {
					urlConnection.addRequestProperty(key, request.getHeaders().get(key));
				}
			}
			
			if (request instanceof POST) {
				POST post 		= (POST) request;
				byte[] params 	= post.getBody();
				urlConnection.setDoOutput(true);
				// Fixed-length streaming sends params.length as Content-Length without buffering.
				// The body therefore has to be exactly that many bytes, which holds because params
				// is written whole.
				urlConnection.setFixedLengthStreamingMode(params.length);
				urlConnection.getOutputStream().write(params);
				
				final int responseCode = urlConnection.getResponseCode();
				if (responseCode / 100 != 2) {
					httpResult = new Response(responseCode, new HashMap<String, String>(), urlConnection.getResponseMessage().getBytes());
				}
			}
			
			// Reached for every GET and for a 2xx POST; for the POST, getResponseCode returns the
			// code already received.
			if (httpResult == null) {
				final int responseCode = urlConnection.getResponseCode();
				// Kept even on success, so after any call ultimoError holds the last status seen.
				ultimoError = String.valueOf(responseCode);
				if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
					httpResult = new Response(responseCode);
				} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					httpResult = new Response(responseCode);
				} else if (responseCode / 100 == 5) { 
					httpResult = new Response(responseCode);
				} else {
					// For a status of 400 or above not handled above, for example 403,
					// getInputStream throws. The catch below then returns null, and ultimoError
					// becomes "1" instead of the status.
					final BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
					byte[] contenido 			 = readStream(in);
					 
					Map<String, String> headers  = conversionMapSinList(urlConnection.getHeaderFields());
					
					httpResult = new Response(responseCode, headers, contenido);
				}		
			}
		} catch (IOException e) {
			// Any network or stream failure ends here; a status text already stored is
			// overwritten.
			e.printStackTrace(System.err);
			ultimoError = "1";
		} finally {
			// disconnect runs on every path, so the Response must already hold everything read
			// from the connection.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return httpResult;
	}

	/**
	 * Flattens HttpURLConnection header fields, keeping only the first value of each name and
	 * skipping names with no values. For example {"X": ["a","b"]} becomes {"X": "a"}. The status
	 * line arrives under a null key, which HashMap accepts.
	 */
	private Map<String, String> conversionMapSinList(Map<String, List<String>> mapConList ) {
		Map<String, String> ret = new HashMap<String, String>();
		for(String key : mapConList.keySet()) {
			if (!mapConList.get(key).isEmpty()) {
				ret.put(key, mapConList.get(key).get(0));
			}
		}
		return ret;
	}
	
	/**
	 * Reads the whole stream into a byte array.
	 */
	private static byte[] readStream(InputStream is) throws IOException {
		byte[] buf 	= new byte[1024];
		int length 	= 0;
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream(buf.length);
		// read may return fewer than 1024 bytes, so only length bytes are copied each pass; -1
		// marks the end of the stream.
		while ((length = is.read(buf)) != -1) {
			outputstream.write(buf, 0, length);
		}
		return outputstream.toByteArray();
	}

	/**
	 * Builds the Bearer header from usuario_token. The loop keeps the values of the last row it
	 * reads, and login keeps that table at one row. With no row, token stays null and the header
	 * text becomes "Bearer null".
	 */
	private static Map<String, String> createHeadersConAuthorizationToken() {
		String username = "";
		String token	= null;
        RestfulDatabaseHelper mDbHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext()); // contexto por default
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        
        String[] projection     = new String[] { "USUARIO", "TOKEN" };
        String selection        = null;
        String[] selectionArgs  = null;
        String groupBy          = null;
        String having           = null;
        String sortOrder        = null;
        Cursor c_where = db.query("usuario_token", projection, selection, selectionArgs, groupBy, having, sortOrder);
           
        while (c_where.moveToNext()) {
        	int columnUsername 	= c_where.getColumnIndex("USUARIO");
            int columnToken 	= c_where.getColumnIndex("TOKEN");
        	username 			= c_where.getString(columnUsername);
        	token 				= c_where.getString(columnToken);
        }
        
        Map<String, String> headers 	= new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + token);
        
        return headers;
	}
	
	/**
	 * Does the same lookup as createHeadersConAuthorizationToken and adds a JSON content type, for
	 * requests whose body is a JSON document.
	 */
	private static Map<String, String> createHeadersConAuthorizationTokenYContentTypeJSON() {
		String username = "";
		String token	= null;
        RestfulDatabaseHelper mDbHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext()); // contexto por default
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        
        String[] projection     = new String[] { "USUARIO", "TOKEN" };
        String selection        = null;
        String[] selectionArgs  = null;
        String groupBy          = null;
        String having           = null;
        String sortOrder        = null;
        Cursor c_where = db.query("usuario_token", projection, selection, selectionArgs, groupBy, having, sortOrder);
           
        while (c_where.moveToNext()) {
        	int columnUsername 	= c_where.getColumnIndex("USUARIO");
            int columnToken 	= c_where.getColumnIndex("TOKEN");
        	username 			= c_where.getString(columnUsername);
        	token 				= c_where.getString(columnToken);
        }
        
        Map<String, String> headers 	= new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);
        headers.put("Content-Type", "application/json");
        return headers;
	}

	/**
	 * Expects a JSON array of objects with idTarea and versionTarea. A JSONException is only
	 * logged, so the returned list holds the entries parsed before the bad one. For example
	 * [{"idTarea":5,"versionTarea":2},{"idTarea":"x"}] yields one entry, and an invalid document
	 * yields an empty list.
	 */
	private static List<VersionTarea> parseJsonToVersionesTareas(String json_reg) {
		List<VersionTarea> ret = new ArrayList<VersionTarea>();
		try {
			JSONArray jsonArrayTareas 	= new JSONArray(json_reg);
			for (int i = 0; i < jsonArrayTareas.length(); i++) {
				JSONObject jsonObjTarea		= jsonArrayTareas.getJSONObject(i);
				Long idTarea			= jsonObjTarea.getLong("idTarea");
				Long versionTarea		= jsonObjTarea.getLong("versionTarea");
				
				VersionTarea versionTarea_reg 	= new VersionTarea();
				versionTarea_reg.setIdTarea(idTarea);
				versionTarea_reg.setVersionTarea(versionTarea);
				ret.add(versionTarea_reg);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Error", e);
		}
		return ret;
	}

	/**
	 * Expects an object with "motivos" and "gestiones" lists made of {idMotivo, nombreMotivo} and
	 * {idGestion, nombreGestion}. A missing key throws JSONException back to getMotivosYGestiones.
	 */
	private static MotivoGestion parseJsonToMotivoYGestion(String json_reg) throws JSONException {
		MotivoGestion motivoGestion 	= new MotivoGestion();
		JSONObject jsonObj		= new JSONObject(json_reg);
		
		// getString returns the array's JSON text, which is parsed again, so the field can be a
		// real array or a string holding one.
		JSONArray jsonArrayMotivos 	= new JSONArray(jsonObj.getString("motivos"));
		ArrayList<Motivo> motivosLst		= new ArrayList<Motivo>();
		
		JSONArray jsonArrayGestion	= new JSONArray(jsonObj.getString("gestiones"));
		ArrayList<Gestion> gestionesLst	= new ArrayList<Gestion>();
		
		for(int i=0; i < jsonArrayMotivos.length(); i++){
			Motivo motivoTmp	= new Motivo();
			motivoTmp.setId(jsonArrayMotivos.getJSONObject(i).getInt("idMotivo"));
			motivoTmp.setNombre(jsonArrayMotivos.getJSONObject(i).getString("nombreMotivo"));
			motivosLst.add(motivoTmp);
			// Set on every pass with the same list object. With an empty array the setter never
			// runs and the MotivoGestion keeps whatever default it has.
			motivoGestion.setMotivos(motivosLst);
		}
		
		for(int i=0; i< jsonArrayGestion.length(); i++){
			Gestion gestionTmp	= new Gestion();
			gestionTmp.setId(jsonArrayGestion.getJSONObject(i).getInt("idGestion"));
			gestionTmp.setNombre(jsonArrayGestion.getJSONObject(i).getString("nombreGestion"));
			gestionesLst.add(gestionTmp);
			motivoGestion.setGestiones(gestionesLst);
		}
		return motivoGestion;
	}
	
	/**
	 * Every field is optional, and absent keys leave null in the summary. Numbers go through new
	 * BigDecimal(double), which keeps the exact binary value, so 0.1 becomes
	 * 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
	 */
	private static ResumenSellOutMisLocales parseJsonToSellOutMisLocales(String json_reg) throws JSONException {
		BigDecimal metaMesActualMon = null;
		BigDecimal metaMesActualUni = null;
		BigDecimal metaMesActualAcumMon = null;
		BigDecimal metaMesActualAcumUni = null;

		
		ResumenSellOutMisLocales resumenLocales 	= new ResumenSellOutMisLocales();
		JSONObject jsonObj							= new JSONObject(json_reg);
		
		String fechaCalculo = jsonObj.has("fechaCalculo") ? jsonObj.getString("fechaCalculo"): null;
		BigDecimal selloutMesActual = jsonObj.has("selloutMesActual") ? new BigDecimal(jsonObj.getDouble("selloutMesActual")): null;
		BigDecimal selloutMesAnioAnterior = jsonObj.has("selloutMesAnioAnterior") ? new BigDecimal(jsonObj.getDouble("selloutMesAnioAnterior")): null;
		BigDecimal selloutMesAnioAnteriorSoma = jsonObj.has("selloutMesAnioAnteriorSoma") ? new BigDecimal(jsonObj.getDouble("selloutMesAnioAnteriorSoma")): null;
		BigDecimal selloutMesActualUni = jsonObj.has("selloutMesActualUni") ? new BigDecimal(jsonObj.getDouble("selloutMesActualUni")): null;
		BigDecimal selloutMesAnioAnteriorUni = jsonObj.has("selloutMesAnioAnteriorUni") ? new BigDecimal(jsonObj.getDouble("selloutMesAnioAnteriorUni")): null;
		BigDecimal selloutMesAnioAnteriorSomaUni = jsonObj.has("selloutMesAnioAnteriorSomaUni") ? new BigDecimal(jsonObj.getDouble("selloutMesAnioAnteriorSomaUni")): null;
		
		if(jsonObj.has("metaMesActualMon")) {
			metaMesActualMon			= new BigDecimal(jsonObj.getDouble("metaMesActualMon"));
		}
		
		if(jsonObj.has("metaMesActualUni")) {
			metaMesActualUni			= new BigDecimal(jsonObj.getDouble("metaMesActualUni"));
		}
		
		if(jsonObj.has("metaMesActualAcumMon")) {
			metaMesActualAcumMon		= new BigDecimal(jsonObj.getDouble("metaMesActualAcumMon"));
		}
		
		if(jsonObj.has("metaMesActualAcumUni")) {
			metaMesActualAcumUni		= new BigDecimal(jsonObj.getDouble("metaMesActualAcumUni"));
		}
		
		resumenLocales.setFecha(fechaCalculo);
		resumenLocales.setSelloutMesActual(selloutMesActual);
		resumenLocales.setSelloutMesAnioAnterior(selloutMesAnioAnterior);
		// The Soma fields are filled from the selloutMesAnioAnteriorSoma keys.
		resumenLocales.setSoma(selloutMesAnioAnteriorSoma);
		resumenLocales.setSelloutMesActualUni(selloutMesActualUni);
		resumenLocales.setSelloutMesAnioAnteriorUni(selloutMesAnioAnteriorUni);
		resumenLocales.setSomaUni(selloutMesAnioAnteriorSomaUni);
		resumenLocales.setSelloutMetaActualMon(metaMesActualMon);
		resumenLocales.setSelloutMetaActualUni(metaMesActualUni);
		resumenLocales.setSelloutMetaAcumActualMon(metaMesActualAcumMon);
		resumenLocales.setSelloutMetaAcumActualUni(metaMesActualAcumUni);

		return resumenLocales;
	}

	/**
	 * Builds one Tarea per element of a JSON array. Task-level keys are optional, while
	 * versionTarea, the alerta object, its tipoAlerta and most alerta keys are required. A missing
	 * required key becomes RestClientException, and no tasks are returned at all.
	 */
	private static List<Tarea> parseJsonToTareas(String json_reg) throws RestClientException {
		System.out.println("JSONQUEQUIEROVER: "+json_reg);
		List<Tarea> ret 			= new ArrayList<Tarea>();
		try {
			JSONArray jsonArrayTareas = new JSONArray(json_reg);
			for (int i = 0; i < jsonArrayTareas.length(); i++) {
				Long idTarea 		= null;
				JSONObject jsonObjTarea		= jsonArrayTareas.getJSONObject(i);
				if(jsonObjTarea.has("idTarea")) { 
					idTarea			= jsonObjTarea.getLong("idTarea");
				}
				
				String due_date 			= null;
				if(jsonObjTarea.has("dueDate")) {
					due_date		= jsonObjTarea.getString("dueDate");
				}
				
				String estado_tarea			= null;
				if(jsonObjTarea.has("estadoTarea")) {
					estado_tarea		= jsonObjTarea.getString("estadoTarea");
				}
				
				String fecha_creacion_tarea	= null;
				if(jsonObjTarea.has("fechaCreacionTarea")) {
					fecha_creacion_tarea	= jsonObjTarea.getString("fechaCreacionTarea");
				}
				
				String fecha_ultima_actualizacion	= null;
				if(jsonObjTarea.has("fechaUltimaActualizacion")) {
					fecha_ultima_actualizacion	= jsonObjTarea.getString("fechaUltimaActualizacion");
				}
				
				Long id_gestion 			= null;
				
				if(jsonObjTarea.has("idGestion")) {
					id_gestion = jsonObjTarea.getLong("idGestion");
				}
				Long id_motivo	 			= null;
				if(jsonObjTarea.has("idMotivo")) {
					id_motivo = jsonObjTarea.getLong("idMotivo");
				}
				
				if(jsonObjTarea.has("picturePath")) {
					jsonObjTarea.getString("picturePath");
				}
				
				// -1 marks a task that arrived without a prioridad.
				int prioridad = -1;
				if(jsonObjTarea.has("prioridad")) {
					prioridad = jsonObjTarea.getInt("prioridad");
				}
				
				String resolution_date 			= null;
				if(jsonObjTarea.has("resolutionDate")) {
					resolution_date = jsonObjTarea.getString("resolutionDate");
				}
				
				// Required: getInt throws when the key is missing, which aborts the whole parse.
				int versionTarea	 		= jsonObjTarea.getInt("versionTarea");
				
				JSONObject jsonObjAlerta	= jsonObjTarea.getJSONObject("alerta");
				
				JSONObject tipoAlerta		= jsonObjAlerta.getJSONObject("tipoAlerta");
				
				
				String codLocal				= jsonObjAlerta.getString("codLocal");
				String codPlu				= jsonObjAlerta.getString("codPlu");
				String codPluRetail			= jsonObjAlerta.getString("codPluRetail");				
				String descriptivo1			= jsonObjAlerta.getString("descriptivo1");
				String direccionLocal		= jsonObjAlerta.getString("direccionLocal");
				String fechaAlerta			= jsonObjAlerta.getString("fechaAlerta");
				String fechaCreacionAlerta	= jsonObjAlerta.getString("fechaCreacionAlerta");
				int idAlerta			= jsonObjAlerta.getInt("idAlerta");
				int inventario			= jsonObjAlerta.getInt("inventario");
				String jefeLocal 			= jsonObjAlerta.getString("jefeLocal");
				String nombreLocal			= jsonObjAlerta.getString("nombreLocal");
				String nombreProducto		= jsonObjAlerta.getString("nombreProducto");
				String nombreRetailer 		= jsonObjAlerta.getString("nombreRetailer");
				BigDecimal oportunidad7Dias		= new BigDecimal(jsonObjAlerta.getDouble("oportunidad7Dias"));
				
				String codigo				= tipoAlerta.getString("codigo");
				String acronimo				= tipoAlerta.getString("acronimo");
				String color				= tipoAlerta.getString("color");
				String colorTexto			= tipoAlerta.getString("colorTexto");
			
				// Defaults to zero units when the alert omits the field.
				BigDecimal oportunidad7DiasUnidades			= new BigDecimal(0);
				
				if(jsonObjAlerta.has("oportunidad7DiasUnidades")){
					oportunidad7DiasUnidades		= new BigDecimal(jsonObjAlerta.getDouble("oportunidad7DiasUnidades"));
				}
				
				String reponedorLocal		= jsonObjAlerta.getString("reponedorLocal");
				
				String ultimaFechaActualizacion			= null;
				
				if(jsonObjAlerta.has("ultimaFechaActualizacion")){
					ultimaFechaActualizacion	= jsonObjAlerta.getString("ultimaFechaActualizacion");
				}
				
				int venta			= jsonObjAlerta.getInt("venta");				
				
				// Defaults to the text Sin Registro when the key is absent.
				String stockTransUnidad		= "Sin Registro";
				if(jsonObjAlerta.has("stockTransitoUnidad")){
					stockTransUnidad	= jsonObjAlerta.getString("stockTransitoUnidad");
				}
				
				int limiteAlertaVenta		= jsonObjAlerta.getInt("limiteAlertaVenta");
				int limiteAlertaStock		= jsonObjAlerta.getInt("limiteAlertaStock");
				
				String fechaGestionada = null;
				if(jsonObjAlerta.has("fechaGestionada")){
					fechaGestionada	= jsonObjAlerta.getString("fechaGestionada");
				}
				
				Tarea tarea_reg		= new Tarea();
				tarea_reg.setIdTarea(idTarea);
				// Date strings go through FormatoNumero.formatFecha only when present, so absent
				// dates stay null.
				tarea_reg.setDue_date(due_date == null? null : FormatoNumero.formatFecha(due_date));
				tarea_reg.setEstado_tarea(estado_tarea);
				tarea_reg.setFecha_creacion_tarea(fecha_creacion_tarea == null? null : FormatoNumero.formatFecha(fecha_creacion_tarea));
				tarea_reg.setFecha_ultima_actualizacion(fecha_ultima_actualizacion == null? null : FormatoNumero.formatFecha(fecha_ultima_actualizacion));
				tarea_reg.setId_gestion(id_gestion);
				tarea_reg.setId_motivo(id_motivo);
				tarea_reg.setPrioridad(prioridad);
				tarea_reg.setResolution_date(resolution_date == null? null : FormatoNumero.formatFecha(resolution_date));
				tarea_reg.setVersionTarea(versionTarea);
				tarea_reg.setIdAlerta(idAlerta);
				tarea_reg.setCodLocal(codLocal);
				tarea_reg.setCodPlu(codPlu);
				tarea_reg.setCodPluRetail(codPluRetail);
				// The descriptivo1 text is stored through setDiasAlerta.
				tarea_reg.setDiasAlerta(descriptivo1);
				tarea_reg.setDireccionLocal(direccionLocal);
				tarea_reg.setFechaAlerta(fechaAlerta == null? null : FormatoNumero.formatFecha(fechaAlerta));
				// fechaCreacionAlerta is passed through as received, unlike the other dates.
				tarea_reg.setFechaCreacionAlerta(fechaCreacionAlerta);
				tarea_reg.setInventario(inventario);
				tarea_reg.setJefeLocal(jefeLocal);
				tarea_reg.setNombreLocal(nombreLocal);
				tarea_reg.setNombreProducto(nombreProducto);
				tarea_reg.setNombreRetailer(nombreRetailer);
				tarea_reg.setOportunidad7Dias(oportunidad7Dias);
				tarea_reg.setOportunidad7DiasUnidades(oportunidad7DiasUnidades);
				tarea_reg.setReponedorLocal(reponedorLocal);
				tarea_reg.setUltimaFechaActualizacion(ultimaFechaActualizacion == null? null : FormatoNumero.formatFecha(ultimaFechaActualizacion));
				tarea_reg.setVenta(venta);
				tarea_reg.setStockTransitoUnidad(stockTransUnidad);
				tarea_reg.setLimiteVenta(limiteAlertaVenta);
				// limiteAlertaStock is stored as the inventory limit.
				tarea_reg.setLimiteInventario(limiteAlertaStock);
				tarea_reg.setCodigo(codigo);
				tarea_reg.setAcronimo(acronimo);
				tarea_reg.setColor(color);
				tarea_reg.setColorTexto(colorTexto);
				tarea_reg.setFechaGestionada(fechaGestionada);
				
				ret.add(tarea_reg);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Error", e);
			throw new RestClientException(e.getMessage());
		}
		return ret;
	}

	/**
	 * Registers the given token with the server as a form field and returns the server's answer as
	 * a Boolean; it returns false when the URL or encoding step fails.
	 */
	public Boolean enviarToken(String token) throws RestClientException {
		Boolean ret = false;
		try {
			String rama = this.getDNS();
			URL uri = new URL("https://" + rama + "/MotorDeTareas/ws/tareas/registrar_token");
			Map<String, String> post_params = new HashMap<String, String>();
			post_params.put("token", token);
			Request httpRequest 	= new POST(uri, createHeadersConAuthorizationToken(), getPostDataString(post_params).getBytes("UTF-8"));
			Response httpResult = getOrPost(httpRequest);
			
			if (httpResult == null ) {
				Log.e(TAG, "Error al llamar mÃ©todo RestClient.enviarToken(): " + ultimoError);
				throw new RestClientException(ultimoError);
			} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				boolean reintentar 	= relanzarLogin();
				if (reintentar) {
					ret 			= enviarToken(token);
				}else {
					throw new RestClientException("Error al intentar validar credenciales con servidor");
				}
			}else {
				
				// Boolean.valueOf is true only for the text "true" in any letter case. So "TRUE"
				// gives true, while "1", an empty body or a POST reason phrase such as "Not Found"
				// gives false.
				ret	= Boolean.valueOf( new String(httpResult.getBody(),"UTF-8"));
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		} catch (UnsupportedEncodingException u) {
			Log.e(TAG, "Error", u);
		} 
		return ret;
	}
	
	 /**
	  * Checks only the active network: with none, getActiveNetworkInfo returns null and the result
	  * is false.
	  */
	 public static boolean isNetworkAvailable(Context context) {
         ConnectivityManager connectivityManager = (ConnectivityManager) context
                         .getSystemService(Context.CONNECTIVITY_SERVICE);

         NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

         return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	 }

	 
	 /**
	  * Returns the server's last engine-run time as text, or "Fecha no disponible." for a non-2xx
	  * status other than 401.
	  */
	 public String getUltimaFechaEjecucionMotor() throws RestClientException {

		String result = null;

		try {
			String rama = this.getDNS();
			URL uri 				= new URL("https://" + rama + "/MotorDeTareas/ws/fechas/get_fecha_ultima_ejecucion_motor");
			
			Request httpRequest 	= new GET(uri, createHeadersConAuthorizationToken());
			Response httpResult 	= getOrPost(httpRequest);

			if (httpResult == null ) {
				Log.e(TAG, "Error al llamar RestClient.getSellOutMisLocales(): " + ultimoError);
				throw new RestClientException(ultimoError);
			} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				boolean reintentar 	= relanzarLogin();
				if (reintentar) {
					result			= getUltimaFechaEjecucionMotor(); 
				}else {
					throw new RestClientException("Error al intentar validar credenciales con servidor");
				}
			}else {
				
				if(httpResult.getStatus()/100 != 2){
					result							= "Fecha no disponible.";
					return result;
				}
				
				String json_reg		= new String(httpResult.getBody(),"UTF-8");				
				// A JSON failure here is only printed, so the method then returns null.
				result				= parseJSONUltimaFechaEjecuinMotor(json_reg);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Error", e);
		} catch (UnsupportedEncodingException u) {
			Log.e(TAG, "Error", u);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RestClientException(e.getMessage());
		}
		return result;
	}

	 /**
	  * Reads the "fecha" key; a missing key throws JSONException.
	  */
	 private static String parseJSONUltimaFechaEjecuinMotor(String json_reg)throws JSONException {

		JSONObject jsonObj = new JSONObject(json_reg);

		return jsonObj.getString("fecha");
	}

	 
	 /**
	  * Returns null rather than an empty list when the server answers 500, sends no body, or the
	  * JSON cannot be parsed.
	  */
	 public List<PropiedadesCliente> getPropiedadesCliente() throws RestClientException {
		 List<PropiedadesCliente> result 		= null;

		  try {
				String rama = this.getDNS();
				URL uri 				= new URL("https://" + rama + "/MotorDeTareas/ws/tareas/get_propiedades_cliente");
				Request httpRequest 	= new GET(uri, createHeadersConAuthorizationToken());
				Response httpResult 	= getOrPost(httpRequest);

				if (httpResult == null ) {
					Log.e(TAG, "Error al llamar RestClient.getPropiedadesCliente(): " + ultimoError);
					throw new RestClientException(ultimoError);
				} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					boolean reintentar 	= relanzarLogin();
					if (reintentar) {
						result			= getPropiedadesCliente(); 
					}else {
						throw new RestClientException("Error al intentar validar credenciales con servidor");
					}
				}else {
					if(httpResult.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR || httpResult.getBody() == null){
						return result;
					}
					
					String json_reg		= new String(httpResult.getBody(),"UTF-8");				
					result				= parseJsonToPropiedadesCliente(json_reg);
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, "Error", e);
			} catch (UnsupportedEncodingException u) {
				Log.e(TAG, "Error", u);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			return result;
	}
	 
	 /**
	  * Expects {"propiedades": [{id, propiedad, valor}, ...]}; getString followed by new JSONArray
	  * accepts the array or a string that contains it.
	  */
	 private static List<PropiedadesCliente> parseJsonToPropiedadesCliente(String json_reg)throws JSONException {

			List<PropiedadesCliente> ret = new ArrayList<PropiedadesCliente>();

			JSONObject jsonObj				= new JSONObject(json_reg);
			JSONArray jsonArrayPropiedades 	= new JSONArray(jsonObj.getString("propiedades"));
			
			for(int i=0; i< jsonArrayPropiedades.length(); i++){
				PropiedadesCliente propiedadTmp	= new PropiedadesCliente();
				propiedadTmp.setId(jsonArrayPropiedades.getJSONObject(i).getInt("id"));
				propiedadTmp.setPropiedad(jsonArrayPropiedades.getJSONObject(i).getString("propiedad"));
				propiedadTmp.setValor(jsonArrayPropiedades.getJSONObject(i).getString("valor"));
				ret.add(propiedadTmp);
			}
			return ret;
	 }
	 
	 
	 /**
	  * Rebuilds login's host from the NOMBRE_EMPRESA of the last usuario_token row. With no row,
	  * or after an SQLiteException, nombreEmpresa stays null, and concatenation puts the text
	  * "null" in front of the suffix.
	  */
	 private String getDNS(){
	        String nombreEmpresa = null;
	    	try{
		        RestfulDatabaseHelper mDbHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext()); // contexto por default
		        SQLiteDatabase db = mDbHelper.getWritableDatabase();
		        
		        String[] projection     = new String[] { "USUARIO", "TOKEN", "NOMBRE_EMPRESA" };
		        String selection        = null;
		        String[] selectionArgs  = null;
		        String groupBy          = null;
		        String having           = null;
		        String sortOrder        = null;
		        
		        Cursor c_where = db.query("usuario_token", projection, selection, selectionArgs, groupBy, having, sortOrder);
		           
		        while (c_where.moveToNext()) {
		            int columnEmpresa 	= c_where.getColumnIndex("NOMBRE_EMPRESA");
		        	nombreEmpresa 		= c_where.getString(columnEmpresa);
		        }
		        
	    	}catch (SQLiteException ex) { ex.printStackTrace();}
	        
	        return nombreEmpresa + ".motor-cliente.example";
	  }
	 
	 /**
	  * Returns null for a 500, a missing body or unparseable JSON; a null response or a failed
	  * re-login throws.
	  */
	 public List<FechaActualizacionPorRetailer> getFechaActualizaionPorRetailer() throws RestClientException {
		 List<FechaActualizacionPorRetailer> result 		= null;

		  try {
				String rama = this.getDNS();
				URL uri 				= new URL("https://" + rama + "/MotorDeTareas/ws/tareas/get_fecha_actualizacion_retailers");
				Request httpRequest 	= new GET(uri, createHeadersConAuthorizationToken());
				Response httpResult 	= getOrPost(httpRequest);

				if (httpResult == null ) {
					Log.e(TAG, "Error al llamar RestClient.getFechaActualizaionPorRetailer(): " + ultimoError);
					throw new RestClientException(ultimoError);
				} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					boolean reintentar 	= relanzarLogin();
					if (reintentar) {
						result			= getFechaActualizaionPorRetailer(); 
					}else {
						throw new RestClientException("Error al intentar validar credenciales con servidor");
					}
				}else {
					if(httpResult.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR || httpResult.getBody() == null){
						return result;
					}
					
					String json_reg		= new String(httpResult.getBody(),"UTF-8");				
					result				= parseJsonTofechaActualizacionPorRetailer(json_reg);
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, "Error", e);
			} catch (UnsupportedEncodingException u) {
				Log.e(TAG, "Error", u);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			return result;
	}

	 
	 /**
	  * Each element of fechaDeActualizacionPorRetailerJPAs becomes one entry, and missing retailer
	  * or date fields become "-". For example, two elements where the second lacks fechaVenta give
	  * two entries, the second with fechaVenta "-".
	  */
	 private static List<FechaActualizacionPorRetailer> parseJsonTofechaActualizacionPorRetailer(String json_reg)throws JSONException {

			List<FechaActualizacionPorRetailer> ret = new ArrayList<FechaActualizacionPorRetailer>();

			JSONObject jsonObj				= new JSONObject(json_reg);
			JSONArray jsonArrayFechas = new JSONArray(jsonObj.getString("fechaDeActualizacionPorRetailerJPAs"));
			
			for(int i=0; i < jsonArrayFechas.length(); i++){
				FechaActualizacionPorRetailer fechaTmp	= new FechaActualizacionPorRetailer();
				
				if(jsonArrayFechas.getJSONObject(i).has("nombreRetailer")){
					fechaTmp.setNombreRetailer(jsonArrayFechas.getJSONObject(i).getString("nombreRetailer"));
				}else{
					fechaTmp.setNombreRetailer("-");
				}
				
				
				if(jsonArrayFechas.getJSONObject(i).has("fechaVenta")){
					fechaTmp.setFechaVenta(jsonArrayFechas.getJSONObject(i).getString("fechaVenta"));
				}else{
					fechaTmp.setFechaVenta("-");
				}
				
				
				if(jsonArrayFechas.getJSONObject(i).has("fechaInventario")){
					fechaTmp.setFechaInventario(jsonArrayFechas.getJSONObject(i).getString("fechaInventario"));
				}else{
					fechaTmp.setFechaInventario("-");
				}				
				
				// Every entry gets the same top-level fechaEjecucionMotor. It is read inside the
				// loop, so a missing key throws only when the array has at least one element, and
				// an empty array returns an empty list.
				fechaTmp.setFechaUltimaEjecucion(jsonObj.getString("fechaEjecucionMotor"));
				ret.add(fechaTmp);
			}
			return ret;
	}
	 
	 /**
	  * Unlike the other list calls, a JSON failure is rethrown as RestClientException, while URL
	  * or encoding failures return the empty list.
	  */
	 public ArrayList<Local> getLocales() throws RestClientException {
		 ArrayList<Local> result = new ArrayList<Local>();

		  try {
			  String rama = this.getDNS();
			  URL uri = new URL("https://" + rama + "/MotorDeTareas/ws/tareas/get_locales");
				
				Request httpRequest 	= new GET(uri, createHeadersConAuthorizationToken());
				Response httpResult 	= getOrPost(httpRequest);
				System.out.println("get_locales: " +(httpResult == null ? null : httpResult.getStatus()));
				if (httpResult == null ) {
					Log.e(TAG, "Error al llamar RestClient.getMotivosYGestiones(): " + ultimoError);
					throw new RestClientException(ultimoError);
				} else if (httpResult.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					boolean reintentar 	= relanzarLogin();
					if (reintentar) {
						result			= getLocales(); 
					}else {
						throw new RestClientException("Error al intentar validar credenciales con servidor");
					}
				}else {
					String json_reg		= new String(httpResult.getBody(),"UTF-8");				
					result				= parseJsonLocales(json_reg);
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, "Error", e);
			} catch (UnsupportedEncodingException u) {
				Log.e(TAG, "Error", u);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RestClientException(e.getMessage());
			} 
			return result;
	}
	 
	 /**
	  * Expects a bare JSON array; all eight keys are required, and a missing one throws
	  * JSONException.
	  */
	 private static ArrayList<Local> parseJsonLocales(String json_reg) throws JSONException {

			ArrayList<Local> ret	= new ArrayList<Local>();

			JSONArray jsonArrayLocales = new JSONArray(json_reg);
			
			for(int i=0; i < jsonArrayLocales.length(); i++){
				Local localTmp	= new Local();
				localTmp.setCodigoLocal(jsonArrayLocales.getJSONObject(i).getString("codigoLocal"));
				localTmp.setNombreLocal(jsonArrayLocales.getJSONObject(i).getString("nombreLocal"));
				localTmp.setDireccion(jsonArrayLocales.getJSONObject(i).getString("direccion"));
				localTmp.setNombreRetailer(jsonArrayLocales.getJSONObject(i).getString("nombreRetailer"));
				localTmp.setNombrePublicoFuerzaVenta(jsonArrayLocales.getJSONObject(i).getString("nombreFuerzaVenta"));
				localTmp.setReponedor(jsonArrayLocales.getJSONObject(i).getString("reponedor"));
				// getString on a JSON null yields the text "null", so both a JSON null and the
				// literal string "null" end up as a null coordinate.
				localTmp.setLongitud(jsonArrayLocales.getJSONObject(i).getString("longitud").equals("null") ? null : jsonArrayLocales.getJSONObject(i).getString("longitud"));
				localTmp.setLatitud(jsonArrayLocales.getJSONObject(i).getString("latitud").equals("null") ? null : jsonArrayLocales.getJSONObject(i).getString("latitud"));
				ret.add(localTmp);
			}
			return ret;
	}
	 
	 /**
	  * Returns true only for SUCCESS. In any other case it shows Google Play services' own error
	  * dialog with request code 0 and returns false, so callers need only the boolean.
	  */
	 public boolean servicesAvailable(ActivityLogin loginActivity) {
		 
	        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(loginActivity);
	        
	        if (isAvailable == ConnectionResult.SUCCESS) {
	            return true;
	        } else {
	            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, loginActivity, 0); 
	            errorDialog.show();
	            return false;
	        }
	        
	    }
	 
}
