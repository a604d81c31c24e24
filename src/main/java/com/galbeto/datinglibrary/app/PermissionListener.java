/*
 * Callbacks for the result of a permission request. Three of them take a list of strings.
 */
package com.galbeto.datinglibrary.app;

import java.util.List;

public interface PermissionListener {
	
	void onGranted();
	
	void onGranted(List<String> list);

	void onDenied(List<String> list);

	void onLessTarget();
}
