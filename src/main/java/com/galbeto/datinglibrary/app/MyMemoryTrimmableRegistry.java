/*
 * Implements the com.facebook.common.memory registry without keeping any list. Each trimmable is
 * trimmed as soon as it is registered and then logged. Unregistering does nothing.
 */
package com.galbeto.datinglibrary.app;

import android.util.Log;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

public class MyMemoryTrimmableRegistry implements MemoryTrimmableRegistry {

	@Override
	public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
		// The trim runs during registration with the foreground low-memory type, whatever the
		// current memory state is.
		trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
		Log.d("sampledev", "registerMemoryTrimmable size: " + trimmable);
	}

	@Override
	public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {

	}
}
