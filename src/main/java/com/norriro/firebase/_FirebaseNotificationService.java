/*
 * Receives push messages, parses the data map as JSON and dispatches on its integer "code" to
 * handlers. Depending on the code, a handler shows a notification, sends a local broadcast to open
 * screens, clears cached data, or wipes app data and returns the app to its tutorial. The user's
 * role, stored as "loggedInAs", decides which branch runs and whether notifications appear at all.
 * Revoking children starts one server delete per child; asynchronous callbacks share
 * deletedChildCount, and the last success schedules a reset. Token refreshes go straight to
 * ChildMonitorUtils.
 */
package com.norriro.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norriro.AppController;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.db.access.AppDataAccess;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.DeleteChild;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.utility.prefs.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class _FirebaseNotificationService extends FirebaseMessagingService {




    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are ignored, so notification-only payloads never reach
        // the dispatch below.
        if (remoteMessage.getData().size() > 0) {

            JSONObject jsObj = null;
            try {
                // Both "message" and "code" are required: if either key is missing,
                // getString/getInt throws, the catch below runs, and no case executes. Data map
                // values are strings, and getInt coerces them, so "803" becomes 803.
                jsObj = new JSONObject(remoteMessage.getData());
                String message = jsObj.getString("message");
                int notificationCode = jsObj.getInt("code");

                // Any code not listed here falls through silently.
                switch (notificationCode) {

                    case 803:
                        showNotification(getString(R.string.fcm_message), message, null);
                        // The alert broadcast is sent after the notification, and only reaches a
                        // screen if one of two specific activities is on top.
                        sendAlertBroadcast(jsObj);
                        break;

                    case 805:

                        handleMissingPermissions(remoteMessage);

                        break;

                    case 814:
                    case 818:
                        showNotification(getString(R.string.payment), message, null);

                        // Codes 814 and 818 respect the renewed-subscription check; 815 and 820
                        // below refresh the payment page without it.
                        refreshPaymentPageUnlessRenewed();
                        break;

                    case 816:
                    case 825:
                        // Revocation runs before the notification is built. Any reset it triggers
                        // ends in clearApplicationUserData, which stops the process.
                        revokeAddedChildren();
                        showNotification(getString(R.string.payment), message, null);

                        break;

                    // Only broadcasts; no notification is shown for this code.
                    case 812:// child_permission_added
                        broadcastChildPermissionAdded();

                        break;

                    case 809:
                        handleSwitchSameDeviceChild(remoteMessage);
                        break;

                    case 810:
                        handleSwitchChildSuccess(remoteMessage);
                        break;

                    case 811:
                        // A reset with no notification; the request code is handed to the tutorial
                        // reset.
                        resetAppData("REQUEST_CODE_DIFFERENT_CHILD_SWITCH_SUCCESSFULLY");
                        break;

                    case 806:
                        handleMonitoringStatus(remoteMessage);
                        break;

                    case 808:
                        handleParentRemoved(remoteMessage);
                        break;

                    case 807:
                        handleParentReactivated(remoteMessage);
                        break;

                    case 801:
                        handleAccountUpdate(jsObj);
                        break;

                    case 802:
                        clearChildDataFromPayload(jsObj);
                        break;

                    case 804:
                        resetAppData("REQUEST_CODE_CLEAR_DATA");
                        break;

                    case 815:
                    case 820:
                        showNotification(getString(R.string.payment), message, null);
                        refreshPaymentPage();

                        break;

                    case 817:
                    case 819:
                        showNotification(getString(R.string.payment), message, null);
                        broadcastPaymentPageUpdate();
                        break;

                    case 826: //Notification for App auto update
                        handleAutoUpdateNotification(jsObj);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Shows the optional "message" as a child notification, then branches on role. Parent and both
     * roles refresh the home page, or defer the refresh. The child role wipes app data. Any other
     * role, after the notification, does nothing more.
     */
    private void handleAccountUpdate(JSONObject jsObj) {

        String message = null;
        if (jsObj.has("message")) {
            try {
                message = jsObj.getString("message");

                showNotification(getString(R.string.child), message, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The role is read here from SessionManager, while other handlers read PrefsHelper's
        // "loggedInAs".
        if (SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsParent") || SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsBoth")) {

            // Nothing happens when the app is not in the foreground. If it is in the foreground
            // but APP_IS_IN_BACKGROUND is set, only FETCH_DATA=true is recorded instead of
            // broadcasting.
            if (AppUtils.isAppInForeground()) {
                if (PrefsHelper.getBoolean("APP_IS_IN_BACKGROUND")) {
                    PrefsHelper.putBoolean("FETCH_DATA", true);
                } else {

                    Intent intent = new Intent("REFERSH_HOME_PAGE");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }

        } else if (SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsChild")) {
            resetAppData("Constants.REQUEST_CODE_CHILD_REMOVED");
        }
    }


    /**
     * Counts successful delete responses from deleteChildRequest callbacks. It starts at zero for
     * each service instance and is only ever incremented.
     */
    int deletedChildCount = 0;

    /**
     * Turns monitoring off locally for each stored child and requests its deletion on the server;
     * the reset then comes from deleteChildRequest once all deletes succeed. If any link in the
     * session chain is null or the list is empty, it resets immediately.
     */
    private void revokeAddedChildren() {

        if (SessionManager.getInstance().getChildAddedInfo() != null) {
            if (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo() != null) {
                if (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult() != null) {
                    if (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().size() > 0) {
                        // For example, three stored children start three delete requests, and the
                        // reset is scheduled only after the third successful response.
                        for (ChildAddedInfoResult childInfoResult : SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult()) {

                            ChildMonitorUtils.setChildMonitoringState(AppController.getAppContext(), childInfoResult, false, false, false);

                            deleteChildRequest(childInfoResult);


                        }
                    } else {

                        resetAppData("REQUEST_CODE_PAYMENT_SUBSCRIPTION_REVOKED");
                    }

                } else {

                    resetAppData("REQUEST_CODE_PAYMENT_SUBSCRIPTION_REVOKED");
                }

            } else {

                resetAppData("REQUEST_CODE_PAYMENT_SUBSCRIPTION_REVOKED");
            }

        } else {

            resetAppData("REQUEST_CODE_PAYMENT_SUBSCRIPTION_REVOKED");
        }

    }

    /**
     * Same foreground/deferral rule as the home refresh: it broadcasts UPDATE_PAYMENT_PAGE, sets
     * FETCH_DATA, or does nothing when the app is not in the foreground.
     */
    private void refreshPaymentPage() {
        if (AppUtils.isAppInForeground()) {

            if (PrefsHelper.getBoolean("APP_IS_IN_BACKGROUND")) {
                PrefsHelper.putBoolean("FETCH_DATA", true);
            } else {

                Intent intent = new Intent("UPDATE_PAYMENT_PAGE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }


        }

    }

    private void refreshPaymentPageUnlessRenewed() {
        if (AppUtils.isAppInForeground()) {
            if (PrefsHelper.getBoolean("APP_IS_IN_BACKGROUND")) {
                // The deferral flag is set even when the subscription is already renewed; the
                // renewal check applies only to the immediate broadcast.
                PrefsHelper.putBoolean("FETCH_DATA", true);
            } else {
                if (!SessionManager.getInstance().getSubscriptionStatus().equalsIgnoreCase("SUBSCRIPTION_RENEWED")) {
                    Intent intent = new Intent("UPDATE_PAYMENT_PAGE");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        }

    }

    /**
     * No foreground or background check, so the broadcast is sent every time.
     */
    private void broadcastPaymentPageUpdate() {

        Intent intent = new Intent("UPDATE_PAYMENT_PAGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Clears the cached child data on a background thread.
     */
    private void clearChildCache(final String childId) {

        // AsyncTask.execute uses AsyncTask's default serial executor. The deletes and the child
        // refetch stay off the calling thread and run in order: images, then questions, then
        // fetchChildInfo.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                //delete all images
                AppDataAccess.deleteAllImages();

                //delete all questions
                AppDataAccess.deleteAllQuestions();

                ChildMonitorUtils.fetchChildInfo(childId, null, null);

            }
        });

    }


    /**
     * The tutorial reset must come first: clearApplicationUserData wipes the app's storage and
     * kills its process, so nothing after it in the same flow gets to run.
     */
    private void resetAppData(String requestCode) {
        AppUtils.resetAppToTutorial(AppController.getAppContext(), requestCode);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.clearApplicationUserData();
    }

    /**
     * Missing keys fall back to defaults: isMonitored true, childId null, monitoringTime "-1".
     * getBoolean accepts the string values "true" or "false", in any case.
     */
    private void handleMonitoringStatus(RemoteMessage remoteMessage) {

        JSONObject jsObj = new JSONObject(remoteMessage.getData());
        Boolean isMonitored = true;
        if (jsObj.has("isMonitored")) {
            try {
                isMonitored = jsObj.getBoolean("isMonitored");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String childId = null;
        if (jsObj.has("childId")) {
            try {
                childId = jsObj.getString("childId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String monitoringTime = "-1";
        if (jsObj.has("childMonitoringTime")) {
            try {
                monitoringTime = jsObj.getString("childMonitoringTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        // A null role makes equalsIgnoreCase throw. The catch below absorbs it, so no notification
        // is shown, but the broadcast still goes out.
        String loggedInAs = PrefsHelper.getString("loggedInAs");
        try {
            // For the "both" role, an empty parentId returns early and also skips the broadcast. A
            // missing parentId key only skips the notification, and the broadcast is still sent.
            if (loggedInAs.equalsIgnoreCase("loggedInAsBoth")) {
                // skip everything if parentId is empty, else show the notification
                if (jsObj.has("parentId")) {
                    try {
                        if (TextUtils.isEmpty(jsObj.getString("parentId"))) {
                            return;
                        }
                        if (isMonitored) {
                            showNotification(getString(R.string.child_monitoring_status), "Child Monitoring started", null);
                        } else {
                            showNotification(getString(R.string.child_monitoring_status), "Child Monitoring stopped", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //show notification regardless
            } else {
                if (isMonitored) {
                    showNotification(getString(R.string.child_monitoring_status), "Child Monitoring started", null);
                } else
                    showNotification(getString(R.string.child_monitoring_status), "Child Monitoring stopped", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // broadcast message to change state of monitoring of child
        Intent intent = new Intent("SEND_OTHER_DEVICE_CHILD_MONITORING_STATUS");
        // The broadcast carries the parsed or default values, so receivers may get a null childId
        // or a monitoring time of "-1".
        intent.putExtra("is_monitoring", isMonitored);
        intent.putExtra("childId", childId);
        intent.putExtra("monitoring_time", monitoringTime);

        LocalBroadcastManager.getInstance(AppController.getAppContext()).sendBroadcast(intent);


    }

    /**
     * Only the child role reacts. Any other role gets neither a notification nor a reset.
     */
    private void handleParentRemoved(RemoteMessage remoteMessage) {
        String loggedInAs = PrefsHelper.getString("loggedInAs");
        // The notification is posted before the reset, because clearApplicationUserData ends the
        // process.
        if (loggedInAs.equalsIgnoreCase("loggedInAsChild")) {
            showNotification(getString(R.string.parent_information), "Parent delete Successfully", null);
            resetAppData("REQUEST_CODE_PARENT_REMOVE");
        }

    }

    /**
     * Child role only. isMonitored picks the notification text (reactivated when true or absent,
     * deactivation when false), and the same flag is broadcast as PARENT_CHILD_ALERT.
     */
    private void handleParentReactivated(RemoteMessage remoteMessage) {

        String loggedInAs = PrefsHelper.getString("loggedInAs");
        if (loggedInAs.equalsIgnoreCase("loggedInAsChild")) {

            JSONObject jsObj = new JSONObject(remoteMessage.getData());
            Boolean isMonitored = true;
            if (jsObj.has("isMonitored")) {
                try {
                    isMonitored = jsObj.getBoolean("isMonitored");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (isMonitored) {
                showNotification(getString(R.string.child_monitoring_status), "Parent ReActivated", null);
            } else {
                showNotification(getString(R.string.parent_information), "Parent Deactivation Successfully. Logging Out Child", null);
            }



            // broadcast the monitoring state
            Intent intentReactivation = new Intent("PARENT_CHILD_ALERT");
            intentReactivation.putExtra("isMonitored", isMonitored);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentReactivation);

        }

    }

    private void handleMissingPermissions(RemoteMessage remoteMessage) {
        //combine all the missing permissions into one message and show it as notification

        StringBuilder permissionLabels = new StringBuilder();


        ArrayList<String> missingPermissions = new ArrayList<>();

        // "permissionName" arrives as the string form of a JSON array, for example
        // ["ADMIN_PERMISSION","OVERLAY_PERMISSION"]. Gson parses it into a list. If the key is
        // missing, get throws, and the list stays empty.
        JSONObject jsObj = new JSONObject(remoteMessage.getData());
        try {
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
            }.getType();

            ArrayList<String> temp = gson.fromJson(jsObj.get("permissionName").toString(), type);


            missingPermissions.clear();
            missingPermissions.addAll(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Names are matched ignoring case, and unrecognised names add nothing. Each known label is
        // followed by ", ".
        for (String permission : missingPermissions) {

            if (permission.equalsIgnoreCase("ADMIN_PERMISSION")) {
                permissionLabels.append("Admin Permission");
                permissionLabels.append(", ");
            } else if (permission.equalsIgnoreCase("OVERLAY_PERMISSION")) {
                permissionLabels.append("Overlay Permission");
                permissionLabels.append(", ");

            } else if (permission.equalsIgnoreCase("ACCESSIBILITY_PERMISSION")) {
                permissionLabels.append("Accessibility Permission");
                permissionLabels.append(", ");


            } else if (permission.equalsIgnoreCase("APP_USAGE_PERMISSION")) {

                permissionLabels.append("App usage Permission");
                permissionLabels.append(", ");

            }

        }

        // With the two names above, the builder holds "Admin Permission, Overlay Permission, ".
        // That text goes through AppUtils.removeLastTwoChars and is formatted into the
        // permission_message resource.
        String message = getString(R.string.permission_message, AppUtils.removeLastTwoChars(permissionLabels.toString()));

        if (!message.isEmpty()) {
            showNotification(getString(R.string.fcm_permission_title), message, null);
        }


    }


    /**
     * The cache is cleared only when childId is present; otherwise nothing happens.
     */
    private void clearChildDataFromPayload(JSONObject jsObj) {
        String childId = "";

        if (jsObj.has("childId")) {
            try {
                childId = jsObj.getString("childId");
                clearChildCache(childId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Deletes the child on the server; once every added child is deleted the app data is reset.
     *
     * @param model the child to delete
     */
    private void deleteChildRequest(ChildAddedInfoResult model) {

        // The request body pairs the child's parent id with its child id. enqueue returns at once,
        // and the outcome arrives in the callback below.
        DeleteChild childDeleteObject = new DeleteChild(model.getParent_id(), model.getChild_id());

        ApiClient.getInstance().getApiClient().deleteChild(childDeleteObject).enqueue(new Callback<BaseResponce>() {


            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                // Only a body with status code 200 counts. Other codes, null bodies and network
                // failures leave the count short of the list size, so no reset comes from this
                // path.
                if (response.body() != null && response.body().getStatusCode() == 200) {

                    try {
                        deletedChildCount++;
                        // Compared with the session list size at the time of the response. For two
                        // children, the second success makes 2 == 2, which schedules the reset.
                        if (deletedChildCount ==
                                SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().size()) {

                            // A new HandlerThread supplies a looper, so the reset runs on that
                            // thread 2000 ms after the last successful delete.
                            HandlerThread handlerThread = new HandlerThread("HandlerThread");
                            handlerThread.start();
                            // Now we have the Looper
                            Handler handler = new Handler(handlerThread.getLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetAppData("REQUEST_CODE_PAYMENT_SUBSCRIPTION_REVOKED");
                                }
                            }, 2000);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {

            }
        });
    }



    /**
     * Create and show a simple notification containing the received Firebase message.
     *
     * @param messageTitle                 notification title
     * @param messageBody                  notification text
     * @param notificationOnAppBackground  notification type passed to the launched activity, may be null
     */
    private void showNotification(String messageTitle, String messageBody, String notificationOnAppBackground) {


        // Parent and "both" roles with KEY_PUSH_NOTIFICAIONS off get no notification. The child
        // role is not checked against the flag, so it always gets one.
        if ((PrefsHelper.getString("loggedInAs").equalsIgnoreCase("loggedInAsParent") || PrefsHelper.getString("loggedInAs").equalsIgnoreCase("loggedInAsBoth")) && !PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS")) {

            return;

        }

        Intent intent = new Intent(this, SplashActivity.class);
        if (notificationOnAppBackground != null) {
            intent.putExtra("NOTIFICATION_TYPE", notificationOnAppBackground);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // A fresh request code gives each notification its own PendingIntent slot, with its own
        // extras. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);


        // The builder uses this channel id on every API level. On O and later, the channel itself
        // is created below, before notify is called.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        notificationBuilder.setContentTitle(messageTitle);
        NotificationCompat.BigTextStyle bigTextStyle =
                new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(messageBody);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);

        // vibration
        if (PrefsHelper.getBoolean("KEY_NOTIFICAIONS_VIBRATION")) {
            // Timings in milliseconds alternating wait and vibrate: 1000 wait, 1000 on, 1000 off,
            // 1000 on, 1000 off.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            notificationBuilder.setVibrate(pattern);
        } else
            notificationBuilder.setVibrate(null);

        //sound
        if (PrefsHelper.getBoolean("KEY_NOTIFICAIONS_SOUND")) {
            notificationBuilder.setSound(defaultSoundUri);
        } else
            notificationBuilder.setSound(null);

        notificationBuilder.setContentIntent(pendingIntent);

        //led
        if (PrefsHelper.getBoolean("KEY_NOTIFICAIONS_LED_LIGHTS")) {
            // Green LED, 300 ms on, 100 ms off.
            notificationBuilder.setLights(Color.GREEN, 300, 100);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel, not the builder, controls sound, lights and vibration,
            // so the same three preferences are applied to it here.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notifchannel_string),
                    NotificationManager.IMPORTANCE_DEFAULT        );

            //sound
            if (PrefsHelper.getBoolean("KEY_NOTIFICAIONS_SOUND")) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                channel.setSound(defaultSoundUri, audioAttributes);
            } else
                channel.setSound(null, null);

            //led
            if (PrefsHelper.getBoolean("KEY_NOTIFICAIONS_LED_LIGHTS")) {
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
            }

            //vibration
            channel.enableVibration(PrefsHelper.getBoolean("KEY_NOTIFICAIONS_VIBRATION"));

            notificationManager.createNotificationChannel(channel);
        }
        // getNotificationId is called again here, so this id comes from a later uptime reading
        // than the PendingIntent request code. Since ids differ per message, each notification is
        // added rather than replacing the last.
        notificationManager.notify(getNotificationId()/* ID of notification*/, notificationBuilder.build());


    }

    /**
     * Sends the refreshed FCM token.
     *
     * @param token The new token.
     */
    private void saveFcmToken(String token) {
        ChildMonitorUtils.updateChildDeviceToken(token);
    }

    /**
     * Called when the FCM token is refreshed.
     */
    @Override
    public void onNewToken(String token) {

        // Each refreshed token is forwarded at once; nothing is stored in this class.
        saveFcmToken(token);
    }


    private void broadcastChildPermissionAdded() {
        Intent intent = new Intent("KEY_CHILD_PERMISSION_ADDED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    private void sendAlertBroadcast(JSONObject jsObj) {
        String childId = "";
        if (jsObj.has("childId")) {
            try {
                childId = jsObj.getString("childId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. An empty list means no screen can take the alert, so the
        // method returns.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // With no task running no screen of the app is open to take the alert.
        if (taskInfo.isEmpty()) {
            return;
        }
        ComponentName componentInfo = taskInfo.get(0).topActivity;

        // The top activity's class name is compared with two names from resources. The PIN screen
        // gets the broadcast without childId, the dashboard gets it with childId, and any other
        // screen gets nothing.
        if (componentInfo.getClassName().equals(getString(R.string.packagename_show_childpin_activity))) {
            //User is on child PIN screen
            Intent intent = new Intent("send_alert");
            //put whatever data you want to send, if any
            intent.putExtra("message", "send_alert");
            //send broadcast
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (componentInfo.getClassName().equals(getString(R.string.packagename_show_parent_dashboard))) {
            //User is looking at some child Dashboard

            Intent intent = new Intent("send_alert");
            //put whatever data you want to send, if any
            intent.putExtra("message", "send_alert");

            intent.putExtra("childId", childId);

            //send broadcast
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /*
     * broadcast the child switch and show the pairing PIN
     * */
    private void handleSwitchSameDeviceChild(RemoteMessage remoteMessage) {

        // Missing childId or PIN values become empty strings. The PIN string becomes the
        // notification body, and childId goes in the broadcast.
        JSONObject jsObj = new JSONObject(remoteMessage.getData());

        String childId = "";
        if (jsObj.has("childId")) {
            try {
                childId = jsObj.getString("childId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String message = "";
        if (jsObj.has("paringPIN")) {
            try {
                message = jsObj.getString("paringPIN");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //broadcast message
        Intent intent = new Intent("SWITCH_SAME_DEVICE_CHILD_TO_DIFFERENT");
        intent.putExtra("childId", childId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        showNotification(getString(R.string.child_parent_key), message, null);

    }

    /*
     * Broadcast that the child switch succeeded
     * */
    private void handleSwitchChildSuccess(RemoteMessage remoteMessage) {

        // The broadcast carries childId, or an empty string if the key is absent; no notification
        // is shown.
        JSONObject jsObj = new JSONObject(remoteMessage.getData());

        String childId = "";
        if (jsObj.has("childId")) {
            try {
                childId = jsObj.getString("childId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent("SWITCH_CHILD_SUCCESSFULLY");
        intent.putExtra("childId", childId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    public int getNotificationId() {
        // Uptime is cast to int, keeping the low 32 bits: 3,000,000,000 ms becomes -1,294,967,296,
        // so ids can turn negative after about 24.8 days of uptime.
        return (int) SystemClock.uptimeMillis();
    }

    private void handleAutoUpdateNotification(JSONObject jsObj) {


        String messageTitle="";
        String messageBody="";
        if (jsObj.has("title")) {
            try {
                messageTitle = jsObj.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsObj.has("message")) {
            try {
                messageBody = jsObj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Missing title or message become empty strings. NOTIFICATION_APP_AUTO_UPDATE travels as
        // the NOTIFICATION_TYPE extra to the activity opened when the notification is tapped.
        showNotification(messageTitle,messageBody,"NOTIFICATION_APP_AUTO_UPDATE");

    }
}
