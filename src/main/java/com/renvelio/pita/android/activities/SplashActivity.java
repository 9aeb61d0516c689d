/*
 * Startup screen that fetches the global configuration, stores it locally, and runs a version
 * check before moving on to the main or login screen. The activity is its own PitaCallback. On
 * success it saves a valid config and always goes on to checkVersion; on failure it asks the user
 * whether to continue without the config. checkVersion hands control to VersionController, whose
 * three outcomes can offer an update link, close the splash after a refused mandatory update, or
 * call goToNextPage. Each dialog is non-cancelable, so the user must pick one of its buttons.
 */
package com.renvelio.pita.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.pita.android.utils.VersionController;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends BaseActivity implements PitaCallback<TGlobalConfig> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The request starts as soon as the activity is created. The result arrives in success or
        // failure below, with this activity serving as both the context and the callback.
        H.getService(mContext).getGlobalConfig("", new CustomCallback<TGlobalConfig>(this, this));

    }

    /**
     * Picks the next screen from S.isLogin and finishes the splash, so Back does not return to it.
     */
    private void goToNextPage(){

        try{
            if(S.isLogin(mContext)){
                startActivity(MainActivity.getIntent(mContext));
                finish();
            }else{
                startActivity(LoginActivity.getIntent(mContext));
                finish();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing in this method moves on by itself; the handler's callbacks decide the exit path.
     */
    public void checkVersion(){

        VersionController.checkVersionCode(this, new VersionController.VersionControllerHandler(){

            @Override
            public void mandatoryDifferentVersionCode(final VersionController.VersionInfo versionInfo) {

                // Mandatory update: accepting opens the update URL and closes the splash, and
                // declining only closes it, so goToNextPage is never reached.
                CustomConfirmationDialog customConfirmationDialog = new CustomConfirmationDialog(mContext, getString(R.string.dialog_version_update_mandatory_content, versionInfo.getServerVersionName()), R.string.button_dialog_version_update_mandatory_positive_text, R.string.button_dialog_version_update_mandatory_negative_text, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getUrl())));
                        finish();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        finish();
                    }
                });

                // Not cancelable, so Back or an outside tap cannot dismiss the dialog without a
                // button choosing a path.
                customConfirmationDialog.setCancelable(false);
                customConfirmationDialog.show();
            }

            @Override
            public void differentVersionCode(final VersionController.VersionInfo versionInfo) {
                super.differentVersionCode(versionInfo);

                // Optional update: accepting opens the URL and closes the splash, while declining
                // continues to the next page as if the versions matched.
                CustomConfirmationDialog customConfirmationDialog = new CustomConfirmationDialog(mContext, getString(R.string.dialog_version_update_content, versionInfo.getServerVersionName()), R.string.button_dialog_version_update_positive_text, R.string.button_dialog_version_update_negative_text, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getUrl())));
                        finish();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        goToNextPage();
                        finish();
                    }
                });

                customConfirmationDialog.setCancelable(false);
                customConfirmationDialog.show();

            }

            // Reached when the versions match or the check times out; in both cases startup
            // continues normally.
            @Override
            public void sameVersionOrTimeout() {
                super.sameVersionOrTimeout();

                goToNextPage();
                finish();
            }
        });

    }

    @Override
    public void success(TGlobalConfig tGlobalConfig, Response response, PitaResponse pitaResponse) {

        // The config is stored only when the response is ok and the body is non-null;
        // createOrUpdate either inserts it or updates the stored one. The version check below runs
        // in every case, so a bad reply does not block startup.
        if(pitaResponse.isOk() && tGlobalConfig != null){

            try{
                dbHelper.getIDao(TGlobalConfig.class).createOrUpdate(tGlobalConfig);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        try {
            checkVersion();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void failure(RetrofitError error, PitaError pitaError) {
        try{
            // When the config cannot be loaded, Yes goes on to the version check without it and No
            // closes the splash.
            CustomConfirmationDialog dialog = new CustomConfirmationDialog(mContext, R.string.dialog_cannot_pull_global_config_content, R.string.dialog_button_yes_text, R.string.dialog_button_no_text, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    checkVersion();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    finish();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
