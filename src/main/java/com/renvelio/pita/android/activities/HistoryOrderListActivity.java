/*
 * Lists the user's past orders, newest first, by fetching order details from the server and
 * regrouping them under their order masters. onCreate builds the list and its adapter over
 * mDataset, then starts the request with the activity itself as the callback. success keeps active
 * details, groups them by master id, keeps active masters, sorts them by creation date and
 * refreshes the adapter. A response that is not ok, or a failure, is passed to the toast method of
 * the response or error object. Tapping a row opens the detail screen for that order.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TOrderDetail;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.components.NewRecyclerViewListSeparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryOrderListActivity extends BaseActivity implements PitaCallback<List<TOrderDetail>> {
	private RecyclerView recyclerHistoryOrder;
	/**
	 * Cleared and refilled by success; it stays empty until the first ok response arrives.
	 */
	public List<TOrderMaster> mDataset = new ArrayList<>();

	public static Intent getIntent(Context mContext){
		return new Intent(mContext, HistoryOrderListActivity.class);
	}

	@Override
	protected void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_history_order_list);
		setTitle(getString(R.string.activity_history_order_list_title));
		enabledBackButton();

		findViews();
		fillViews();

		// Requested after findViews, so the adapter exists before success notifies it.
		getFromServer();
	}

	private void getFromServer() {
		try{
			// Sends an empty first argument and the value from S.getUserId; the reply reaches
			// success or failure through the CustomCallback wrapper.
			H.getService(mContext).getHistoryOrder("", S.getUserId(mContext), new CustomCallback<List<TOrderDetail>>(mContext, this, true));
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}

	private void fillViews() {

	}

	private void findViews() {
		recyclerHistoryOrder = (RecyclerView) findViewById(R.id.recycler_history_order);
		recyclerHistoryOrder.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerHistoryOrder.addItemDecoration(new NewRecyclerViewListSeparator(R.dimen.default_component_margin_small));

		try{
			recyclerHistoryOrder.setAdapter(new BaseRecyclerViewAdapter.Builder<TOrderMaster>(mContext, mDataset)
					.setContentView(R.layout.list_history_order_row_item)
					.setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TOrderMaster>() {
						@Override
						public void onItemRootClick(TOrderMaster tOrderMaster, int position) {
							// The whole master, with the details grouped under it by success, is
							// passed to the detail screen.
							startActivity(HistoryOrderDetailActivity.getIntent(mContext, tOrderMaster));
						}
					})
					.addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_order_id) {
						@Override
						public CharSequence getText(TOrderMaster tOrderMaster) {
							return String.format(getString(R.string.text_view_order_master_id_text), tOrderMaster.id);
						}
					})
					.addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_order_date) {
						@Override
						public CharSequence getText(TOrderMaster tOrderMaster) {
							return H.formatDate(tOrderMaster.created);
						}
					})
					.addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_order_product_counter) {
						@Override
						public CharSequence getText(TOrderMaster tOrderMaster) {
							// Count distinct products in the order
							Set<Integer> productIds = new HashSet<>();
							// tOrderDetails is set by success for every master it lists; details
							// with the same product count once, so products 4, 4 and 7 give 2.
							for(TOrderDetail tOrderDetail : tOrderMaster.tOrderDetails){
								productIds.add(tOrderDetail.getProduct().id);
							}
							return String.format(getString(R.string.text_view_order_product_counter_text), H.formatCurrency(productIds.size()));
						}
					})
					.addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_order_product_quantity) {
						@Override
						public CharSequence getText(TOrderMaster tOrderMaster) {
							// Sums quantity over every detail, repeats included, so quantities 2,
							// 2 and 3 give 7.
							double totalQuantity = 0;
							for (TOrderDetail tOrderDetail : tOrderMaster.tOrderDetails){
								totalQuantity += tOrderDetail.quantity;
							}
							return String.format(getString(R.string.text_view_order_total_quantity_text), H.formatCurrency(totalQuantity));
						}
					})
					.addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_order_total_price) {
						@Override
						public CharSequence getText(TOrderMaster tOrderMaster) {
							return H.formatCurrencyAndAddRp(tOrderMaster.totalPrice);
						}
					})
					.addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_order_status) {
						@Override
						public CharSequence getText(TOrderMaster tOrderMaster) {
							return tOrderMaster.status;
						}
					})
					.build());
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void success(List<TOrderDetail> tOrderDetails, Response response, PitaResponse pitaResponse) {
		if(pitaResponse.isOk()){
			try{
				// Group active order details under their order master
				Map<Integer, TOrderMaster> mapOrderMaster = new HashMap<>();
				for(TOrderDetail tOrderDetail : tOrderDetails){
					// Details whose active is not 1 are dropped, so a master whose details are all
					// inactive never enters the map.
					if(tOrderDetail.active == 1){
						// The first detail seen for a master id registers its master object and
						// gives it a fresh detail list; later details with that id append to this
						// first object's list, even if their own orderMasterId is a separate
						// instance.
						if(!mapOrderMaster.containsKey(tOrderDetail.orderMasterId.id)){
							mapOrderMaster.put(tOrderDetail.orderMasterId.id, tOrderDetail.orderMasterId);
							tOrderDetail.orderMasterId.tOrderDetails = new ArrayList<>();
						}
						mapOrderMaster.get(tOrderDetail.orderMasterId.id).tOrderDetails.add(tOrderDetail);
					}
				}
				// Cleared only after grouping succeeds; an exception during grouping leaves the
				// previous rows in place.
				mDataset.clear();
				for(Map.Entry<Integer, TOrderMaster> tOrderMasterEntry : mapOrderMaster.entrySet()){
					try {
						// A master is kept only when its own active flag is 1, whatever its
						// details say; an exception skips just that entry.
						if(tOrderMasterEntry.getValue().active == 1){
							mDataset.add(tOrderMasterEntry.getValue());
						}
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}

				try{
					// Newest orders first
					java.util.Collections.sort(mDataset, new Comparator<TOrderMaster>() {
						@Override
						public int compare(TOrderMaster lhs, TOrderMaster rhs) {
							// The order is reversed: an earlier lhs returns 1 and sorts after rhs.
							// Equal dates return 0, and so does a null created date, because it
							// throws inside the try.
							int i = 0;
							try{
								if(lhs.created.before(rhs.created)){
									i = 1;
								}
								else if(lhs.created.after(rhs.created)){
									i = -1;
								}
							}
							catch (Exception e){
								e.printStackTrace();
							}

							return i;
						}
					});
				}
				catch (Exception e){
					e.printStackTrace();
				}


				// Refreshed once, after the list is rebuilt and sorted.
				recyclerHistoryOrder.getAdapter().notifyDataSetChanged();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		else{
			pitaResponse.toast(mContext);
		}
	}

	@Override
	public void failure(RetrofitError retrofitError, PitaError pitaError) {
		pitaError.toast(mContext);
	}
}
