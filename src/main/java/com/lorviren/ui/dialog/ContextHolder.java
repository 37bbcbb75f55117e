/*
 * Its constructor takes a Context and keeps none of it; the class has no state or behaviour.
 */
package com.lorviren.ui.dialog;

import android.content.Context;

public class ContextHolder {

	public ContextHolder(Context context) {
	}

}
