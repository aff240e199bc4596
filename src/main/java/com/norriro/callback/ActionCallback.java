package com.norriro.callback;

/**
 * User actions forwarded to the implementing screen; none carries arguments.
 */
public interface ActionCallback  {

  void onNext();
  void onBackPressed2();
  void onSelect();
  void onPrevious();
  void onMore();
  void onExit();
  void onLoad();
  void onRefresh();

}
