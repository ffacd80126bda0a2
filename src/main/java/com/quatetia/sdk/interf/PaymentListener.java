/*
 * Callbacks a payment flow uses to report helper setup failure, start, failure with an error text,
 * success and otherPaymentFinish.
 */
package com.quatetia.sdk.interf;

public interface PaymentListener {

	void setupHelperFailed();

	void paymentStart(String productId);

	void paymentFailed(String error);

	void paymentSuccess(String productId);

	void otherPaymentFinish();
}
