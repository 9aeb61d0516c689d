package com.renvelio.pita.android.models;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product together with its group-1 variants, as shown in one cart row.
 */
public class CartProductRowItem implements Serializable {

    public TProduct product = null;
    public List<TProductGroup1> productGroup1List = new ArrayList<TProductGroup1>();

    /**
     * Sums cart quantities at the deepest level of each variant tree. Level numbers 1, 2 and 3
     * must match TCart.productGroupLevel. A variant with no cart row makes getQuantityInCart
     * return -1, which adds nothing.
     */
    public double getTotalQuantity(Context mContext){

        double total = 0.0;

        for (TProductGroup1 pg1: productGroup1List) {
            if(pg1.tProductGroup2List == null || pg1.tProductGroup2List.isEmpty()){
                total += Math.max(0, TCart.getQuantityInCart(mContext, 1, pg1.id));
            }
            else{
                for (TProductGroup2 pg2: pg1.tProductGroup2List) {
                    if(pg2.tProductGroup3List == null || pg2.tProductGroup3List.isEmpty()){
                        total += Math.max(0, TCart.getQuantityInCart(mContext, 2, pg2.id));
                    }
                    else{
                        for (TProductGroup3 pg3: pg2.tProductGroup3List) {
                            total += Math.max(0, TCart.getQuantityInCart(mContext, 3, pg3.id));
                        }
                    }
                }
            }
        }

        return total;
    }

}
