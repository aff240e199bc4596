// Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth): the Credentials API entry points.
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");

    /** The hint picker is a Play services screen; here stub.auth.HintPickerActivity answers it (no hint chosen). */
    public static final CredentialsApi CredentialsApi = (client, request) -> PendingIntent.getActivity(client.getContext(), 0,
            new Intent("com.google.android.gms.auth.api.credentials.PICKER"), PendingIntent.FLAG_IMMUTABLE);
}
