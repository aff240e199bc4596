/*
 * Declares the backend's REST endpoints for Retrofit, which generates an implementation that turns
 * each method into one HTTP request. Relative paths resolve against the base URL of the Retrofit
 * instance that creates the proxy. @Path and @Query fill in parts of the URL, and @Body objects,
 * including caller-built Gson JsonObjects, are serialized by the configured converter. Replies are
 * parsed into the declared type, so several methods on the same path differ only in how the reply
 * is read.
 */
package com.norriro.rest.service.api;

import com.google.gson.JsonObject;
import com.norriro.parent.models.AppVersion;
import com.norriro.parent.models.ChildLocationActivityInfo;
import com.norriro.parent.models.LocationLogs;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.parent.models.PurchaseHistoryResponse;
import com.norriro.parent.models.ReferralResult;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SystemLogs;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.AnswerStatus.SendAnswerStatus;
import com.norriro.rest.service.payload.DeleteChild;
import com.norriro.rest.service.payload.GetChildLog;
import com.norriro.rest.service.payload.GetQuestionnaire;
import com.norriro.rest.service.payload.OTPInfo;
import com.norriro.rest.service.payload.Permission.SendPermissionLogs;
import com.norriro.rest.service.payload.SendChildAppData;
import com.norriro.rest.service.payload.SendDeviceToken;
import com.norriro.rest.service.payload.SendLogs;
import com.norriro.rest.service.payload.SignIn;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.rest.service.payload.UpdateChildInfo;
import com.norriro.rest.service.payload.UpdateParentPin;
import com.norriro.rest.service.payload.UpdatePassword;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.rest.service.payload.VerifyOTPEmail;
import com.norriro.rest.service.payload.otp.OtpForm;
import com.norriro.rest.service.responce.AppUsageInfo.AppUsageInfoResponce;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.ChildAppUsageInfo;
import com.norriro.rest.service.responce.ChildInfoResponce;
import com.norriro.rest.service.responce.ChildLogs.GetChildLogs;
import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.rest.service.responce.GetParentInfoByDeviceId.ParentInfoByDeviceIdResponce;
import com.norriro.rest.service.responce.GradeInfo.GradeLevel;
import com.norriro.rest.service.responce.NotificationRequest;
import com.norriro.rest.service.responce.Otp.OtpDetails;
import com.norriro.rest.service.responce.Otp.OtpVerify;
import com.norriro.rest.service.responce.PrivacyPolicy;
import com.norriro.rest.service.responce.PushNotification.PushNotificationResponce;
import com.norriro.rest.service.responce.QuestionareInfo.GetQuestionList.GetQuestionsList;
import com.norriro.rest.service.responce.SignIn.SignInResponce;
import com.norriro.rest.service.responce.SignUpResponce;
import com.norriro.rest.service.responce.TermAndConditions;
import com.norriro.rest.service.responce.TwilioInfo;
import com.norriro.rest.service.responce.UpdateChildDetailResponse;
import com.norriro.rest.service.responce.UserName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each method returns an unexecuted Call. No request is sent until the caller invokes execute or
 * enqueue, and a Call runs only once, so a retry needs clone.
 */
public interface ApiNorriRo {

	@POST("norriro/parentinfo")
	Call<SignUpResponce> parentSignUp(@Body SignUp signUp);

	/**
	 * TokenInterceptor exempts from its 403 reset only ApiClient.baseUrl() followed by this exact
	 * path, so the two strings must change together.
	 */
	@POST("norriro/parentinfo/login")
	Call<SignInResponce> parentSignIn(@Body SignIn signIn);

	@POST("norriro/parentinfo/user")
	Call<SignUpResponce> signup(@Body SignUp signUp);


	/**
	 * This path has no norriro prefix, yet it still resolves against the Retrofit instance's base
	 * URL like the others.
	 */
	@POST("protected/json/phones/verification/start")
	Call<OtpDetails> sendOtp(@Body OtpForm otpForm);

	/**
	 * Sent as a GET with all three values in the query string. Retrofit omits a query parameter
	 * whose argument is null, so a null country code drops that parameter.
	 */
	@GET("protected/json/phones/verification/check")
	Call<OtpVerify> verifyOtp(@Query("country_code")Integer country_code,@Query("phone_number") String phoneNmber,@Query("verification_code")String verficationCode);

	@DELETE("norriro/parentinfo/{parentId}")
	Call<BaseResponce> deleteParent(@Path("parentId") String parentId);

	@GET("norriro/twilioinfo")
	Call<TwilioInfo> twilioInfo();


	@POST("norriro/questionnaire/childresp")
	Call<BaseResponce> sendAnswerStatus(@Body SendAnswerStatus sendAnswerStatus);


	/**
	 * Retrofit percent-encodes the grade into the URL path, while the questionnaire request
	 * travels as the POST body.
	 */
	@POST("norriro/questionnaire/{grade}")
	Call<GetQuestionsList> getQuestionnaire(@Body GetQuestionnaire getQuestionnaire , @Path("grade") String grade);


