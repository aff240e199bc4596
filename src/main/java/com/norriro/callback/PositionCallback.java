/*
 * Callback that reports one selected position as an int index.
 */
package com.norriro.callback;

public interface PositionCallback {
  void onPositionSelected(int position);
}
