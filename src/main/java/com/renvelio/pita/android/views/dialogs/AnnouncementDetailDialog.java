/*
 * Shows one announcement in a dialog built from a custom layout: the constructor looks up the
 * views first and then copies the announcement's title, thumbnail and message into them, so the
 * views must exist before they are filled. Both the close icon and the close button simply dismiss
 * the dialog.
 */
package com.renvelio.pita.android.views.dialogs;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TAnnouncement;
import com.renvelio.pita.android.utils.H;

public class AnnouncementDetailDialog extends MaterialDialog {

    public Context mContext;
    private TextView tvAnnouncementTitle;
    private ImageView ivClose;
    private ImageView ivAnnouncementImage;
    private TextView tvAnnouncementMessage;
    private Button btnClose;

    /**
     * Read only by fillViews; when null, the dialog keeps the layout as inflated, with nothing
     * filled in.
     */
    TAnnouncement tAnnouncement = null;

    public AnnouncementDetailDialog(Context _context, TAnnouncement tAnnouncement) {
        super(new MaterialDialog.Builder(_context).customView(R.layout.dialog_announcement_detail, false));
        mContext = _context;
        this.tAnnouncement = tAnnouncement;


        findViews();
        fillViews();
    }

    private void fillViews() {
        try {
            if (tAnnouncement == null) return;

            // Each field sits in its own try, so one failing field, such as a null message
            // throwing in replace, still leaves the other fields filled.
            try { tvAnnouncementTitle.setText(tAnnouncement.title); } catch (Exception e) { e.printStackTrace(); }
            try { H.bindImage(ivAnnouncementImage, tAnnouncement.thumbnail, R.drawable.ic_launcher); } catch (Exception e) { e.printStackTrace(); }
            try {
                // Raw newlines are only whitespace to Html.fromHtml, so each one is turned into a
                // break tag first; for example "Line A\nLine B" becomes "Line A<br/>Line B" and is
                // shown on two lines.
                String message = tAnnouncement.message.replace("\n", "<br/>");
                tvAnnouncementMessage.setText(Html.fromHtml(message));
            } catch (Exception e) { e.printStackTrace(); }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void findViews() {
        tvAnnouncementTitle = (TextView) findViewById(R.id.tv_announcement_title);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivAnnouncementImage = (ImageView) findViewById(R.id.iv_announcement_image);
        tvAnnouncementMessage = (TextView) findViewById(R.id.tv_announcement_message);
        btnClose = (Button) findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
