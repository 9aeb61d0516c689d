/*
 * Shows a list of languages, marks the one matching the value from S.getLanguage with a check
 * image, and asks for confirmation when a different one is tapped before saving its code and
 * restarting at MainActivity. onCreate copies the entries from Config.getAvailableLanguage into
 * languageList and only then calls findViews, which builds the adapter over that list. Each row
 * compares its code with S.getLanguage both when drawn and when clicked.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.components.NewRecyclerViewListSeparator;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageActivity extends BaseActivity {

    private RecyclerView recyclerLanguageList;
    /**
     * Filled once in onCreate and handed to the adapter, so it must hold its entries before
     * findViews runs.
     */
    List<Language> languageList = new ArrayList<>();

    /**
     * Builds an explicit intent for callers to open this screen; no extras are attached.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, ChangeLanguageActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        setTitle(getString(R.string.activity_change_language_title));
        enabledBackButton();

        for (Language language : Config.getAvailableLanguage(mContext)) {
            languageList.add(language);
        }

        findViews();
    }

    private void findViews() {
        recyclerLanguageList = (RecyclerView) findViewById(R.id.recycler_language_list);
        recyclerLanguageList.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerLanguageList.addItemDecoration(new NewRecyclerViewListSeparator(R.dimen.default_component_margin_small));

        try {
            recyclerLanguageList.setAdapter(new BaseRecyclerViewAdapter.Builder<Language>(mContext, languageList)
                    .setContentView(R.layout.list_language_row_item)
                    .addElement(new RecyclerViewElementImageView<Language>(R.id.iv_check_list) {

                        @Override
                        public String getUrl(Language element) {
                            // No image is loaded from a URL; fillView only changes the visibility
                            // of the image already in the row layout.
                            return null;
                        }

                        @Override
                        public void fillView(ImageView imageView, final Language element, int position) {
                            if (S.getLanguage(mContext).equals(element.languageCode)) {
                                imageView.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE keeps the image's space, so names
                                // line up in every row whether checked or not.
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<Language>(R.id.tv_language_name) {
                        @Override
                        public CharSequence getText(Language element) {
                            return element.languageName;
                        }
                    })
                    .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<Language>() {
                        @Override
                        public void onItemRootClick(final Language element, int position) {

                            // Tapping the language already in use does nothing and shows no
                            // dialog.
                            if (!S.getLanguage(mContext).equals(element.languageCode)) {
                                // Copied into a final local so the dialog callback, which runs
                                // later, can read it.
                                final String tempLanguageCode = element.languageCode;

                                // The content string is a format pattern whose placeholder
                                // receives the tapped language's name.
                                CustomConfirmationDialog dialog = new CustomConfirmationDialog(mContext,
                                        getString(R.string.confirmation_dialog_change_language_title),
                                        String.format(getString(R.string.confirmation_dialog_change_language_content), element.languageName),
                                        getString(R.string.confirmation_dialog_change_language_positive_button_text),
                                        getString(R.string.confirmation_dialog_change_language_negative_button_text),
                                        new MaterialDialog.ButtonCallback() {

                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                                // Saves the chosen code under this key before the
                                                // restart below, so the value is stored by the time
                                                // MainActivity starts.
                                                S.putString(mContext, "ig9GsKCRsaFIvoydY", tempLanguageCode);

                                                Intent intent = MainActivity.getIntent(mContext);
                                                // NEW_TASK together with CLEAR_TASK empties the
                                                // current task and makes MainActivity its new root,
                                                // so no earlier screen stays on the back stack.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                // Closes this screen as well after MainActivity is
                                                // launched.
                                                finish();
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                // Cancelling saves nothing, so the current language
                                                // stays unchanged.
                                                super.onNegative(dialog);
                                            }
                                        });
                                dialog.show();
                            }
                        }
                    })
                    .build());

        } catch (Exception e) {
            // If building the adapter throws, the trace is printed and the list is left with no
            // adapter, so no rows appear.
            e.printStackTrace();
        }
    }

    /**
     * Pairs a code, which is compared with S.getLanguage and saved on confirmation, with the name
     * shown in the row and in the dialog text.
     */
    public static class Language implements Serializable {
        public String languageCode;
        public String languageName;

        public Language(String languageCode, String languageName) {
            this.languageCode = languageCode;
            this.languageName = languageName;
        }
    }
}
