package com.norriro.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.child.service.questionnaire.QuestionnaireService;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.rest.service.responce.ChildInfoResponce;
import com.norriro.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import stub.fcm.PushDelivery;

public class QuizTest extends AppTest {

    @Test
    public void explore() throws Exception {
        long t0=System.currentTimeMillis();
        String childId = pairedChild("quiz1@example.com");
        System.out.println("T paired " + (System.currentTimeMillis()-t0));
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("T splash " + (System.currentTimeMillis()-t0));
        idle(3000);
        System.out.println("T idled " + (System.currentTimeMillis()-t0));
        Activity home = next(splash);
        System.out.println("HOME " + home+" T "+(System.currentTimeMillis()-t0));
        waitFor(() -> !com.norriro.db.access.AppDataAccess.getAllQuestions().isEmpty());
        System.out.println("T "+(System.currentTimeMillis()-t0)+" Q " + com.norriro.db.access.AppDataAccess.getAllQuestions().size());
        JsonObject on = new JsonObject();
        on.addProperty("isMonitored", true);
        on.addProperty("childMonitoringTime", "30");
        api().updateChildMonitoringStatus(childId, on).execute();
        System.out.println("PUSH " + PushDelivery.deliver(home));
        idle(100);
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) System.out.println("SVC " + started);
    }

    private static ApiNorriRo api() {
        return ApiClient.getInstance().getApiClient();
    }

    /** A child the parent (signed up on another phone) added and paired with this device; the child id. */
    private static String pairedChild(String email) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String me = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "parent-phone");
        signedInParent(email, "secret1");
        String parentId = SessionManager.getInstance().getParentId();
        AddChildInfo kid = new AddChildInfo("Mia", "Grade 1", "Grade 1", "30", "0", 3, 4, "other_device_child", "", "", "false", 0);
        kid.setParent(parentId, "1234");
        ChildInfoResponce added = api().addChildInfo(kid).execute().body();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, me);
        api().verifyChild(new VerifyChildCode(parentId, "Mia", added.getParentChildKey(), me, PushDelivery.token(ctx), added.getChildId())).execute();
        SessionManager.getInstance().setLoggedInAs("loggedInAsChild");
        new java.net.URL("http://127.0.0.1:" + server.port() + "/__push/" + PushDelivery.token(ctx)).openStream().close();
        return added.getChildId();
    }
}
