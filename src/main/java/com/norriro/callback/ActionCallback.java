package com.norriro.callback;

/**
 * User actions forwarded to the implementing screen; none carries arguments.
 */
public interface ActionCallback  {

  void onDeactivate();
  void onLegal();
  void onRateApp();
  void onFaq();
  void onParentInfo();
  void onSecurity();
  void onManageSubscription();
  void onNotificationSettings();

}
