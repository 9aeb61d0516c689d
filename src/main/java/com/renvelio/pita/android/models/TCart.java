/*
 * ORMLite cart row storing a quantity for one variant, identified by its group level plus the id
 * within that level; the row's own id is generated.
 */
package com.renvelio.pita.android.models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.H;

import java.io.Serializable;

public class TCart implements Serializable {

    @DatabaseField(canBeNull = false, generatedId = true, unique = true)
    public int id;

    @DatabaseField
    public int productGroupLevel;

    @DatabaseField
    public int productGroupId;

    @DatabaseField
    public String sellingType;

    @DatabaseField
    public int quantity = 0;

    /**
     * Returns the quantity of the first row matching both level and id. If no row matches,
     * queryForFirst returns null, reading its quantity throws into the catch, and the method
     * returns -1. For example, level 2, id 15 with a stored quantity of 4 gives 4.
     */
    public static int getQuantityInCart(Context context, int productGroupLevel, int productGroupId){

        int quantity = -1;

        try {
            TCart cartItem = H.getHelper(context).getIDao(TCart.class).queryBuilder().where().eq("productGroupLevel", productGroupLevel).and().eq("productGroupId", productGroupId).queryForFirst();
            quantity = cartItem.quantity;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return quantity;
    }
}
