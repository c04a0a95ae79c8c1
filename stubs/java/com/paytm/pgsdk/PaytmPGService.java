/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry here serves, and for the
 * Paytm gateway behind it, which can't be reached: it takes the order and answers the transaction
 * with the order's id and amount. It answers unpaid (TXN_FAILURE) unless a test's own call to
 * setAnswerPaid(true) says otherwise.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class PaytmPGService {

    private static boolean answerPaid = false;
    private PaytmOrder order;

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParametersToPGServer,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("STATUS", answerPaid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPMSG", answerPaid ? "Txn Success" : "Payment not completed");
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        response.putString("TXNID", answerPaid ? UUID.randomUUID().toString().replace("-", "") : "");
        response.putString("CURRENCY", "INR");
        callback.onTransactionResponse(response);
    }
}
