/*
 * Empty implementation of PermissionListener: every callback body is empty, so a subclass
 * overrides only the callbacks it needs. The constructor keeps the given Context in mContext.
 */
package com.galbeto.datinglibrary.app;

import android.content.Context;

import java.util.List;

public class BasePermissionListener	implements PermissionListener {
	private Context mContext = null;
	
	public BasePermissionListener(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void onLessTarget() {
	}

	@Override
	public void onGranted() {
		
	}

	@Override
	public void onGranted(List<String> deniedList) {
		
	}

	@Override
	public void onDenied(List<String> deniedList) {
		
	}

}
