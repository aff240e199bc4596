/*
 * Holds the app's session in one eagerly created instance reached through getInstance(). Plain
 * values such as ids, tokens, login state and log text are written to and read from PrefsHelper
 * under string keys. The sign-in, sign-up, child-list and parent-by-device responses live only in
 * fields of this object. Each getter must use the same key as its setter, so changing a key string
 * in one place breaks the pair.
 */
package com.norriro.session;

import android.text.TextUtils;

import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.rest.service.responce.GetParentInfoByDeviceId.ParentInfoByDeviceIdResponce;
import com.norriro.rest.service.responce.SignIn.SignInResponce;
import com.norriro.rest.service.responce.SignUpResponce;
import com.norriro.utility.prefs.PrefsHelper;

public class SessionManager
{
    /**
     * Created when the class loads, and the private constructor keeps it the only instance, so
     * every caller shares the response fields.
     */
    private static final SessionManager instance = new SessionManager();
    /**
     * Responses are held in memory only: these methods never write them to PrefsHelper, and each
     * stays null until its setter is called.
     */
    private SignUpResponce signUpResponse;
    private SignInResponce signInResponse;
    private GetAllChildAddedInfo ChildAddedinfo;
    private ParentInfoByDeviceIdResponce parentInfoByDeviceId;

    private SessionManager()
    {
    }

    public static SessionManager getInstance()
    {
        return instance;
    }

    public String getLoggedInAs()
    {
        return PrefsHelper.getString("loggedInAs");
    }

    public void setLoggedInAs(String loggedInAs)
    {
        PrefsHelper.putString("loggedInAs", loggedInAs);
    }

    public void setCurrentCycleErrorLogs(String currentCycleLogs)
    {
        // Read back by getCurrentCycleErrorLogs() under the same key.
        PrefsHelper.putString("KEY_CURRENT_CYCLE_ERROR_LOGS", currentCycleLogs);
    }

    public String getMonitoringDetailsArray()
    {
        return PrefsHelper.getString("KEY_MONITORING_DETAILS_ARRAY");
    }

    public void setMonitoringDetailsArray(String monitoringDetailsArray)
    {
        PrefsHelper.putString("KEY_MONITORING_DETAILS_ARRAY", monitoringDetailsArray);
    }

    public String getGuidToken()
    {
        return PrefsHelper.getString("KEY_GUID_TOKEN");
    }

    public void setGuidToken(String guidToken)
    {
        PrefsHelper.putString("KEY_GUID_TOKEN", guidToken);
    }

    public void setSignInResponse(SignInResponce signInResponse) {
        this.signInResponse = signInResponse;
    }

    // An empty or "None" stored pin counts as not set.
    public Boolean isParentPinNotSet(){
        String parent_pin = PrefsHelper.getString("parent_pin");
        // The "None" check ignores case, so "none" or "NONE" also count as unset, while a value
        // such as "1234" returns FALSE.
        if (!TextUtils.isEmpty(parent_pin) && !parent_pin.equalsIgnoreCase("None")) return Boolean.FALSE;
        return Boolean.TRUE;
    }
    public void setChildId(String child_id) {
        PrefsHelper.putString("childId", child_id);
    }

    public void setParentDeviceId(String device_id) {
        PrefsHelper.putString("parent_device_id", device_id);
    }

    /**
     * Stored under "parentid", which getParentId() reads; the device id uses the separate key
     * "parent_device_id".
     */
    public void setParentId(String parent_id) {
        PrefsHelper.putString("parentid", parent_id);
    }

    public void setSubscriptionId(String subscription_id){
        PrefsHelper.putString("subscriptionID", subscription_id);
    }

    public void setSignUpResponce(SignUpResponce signUpResponse) {
        this.signUpResponse = signUpResponse;
    }

    public void setChildAddedinfo(GetAllChildAddedInfo childInfo) {
        this.ChildAddedinfo = childInfo;
    }

    public void setLoggedIn(Boolean isLoggedIn){
        // Stored as a boolean under "loggedIn", a key kept apart from the "loggedInAs" string.
        PrefsHelper.putBoolean("loggedIn", isLoggedIn);
    }

    public void setParentInfoByDeviceId(ParentInfoByDeviceIdResponce parentInfoByDeviceId) {
        this.parentInfoByDeviceId = parentInfoByDeviceId;
    }

    public String getChildId(){
        return PrefsHelper.getString("childId");
    }

    public String getParentId(){
        return PrefsHelper.getString("parentid");
    }

    public String getSubscriptionId(){
        return PrefsHelper.getString("subscriptionID");
    }

    public String getCurrentCycleErrorLogs()
    {
        return PrefsHelper.getString("KEY_CURRENT_CYCLE_ERROR_LOGS");
    }

    public SignInResponce getSignInResponse() {
        return this.signInResponse;
    }

    public SignUpResponce getSignUpResponce(){
        return this.signUpResponse;
    }

    public ParentInfoByDeviceIdResponce getParentInfoByDeviceId() {
        return this.parentInfoByDeviceId;
    }

    public GetAllChildAddedInfo getChildAddedInfo() {
        return this.ChildAddedinfo;
    }

    public String getParentDeviceId(){
        return PrefsHelper.getString("parent_device_id");
    }

    public String getParentName(){
        // This is the only getter here that passes its own default to PrefsHelper for a missing
        // value.
        return PrefsHelper.getString("parentName", "");
    }

    public String getSubscriptionStatus() {
        return  PrefsHelper.getString("subscriptionStatus");
    }

}
