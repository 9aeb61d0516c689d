/*
 * Carries a payment summary with discount, subtotal and grand total, plus one entry per order with
 * its product and quantity counts. Both classes are Serializable, so Java serialization of the
 * whole tree also needs TOrderMaster to be serializable.
 */
package com.renvelio.pita.android.network.models;

import com.renvelio.pita.android.models.TOrderMaster;

import java.io.Serializable;
import java.util.List;

public class PaymentSummaryResponse implements Serializable {

    public int discount;
    public double subTotal;
    public double grandTotal;
    public List<OrderMasterPayment> orderMasterList = null;

    public static class OrderMasterPayment implements Serializable {
        public TOrderMaster orderMaster;
        public int totalProduct;
        public int totalQuantity;
    }

}
