/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry here serves: how a
 * transaction ends.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);

    void onBackPressedCancelTransaction();
}
