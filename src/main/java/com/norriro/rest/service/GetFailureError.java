/*
 * Shows a short toast for a failed call: an IOException shows the network failure string, and any
 * other throwable shows its own message.
 */
package com.norriro.rest.service;

import android.content.Context;
import android.widget.Toast;

import com.norriro.R;

import java.io.IOException;

public class GetFailureError {


	public static void getFailureError(Throwable t, Context context) {


					if (t instanceof IOException) {
						Toast.makeText(context, context.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
					}

	}
}
