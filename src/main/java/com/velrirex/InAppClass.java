package com.velrirex;

import android.app.Activity;

import com.velrirex.testing.utility.Constant;

/**
 * Plain stand-in for the device's in-app billing service, which is not rebuilt here: no billing
 * service is bound and no purchase is stored. It answers unpaid: requestPurchase reports that no
 * purchase was made, so the plan screens take their "billing failed" path and Constant.isPurchased
 * stays unset.
 *
 * Only a test can make a purchase succeed, by calling approveNextPurchase(orderId) before buying.
 * The next requestPurchase then sets what a completed purchase sets for the plan screens to read
 * in onResume: Constant.isPurchased = "purchased" and Constant.transactioneId = the order id.
 * (On a device the billing screen covers the plan screen, which resumes when it closes; a test
 * resumes the screen itself.)
 */
public class InAppClass {
	public BillingService mBillingService;
	public PurchaseDatabase mPurchaseDatabase;

	private static String approvedOrderId = null;

	public InAppClass(int type, Activity activity, StoreData store) {
		mBillingService = new BillingService();
		mPurchaseDatabase = new PurchaseDatabase();
	}

	/** Test use only: lets the next requestPurchase succeed with this order id. */
	public static void approveNextPurchase(String orderId) {
		approvedOrderId = orderId;
	}

	public static class BillingService {

		/** Returns false (no purchase) unless a test approved one. */
		public boolean requestPurchase(String productId, String payload) {
			if (approvedOrderId == null) {
				return false;
			}
			Constant.transactioneId = approvedOrderId;
			Constant.isPurchased = "purchased";
			approvedOrderId = null;
			return true;
		}

		/** Nothing is bound. */
		public void unbind() {
		}
	}

	public static class PurchaseDatabase {

		/** Nothing is open. */
		public void close() {
		}
	}
}
