/*
 * Integer codes for four message kinds: text, image, voice and offline.
 */
package com.norvevio.blackdating.conversation;

public interface MsgType {

	int MSG_TYPE_TEXT = 1;

	int MSG_TYPE_IMAGE = 2;

	int MSG_TYPE_VOICE = 3;

	int MSG_TYPE_OFFLINE = 4;
}
