/*
 * Shows the in-app payment dialog for a purchase and turns the dialog's callbacks into calls on
 * PayManager's listener. paymentStart is announced before the dialog opens. A dialog failure
 * becomes paymentFailed, and a finished other payment becomes otherPaymentFinish. Each relay is
 * skipped when no listener is registered.
 */
package com.quatetia.sdk.payment.store;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.base.AppContext;
import com.quatetia.sdk.payment.PayManager;
import com.quatetia.sdk.ui.dialog.PaymentDialog;

public class DialogPayManager implements PaymentDialog.PaymentDialogListener {

	private static class SingletonHolder {
		private static final DialogPayManager instance = new DialogPayManager();
	}

	public static DialogPayManager getInstance(){
		return SingletonHolder.instance;
	}

	private DialogPayManager(){

	}

	public void showPaymentDialog(PaymentParam paymentParam){
		if (PayManager.getInstance().getListener() != null) {
			PayManager.getInstance().getListener().paymentStart(paymentParam.getProductId());
		}

		// A new dialog is built per call, with this singleton as its listener, so its results come
		// back through the methods below.
		PaymentDialog paymentDialog = new PaymentDialog(AppContext.getActivity(), paymentParam);
		paymentDialog.setListener(this);
		paymentDialog.show();
	}

	@Override
	public void onPaymentFailed(String errorMsg) {
		if (PayManager.getInstance().getListener() != null) {
			PayManager.getInstance().getListener().paymentFailed(errorMsg);
		}
	}

	@Override
	public void onOtherPaymentFinished() {
		if (PayManager.getInstance().getListener() != null) {
			PayManager.getInstance().getListener().otherPaymentFinish();
		}
	}
}
