package com.quanetro.util;

import android.app.Activity;

/**
 * Interface for initializing session
 */
public interface Initializer {

	/**
	 *@param activity
	 * the caller activity
	 * @return success or not
	 */
	public boolean initialize(Activity activity);

}
