/*
 * Shows a MaterialDialog whose custom layout holds a vertical list of payment methods, each drawn
 * as a card with an optional icon and a name. The constructor stores the context and the listener
 * before calling findViews, because findViews reads mContext and the click handler reads the
 * listener. The rows come from CustomConfig.getPaymentMethod. Tapping a row passes the dialog
 * itself and the tapped PaymentMethodRowItem to the caller's OnPaymentMethodSelectListener. The
 * dialog does not close itself on a tap, so the listener receives it in order to dismiss it.
 */
package com.renvelio.pita.android.views.dialogs;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.CustomConfig;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

import java.io.Serializable;
import java.util.List;

public class PaymentMethodSelectionDialog extends MaterialDialog {
    private RecyclerView recyclerPaymentMethod;
    public OnPaymentMethodSelectListener onPaymentMethodSelectListener = null;
    public Context mContext;

    public PaymentMethodSelectionDialog(Context _context, OnPaymentMethodSelectListener onPaymentMethodSelectListener) {
        // The false argument leaves the custom layout unwrapped by a scroll view, so scrolling is
        // left to the RecyclerView inside it.
        super(new Builder(_context).customView(R.layout.dialog_payment_method_selection, false));
        mContext = _context;

        this.onPaymentMethodSelectListener = onPaymentMethodSelectListener;

        findViews();
    }

    private void findViews() {
        // The lookup works here only because the super constructor has already inflated the custom
        // layout.
        recyclerPaymentMethod = (RecyclerView) findViewById(R.id.recycler_payment_method);

        recyclerPaymentMethod.setLayoutManager(new LinearLayoutManager(mContext));

        // Any failure while loading the list or building the adapter is printed and leaves the
        // RecyclerView without an adapter, so the dialog opens with an empty list instead of
        // crashing.
        try {
            List<PaymentMethodRowItem> paymentMethodRowItemList = CustomConfig.getPaymentMethod(mContext);
            recyclerPaymentMethod.setAdapter(new BaseRecyclerViewAdapter.Builder<PaymentMethodRowItem>(mContext, paymentMethodRowItemList)
                    .setContentView(R.layout.list_payment_method_row_item)
                    .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<PaymentMethodRowItem>() {
                        @Override
                        public void onItemRootClick(PaymentMethodRowItem paymentMethodRowItem, int position) {
                            // Any exception from the listener is printed and the tap is otherwise
                            // ignored. This includes the exception raised when no listener was
                            // passed.
                            try {
                                onPaymentMethodSelectListener.onPaymentMethodSelected(PaymentMethodSelectionDialog.this, paymentMethodRowItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .addElement(new RecyclerViewElementImageView<PaymentMethodRowItem>(R.id.iv_payment_method) {
                        @Override
                        public String getUrl(PaymentMethodRowItem paymentMethodRowItem) {
                            // No URL is given, so the icon comes only from the row's drawable
                            // resource set in fillView.
                            return null;
                        }

                        @Override
                        public void fillView(ImageView imageView, PaymentMethodRowItem paymentMethodRowItem, int position) {
                            // A drawableRes of -1 marks a row with no icon, and the ImageView's
                            // current image is then left unchanged.
                            if (paymentMethodRowItem.drawableRes != -1)
                                imageView.setImageResource(paymentMethodRowItem.drawableRes);
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<PaymentMethodRowItem>(R.id.tv_payment_method) {
                        @Override
                        public CharSequence getText(PaymentMethodRowItem paymentMethodRowItem) {
                            // The empty default is returned if reading the name throws, for
                            // example for a null row. A row whose name is null still returns null.
                            String name = "";
                            try {
                                name = paymentMethodRowItem.name;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return name;
                        }
                    })
                    .wrapInCardView()
                    .setCardViewBackgroundColorRes(R.color.white)
                    .setCardViewPadding(16)
                    .setCardRadius(16f)
                    .setCardViewElevation(4f)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is passed in so that the caller can dismiss it after handling the chosen row.
     */
    public interface OnPaymentMethodSelectListener {
        void onPaymentMethodSelected(MaterialDialog dialog, PaymentMethodRowItem paymentMethodRowItem);
    }

    /**
     * Describes one selectable method. It is Serializable so it can travel in an Intent or Bundle.
     * The ID_ constants are fixed values to compare with id, and their numbers do not follow
     * declaration order: ID_MANDIRI is 3 while ID_MANDIRI_CLICKPAY is 2.
     */
    public static class PaymentMethodRowItem implements Serializable {
        public static final int ID_BCA = 1;
        public static final int ID_MANDIRI = 3;
        public static final int ID_MANDIRI_CLICKPAY = 2;
        public static final int ID_MANDIRI_ECASH = 4;
        public static final int ID_BCA_KLIKPAY = 5;
        public static final int ID_DOKU = 6;
        public static final int ID_MANUAL = 7;
        public static final int ID_ESPAY = 8;

        public int id;
        /**
         * The default of -1 means no icon, and fillView skips the image for it.
         */
        @DrawableRes
        public int drawableRes = -1;
        public String name;

        public PaymentMethodRowItem(int id, @DrawableRes int drawableRes, String name) {
            this.id = id;
            this.drawableRes = drawableRes;
            this.name = name;
        }
    }
}
