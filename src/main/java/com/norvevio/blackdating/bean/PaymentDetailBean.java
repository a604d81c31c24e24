package com.norvevio.blackdating.bean;

/**
 * Payload of a verified purchase. The app only needs the answer to succeed and reads nothing from
 * it.
 */
public class PaymentDetailBean {
}