	@GET("norriro/questionnaire/grade")
	Call<GradeLevel> getGradeLevel();


	/**
	 * The body is a caller-built JsonObject, so the expected keys are defined only at the call
	 * sites, not by a model class.
	 */
	@PUT("norriro/childinfo/{childId}/state/timeout")
	Call<BaseResponce> questionaireTimeOut(@Path("childId") String childId, @Body JsonObject keyTimeout);

	@PUT("norriro/parentinfo/{parentId}/appversion")
	Call<BaseResponce> updateParentAppVersion(@Body AppVersion version, @Path("parentId") String parentId);


	@PUT("norriro/parentinfo")
	Call<BaseResponce> sendDeviceToken(@Body SendDeviceToken sendDeviceToken);


	@PUT("norriro/childinfo/{childId}/appversion")
	Call<BaseResponce> updateChildAppVersion(@Body AppVersion version,@Path("childId") String childId);

	@PATCH("norriro/parentinfo/device")
	Call<BaseResponce> updateParentFirebaseToken(@Body SendDeviceToken sendDeviceToken);


	@POST("norriro/childinfo")
	Call<ChildInfoResponce> addChildInfo(@Body AddChildInfo addChildInfo);


	@HTTP(method = "DELETE", path = "norriro/childinfo/{childId}", hasBody = true)
	Call<BaseResponce> permanentlyDeleteChild(@Path("childId") String childId, @Body JsonObject permanentChildDelete);

	@HTTP(method = "DELETE", path = "norriro/childinfo", hasBody = true)
	Call<BaseResponce> deleteChild(@Body DeleteChild deleteChild);


	/**
	 * This uses the same path as deleteParent and getAllChildAddedInfo; only the HTTP verb selects
	 * the operation.
	 */
	@PUT("norriro/parentinfo/{parentId}")
	Call<BaseResponce> updateParentPin(@Path("parentId") String parentId,@Body UpdateParentPin updateParentPin);

	@POST("norriro/otpinfo")
	Call<BaseResponce> sendOtpToEmail(@Body OTPInfo otpInfo);


	/**
	 * PATCH on norriro/parentinfo sends the password update, while PUT on the same path in
	 * sendDeviceToken sends the device token.
	 */
	@PATCH("norriro/parentinfo")
	Call<BaseResponce> updatePassword(@Body UpdatePassword updatePassword);

	@PATCH("norriro/parentinfo/profile")
	Call<BaseResponce> updateParentInfo(@Body JsonObject parentInfo, @Header("Authorization") String token);

	@PUT("norriro/otpinfo")
	Call<BaseResponce> verifyOTPEmail(@Body VerifyOTPEmail verifyOTPEmail);

	/**
	 * verifyChild and updateChildDevice send the same VerifyChildCode payload to the same path.
	 * They differ in verb and in the type the reply is parsed into, and updateChildDevice keeps
	 * the raw JsonObject.
	 */
	@PUT("norriro/childinfo")
	Call<PushNotificationResponce> verifyChild(@Body VerifyChildCode updateDeviceToken);

	@PATCH("norriro/childinfo")
	Call<JsonObject> updateChildDevice(@Body VerifyChildCode updateDeviceToken);

	@PATCH("norriro/childinfo/{childId}")
	Call<UpdateChildDetailResponse> updateChildInfo(@Body UpdateChildInfo updateChildInfo, @Path("childId") String childId);



	@GET("norriro/parentinfo/{parentId}")
	Call<GetAllChildAddedInfo> getAllChildAddedInfo(@Path("parentId") String parentId);


	@GET("norriro/parentinfo/device/{deviceId}")
	Call<ParentInfoByDeviceIdResponce> getParentInfoByDeviceId(@Path("deviceId") String deviceId);

	/**
	 * getParentInfoByUsername and checkUserName issue an identical GET; the reply is read either
	 * as full parent info or as a UserName model.
	 */
	@GET("norriro/parentinfo/user/{userName}")
	Call<ParentInfoByDeviceIdResponce> getParentInfoByUsername(@Path("userName") String userName);

	@GET("norriro/parentinfo/user/{userName}")
	Call<UserName> checkUserName(@Path("userName") String userName);

	/**
	 * Reading uses GET and changing uses POST on the same notification path.
	 */
	@GET("norriro/parentinfo/{parentId}/notification")
	Call<JsonObject> getNotificationSetting(@Path("parentId") String parentId);



	@POST("norriro/parentinfo/{parentId}/notification")
	Call<JsonObject> updateNotificationSettings(@Path("parentId") String parentId,@Body NotificationRequest updateNotificationRequest);


	@POST("norriro/notification/send")
	Call<BaseResponce> sendNotification(@Body JsonObject jsonObject);

	@POST("norriro/logs/systemlogs")
	Call<JsonObject> sendLogsToServer(@Body SystemLogs systemLogs);


