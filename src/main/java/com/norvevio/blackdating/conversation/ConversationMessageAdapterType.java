/*
 * Integer codes for six message row kinds, one for each pairing of direction (send or receive)
 * with content (text, image or voice).
 */
package com.norvevio.blackdating.conversation;

public interface ConversationMessageAdapterType {

	int TYPE_MESSAGE_RECEIVE_TEXT = 1;

	int TYPE_MESSAGE_SEND_TEXT = 2;

	int TYPE_MESSAGE_SEND_IMAGE = 3;

	int TYPE_MESSAGE_RECEIVE_IMAGE = 4;

	int TYPE_MESSAGE_SEND_VOICE= 5;

	int TYPE_MESSAGE_RECEIVE_VOICE = 6;

}
