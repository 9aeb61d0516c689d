/*
 * Carries variant groups of all three levels as three separate flat lists, one list per level.
 */
package com.renvelio.pita.android.models;

import java.util.List;

public class ProductGroupAll {

    public List<TProductGroup1> productGroup1;
    public List<TProductGroup2> productGroup2;
    public List<TProductGroup3> productGroup3;
}
