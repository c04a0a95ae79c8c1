/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry here serves: the order's
 * request values.
 */
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
