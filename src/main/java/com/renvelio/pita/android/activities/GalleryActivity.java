/*
 * Shows every TGallery row stored in the local database as a three-column image grid and lets the
 * user open, share, or copy the name of each image. onCreate loads the rows into mDataset before
 * findViews builds the adapter over that list. Each cell loads its image from the stored local
 * path and opens the file in a viewer chooser on tap. Its share button sends a copy inserted into
 * the media store, and its copy button puts the bare file name on the clipboard.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TGallery;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.components.RecyclerViewGridSeparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
	private RecyclerView recyclerGallery;

	public static Intent getIntent(Context mContext){
		return new Intent(mContext, GalleryActivity.class);
	}

	/**
	 * Filled only by getFromDatabase; if the query throws it stays empty and the grid shows
	 * nothing.
	 */
	public List<TGallery> mDataset = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_gallery);
		setTitle(getString(R.string.activity_gallery_title));
		enabledBackButton();

		// Loaded before findViews so the adapter is built over rows that are already present.
		getFromDatabase();

		findViews();
		fillViews();
	}

	private void getFromDatabase() {
		try{
			// Clearing first makes a repeated call replace the rows rather than add duplicates.
			mDataset.clear();
			mDataset.addAll(dbHelper.getIDao(TGallery.class).queryForAll());
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	private void fillViews() {

	}

	private void findViews() {
		recyclerGallery = (RecyclerView) findViewById(R.id.recycler_gallery);

		// Three cells per row, with a separator of the default component margin between them.
		recyclerGallery.setLayoutManager(new android.support.v7.widget.GridLayoutManager(mContext, 3));
		recyclerGallery.addItemDecoration(new RecyclerViewGridSeparator(R.dimen.default_component_margin));

		recyclerGallery.setAdapter(new BaseRecyclerViewAdapter.Builder<TGallery>(mContext, mDataset)
			.setContentView(R.layout.grid_gallery_row_item)
			.setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TGallery>() {
				@Override
				public void onItemRootClick(TGallery tGallery, int position) {
					try{
						// Opens the stored file as image/jpeg with ACTION_VIEW through a chooser;
						// any exception is only printed and the tap does nothing else.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(tGallery.localImagePath)), "image/jpeg");
						mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.intent_chooser_open_image_title)));
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			})
			.addElement(new RecyclerViewElementImageView<TGallery>(R.id.iv_gallery_image, R.drawable.ic_launcher) {
				@Override
				public String getUrl(TGallery tGallery) {
					String url = "";
					try{
						url = "file://" + tGallery.localImagePath;
					}
					catch (Exception e){
						e.printStackTrace();
					}
					return url;
				}
			})
				.addElement(new BaseRecyclerViewElement<LinearLayout, TGallery>(R.id.linear_share) {
					@Override
					public void fillView(LinearLayout view, final TGallery tGallery) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// A file gone or unreadable gives no bitmap, and a refused media store
								// no path: either leaves the share unstarted
								try{
									Bitmap b = BitmapFactory.decodeFile(tGallery.localImagePath);

									Intent share = new Intent(Intent.ACTION_SEND);
									share.setType("image/jpeg");
									ByteArrayOutputStream bytes = new ByteArrayOutputStream();
									b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

									// The decoded bitmap is inserted into the media store, and the
									// content URI it returns as a string is parsed and shared as
									// EXTRA_STREAM through a chooser.
									String path=android.provider.MediaStore.Images.Media.insertImage(mContext.getContentResolver(), b, "Title", null);
									Uri imageUri = Uri.parse(path);
									share.putExtra(Intent.EXTRA_STREAM, imageUri);
									mContext.startActivity(Intent.createChooser(share, "Select"));
								}
								catch (Exception e){
									e.printStackTrace();
								}
							}
						});
					}
				})
				.addElement(new BaseRecyclerViewElement<LinearLayout, TGallery>(R.id.linear_copy) {
					@Override
					public void fillView(LinearLayout view, final TGallery tGallery) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Copy only the file name, whether the path uses '/' or '\' separators
								String[] temp = tGallery.localImagePath.split("/");
								// The regex "\\\\" matches one backslash, so for a/b\c.jpg the
								// first split leaves b\c.jpg and this one leaves c.jpg.
								temp = temp[temp.length -1].split("\\\\");
								String fileName = temp[temp.length -1];
								android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
								android.content.ClipData clip = android.content.ClipData.newPlainText("", fileName);
								clipboard.setPrimaryClip(clip);
								H.toast(mContext, R.string.toast_message_copied_to_clipboard);
							}
						});
					}
				})
			.build());
	}
}
