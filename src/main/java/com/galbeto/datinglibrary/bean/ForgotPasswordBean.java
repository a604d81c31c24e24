package com.galbeto.datinglibrary.bean;

/**
 * Payload of ForgotPasswordDataBean. No field is read by the app yet.
 */
public class ForgotPasswordBean {
}
