// FCM stand-in transport: this install's token, and delivery of the pushes the backend replacement queued for it
// (GET <host of norriro.api.base>/__push/<token>) to the app's MESSAGING_EVENT service.
package stub.fcm;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PushDelivery {
    private PushDelivery() {
    }

    /** One token per install, made once and kept in the stand-in's own preferences. */
    public static synchronized String token(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("stub_fcm", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // The stored token never changes, while real FCM tokens can be refreshed and announced
        // through onNewToken, which deliver does not call.
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    /** Fetches this device's queued pushes and hands each to the app's messaging service; returns how many. */
    public static int deliver(Context ctx) {
        try {
            URL base = new URL(System.getProperty("norriro.api.base", "https://api.backend.example/prod-1-4/"));
            URL url = new URL(base.getProtocol(), base.getHost(), base.getPort(), "/__push/" + token(ctx));
            List<Map<String, String>> messages = new ArrayList<>();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                for (JsonElement item : new JsonParser().parse(in).getAsJsonArray()) {
                    Map<String, String> data = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet())
                        data.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                    messages.add(data);
                }
            } finally {
                conn.disconnect();
            }
            if (messages.isEmpty()) return 0;
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(ctx.getPackageName());
            List<ResolveInfo> found = ctx.getPackageManager().queryIntentServices(event, 0);
            if (found.isEmpty()) throw new IllegalStateException("no MESSAGING_EVENT service in the manifest");
            // The service is created by reflection rather than started by the system and never
            // gets onDestroy. It runs onMessageReceived on the caller's thread, where real FCM
            // uses a worker thread.
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(found.get(0).serviceInfo.name).newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(service, ctx.getApplicationContext());
            service.onCreate();
            for (Map<String, String> data : messages) service.onMessageReceived(new RemoteMessage(data));
            return messages.size();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("push delivery failed", e);
        }
    }
}