	@POST("norriro/logs/location/{childId}")
	Call<JsonObject> sendChildLocationTOServer(@Path("childId") String childId , @Body LocationLogs locationLogs);



	@POST("norriro/app-usagesinfo/child-logs")
	Call<BaseResponce> sendChildLogs(@Body SendLogs sendLogs);

	@POST("norriro/logs/permissionlogs")
	Call<JsonObject> sendChildPermissionLog(@Body SendPermissionLogs permissionLogs);


	@PUT("norriro/childinfo/{childId}/state")
	Call<BaseResponce> updateChildMonitoringStatus(@Path("childId") String childId,@Body JsonObject updateRequest);

	@PUT("norriro/parentinfo/{parentId}/state")
	Call<BaseResponce> updateParentStatus(@Path("parentId") String parentId,@Body JsonObject updateRequest);


	/**
	 * Despite its get prefix this is a POST, because its parameters go in a JSON body; the same
	 * holds for getChildAppUsageInfo, getChildLogs and getChildLocation.
	 */
	@POST("norriro/parentinfo/{parentId}/childlogs")
	Call<JsonObject> getTotalMonitoringTime(@Path("parentId") String parentId, @Body JsonObject jsonObject);




	@POST("norriro/app-usagesinfo")
	Call<BaseResponce> sendChildAppData(@Body SendChildAppData sendChildAppData);


	/**
	 * GET on app-usagesinfo/{clientId} reads usage, while the POST on app-usagesinfo without an id
	 * uploads it.
	 */
	@GET("norriro/app-usagesinfo/{clientId}")
	Call<AppUsageInfoResponce> getAppUsageInfo(@Path("clientId") String clientId);



	@POST("norriro/app-usagesinfo/{childId}")
	Call<ChildAppUsageInfo> getChildAppUsageInfo(@Path("childId") String childId, @Body JsonObject jsonObject);


	@POST("norriro/app-usagesinfo/child-logs/{childId}")
	Call<GetChildLogs> getChildLogs(@Path("childId") String childId, @Body GetChildLog getChildLog);



	@POST("norriro/logs/location/{childId}/info")
	Call<ChildLocationActivityInfo> getChildLocation(@Path("childId") String childId, @Body JsonObject jsonObject);

	/**
	 * The argument name OrgId does not matter. Retrofit binds it by the annotation value clientId,
	 * which must match the placeholder.
	 */
	@GET("norriro/childinfo/{clientId}")
	Call<JsonObject> getChildInfo(@Path("clientId") String OrgId);


	@GET("norriro/childinfo/avatar")
	Call<JsonObject> getAllChildAvatar();

	/**
	 * Here parentId travels as a query parameter rather than as a path segment, unlike most
	 * parentinfo calls.
	 */
	@GET("norriro/parentinfo/pin")
	Call<JsonObject> sendAppPINToParent(@Query("parentId") String parentID);

	@POST("norriro/info/privacy-policies")
	Call<PrivacyPolicy> getPrivacyPolicy(@Body JsonObject jsonObject);

	@POST("norriro/info/terms-conditions")
	Call<TermAndConditions> getTermAndConditions(@Body JsonObject jsonObject);

	@GET("norriro/apiauth")
	Call<JsonObject> getTheTempToken();


	@GET("norriro/info/inapp-update")
	Call<JsonObject> getTheAppLatestVersion();

	@GET("norriro/parentinfo/referral/{parentId}")
	Call<ReferralResult> getTheParentReferralInfo(@Path("parentId") String parentId);

	@PUT("norriro/parentinfo/referral/{parentId}")
	Call<BaseResponce> updateTheReferralUrl(@Path("parentId") String parentId,@Body JsonObject relUrl);

	/**
	 * The leading slash makes Retrofit resolve this path from the host root, discarding any path
	 * segments in the base URL, unlike every other relative path here.
	 */
	@GET("/norriro/info/faq/{language}")
	Call<JsonObject> getFAQQuestion(@Path("language") String language);

	@GET("norriro/info/open-source")
	Call<JsonObject> getOpenSourceSoftware();

	@GET("norriro/parentinfo/{parentId}/subscriptions")
	Call<SubsProductIdResponse> getSubscriptionProductIDs(@Path("parentId") String parentId);

	/**
	 * An absolute URL overrides the Retrofit base URL entirely, so this call goes to that host
	 * whichever client builds the proxy.
	 */
	@GET("https://dev.backend.example/dev/service-test/abc")
	Call<JsonObject> dummyGetCall();

	@POST("norriro/parentinfo/{parentID}/subscriptions/purchase")
	Call<BaseResponce> verifyThePurchaseSubsPlan(@Path("parentID") String parentID,@Body PaymentPlanPurchase jsonObject);

	@GET("norriro/parentinfo/{parentID}/subscriptions/purchase")
	Call<PurchaseHistoryResponse> getPurchaseHistory(@Path("parentID") String parentID);

}
