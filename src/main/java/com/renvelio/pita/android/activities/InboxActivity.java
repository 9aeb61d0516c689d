package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.ModelSaver;
import com.renvelio.pita.android.models.TInbox;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.E;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.utils.EditTextValidator;
import com.renvelio.stdlib.utils.ImageTaker;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The reseller's messages with the shop, oldest first: shop messages (TYPE_IN) on the left, the
 * reseller's own (TYPE_OUT) on the right. The list is what the TInbox table holds, refreshed from
 * the server on start. A text is sent as it is; an image is picked, cropped, uploaded, and its
 * url sent as an IMAGE message.
 */
public class InboxActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerInbox;
    private EditText etMessage;
    private Button btnSend;
    private ImageButton btnImage;
    private ImageTaker imageTaker;
    public List<TInbox> mDataset = new ArrayList<>();

    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, InboxActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_inbox);
        setTitle(getString(R.string.label_inbox_title));
        enabledBackButton();
        imageTaker = new ImageTaker(this).setDoCrop(true).setCropAspectRatio(0);

        findViews();
        loadFromDatabase();
        getFromServer();
    }

    private void findViews() {
        recyclerInbox = (RecyclerView) findViewById(R.id.recycler_inbox);
        etMessage = (EditText) findViewById(R.id.et_inbox_message);
        btnSend = (Button) findViewById(R.id.btn_inbox_send);
        btnImage = (ImageButton) findViewById(R.id.btn_inbox_image);
        btnSend.setOnClickListener(this);
        btnImage.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setStackFromEnd(true);
        recyclerInbox.setLayoutManager(layoutManager);

        try {
            recyclerInbox.setAdapter(new BaseRecyclerViewAdapter.Builder<TInbox>(mContext, mDataset)
                    .setContentView(R.layout.list_inbox_row_item)
                    .addElement(new BaseRecyclerViewElement<LinearLayout, TInbox>(R.id.layout_inbox_row) {
                        @Override
                        public void fillView(LinearLayout layout, TInbox tInbox) {
                            layout.setGravity(TInbox.TYPE_OUT.equals(tInbox.type) ? Gravity.END : Gravity.START);
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TInbox>(R.id.tv_inbox_message) {
                        @Override
                        public CharSequence getText(TInbox tInbox) {
                            return tInbox.message;
                        }

                        @Override
                        public void fillView(TextView textView, TInbox tInbox) {
                            super.fillView(textView, tInbox);
                            textView.setVisibility(isImage(tInbox) ? View.GONE : View.VISIBLE);
                        }
                    })
                    .addElement(new RecyclerViewElementImageView<TInbox>(R.id.iv_inbox_image) {
                        @Override
                        public String getUrl(TInbox tInbox) {
                            return tInbox.message;
                        }

                        @Override
                        public void fillView(ImageView imageView, TInbox tInbox) {
                            imageView.setVisibility(isImage(tInbox) ? View.VISIBLE : View.GONE);
                            if (isImage(tInbox)) {
                                super.fillView(imageView, tInbox);
                            }
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TInbox>(R.id.tv_inbox_date) {
                        @Override
                        public CharSequence getText(TInbox tInbox) {
                            return H.formatDate(tInbox.created);
                        }
                    })
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isImage(TInbox tInbox) {
        return TInbox.MESSAGE_TYPE_IMAGE.equals(tInbox.messageType);
    }

    private void loadFromDatabase() {
        try {
            mDataset.clear();
            mDataset.addAll(dbHelper.getIDao(TInbox.class).queryBuilder().orderBy("id", true)
                    .where().eq("resellerId_id", S.getUserId(mContext)).query());
            recyclerInbox.getAdapter().notifyDataSetChanged();
            recyclerInbox.scrollToPosition(mDataset.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFromServer() {
        try {
            H.getService(mContext).getInboxList(S.getUserId(mContext), new TInbox(), new CustomCallback<>(mContext, new PitaCallback<List<TInbox>>() {
                @Override
                public void success(List<TInbox> tInboxes, Response response, PitaResponse pitaResponse) {
                    if (pitaResponse.isOk() && tInboxes != null) {
                        for (TInbox tInbox : tInboxes) {
                            ModelSaver.saveTInbox(dbHelper, tInbox);
                        }
                        loadFromDatabase();
                    } else {
                        pitaResponse.toast(mContext);
                    }
                }

                @Override
                public void failure(RetrofitError error, PitaError pitaError) {
                    pitaError.toast(mContext);
                }
            }, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend) {
            if (E.checkAll(new EditTextValidator.EditTextSet[]{new EditTextValidator.EditTextSet(etMessage, EditTextValidator.Rule.NOT_EMPTY, R.string.label_inbox_message_empty)}, true)) {
                sendMessage(TInbox.MESSAGE_TYPE_TEXT, etMessage.getText().toString());
            }
        } else if (v == btnImage) {
            imageTaker.pickImage();
        }
    }

    private void sendMessage(final String messageType, String message) {
        try {
            TInbox tInbox = new TInbox();
            tInbox.type = TInbox.TYPE_OUT;
            tInbox.messageType = messageType;
            tInbox.message = message;
            tInbox.resellerId = S.getReseller(mContext);
            H.getService(mContext).createInbox(S.getUserId(mContext), tInbox, new CustomCallback<>(mContext, new PitaCallback<TInbox>() {
                @Override
                public void success(TInbox created, Response response, PitaResponse pitaResponse) {
                    if (pitaResponse.isOk() && created != null) {
                        if (TInbox.MESSAGE_TYPE_TEXT.equals(messageType)) {
                            etMessage.setText("");
                        }
                        ModelSaver.saveTInbox(dbHelper, created);
                        loadFromDatabase();
                    } else {
                        pitaResponse.showDialog(mContext);
                    }
                }

                @Override
                public void failure(RetrofitError error, PitaError pitaError) {
                    pitaError.showDialog(mContext);
                }
            }, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(String path) {
        try {
            File file = new File(path);
            H.getService(mContext).uploadImage(new TypedFile(Config.UPLOADED_IMAGE_MIME_TYPE, file), file.getName(), Config.UPLOADED_IMAGE_MIME_TYPE, new CustomCallback<>(mContext, new PitaCallback<JsonElement>() {
                @Override
                public void success(JsonElement jsonElement, Response response, PitaResponse pitaResponse) {
                    if (pitaResponse.isOk() && jsonElement != null) {
                        sendMessage(TInbox.MESSAGE_TYPE_IMAGE, jsonElement.getAsJsonObject().get("url").getAsString());
                    } else {
                        pitaResponse.showDialog(mContext);
                    }
                }

                @Override
                public void failure(RetrofitError error, PitaError pitaError) {
                    pitaError.showDialog(mContext);
                }
            }, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String path = imageTaker.onActivityResult(requestCode, resultCode, data);
            if (path != null) {
                uploadImage(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            H.toast(mContext, R.string.label_inbox_image_failed);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ImageTaker asks for storage access (201) instead of cropping; once granted, it goes on
        // with the picked image.
        try {
            String path = imageTaker.onRequestPermissionsResult(requestCode, grantResults);
            if (path != null) {
                uploadImage(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            H.toast(mContext, R.string.label_inbox_image_failed);
        }
    }
}
