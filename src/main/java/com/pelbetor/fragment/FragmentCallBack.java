/*
 * Lets a fragment pass an integer code and a Bundle to its implementer.
 */
package com.pelbetor.fragment;

import android.os.Bundle;

public interface FragmentCallBack {

	public void onCallBack(int code, Bundle data);
}
