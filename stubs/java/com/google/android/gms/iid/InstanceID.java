// Stand-in for InstanceID (play-services-gcm is not served here): makes a random token per
// sender and scope on this install and keeps it in its own preferences until deleted.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.tokens";

    private final SharedPreferences tokens;

    private InstanceID(Context context) {
        tokens = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = key(authorizedEntity, scope);
        String token = tokens.getString(key, null);
        if (token == null) {
            // Made locally with no network call, so it never fails for lack of a connection,
            // unlike the library, which asks the GCM servers and throws IOException when they
            // cannot be reached.
            token = UUID.randomUUID().toString();
            if (!tokens.edit().putString(key, token).commit()) {
                throw new IOException("Could not store the token.");
            }
        }
        return token;
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        if (!tokens.edit().remove(key(authorizedEntity, scope)).commit()) {
            throw new IOException("Could not delete the token.");
        }
    }

    private static String key(String authorizedEntity, String scope) {
        if (authorizedEntity == null || scope == null) {
            throw new IllegalArgumentException("Sender and scope must not be null.");
        }
        return authorizedEntity + "|" + scope;
    }
}
