/*
 * Builds a column of three buttons whose view ids are their indexes in BUTTONS, and onClick opens
 * the dialog for that index: 0 the nickname editor, 1 the reply box, and any other id the place
 * picker. Each dialog reports back through one of the listener methods, which write into
 * tv_result. The place picker is kept in mapAddressDialog so that its two callbacks can dismiss
 * it. The reply dialog gets its three ids from the launching Intent at click time, not at
 * creation.
 */
package com.android.jsbcmasterapp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.view.EditTextDialog;
import com.android.jsbcmasterapp.view.MapAddressDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;

/** Opens each dialog and shows what it hands back; the comment's article comes from the Intent. */
public class MainActivity extends Activity implements View.OnClickListener, EditTextDialog.SendNameListener,
        MapAddressDialog.OnClickItemListener, MapAddressDialog.OnClickNoShowAdressListener {

    /**
     * Order matters: a label's index becomes its button's view id, which onClick compares against.
     */
    private static final String[] BUTTONS = {"昵称", "评论", "位置"};
    public TextView tv_result;
    private MapAddressDialog mapAddressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked only on a fresh start, not after recreation with saved state. The request is
        // asynchronous and its answer is not waited for, so the place dialog can open before
        // permission is granted.
        if (savedInstanceState == null
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = new Button(this);
            button.setText(BUTTONS[i]);
            // onClick tells buttons apart by this id; for example, the third label 位置 gets id 2
            // and falls to the else branch.
            button.setId(i);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        tv_result = new TextView(this);
        layout.addView(tv_result);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 0) {
            EditTextDialog dialog = new EditTextDialog(this);
            dialog.setSendNameListener(this);
            dialog.show();
        } else if (v.getId() == 1) {
            ReplyDialog dialog = new ReplyDialog(this, new ReplyDialog.OnFinshListener() {
                @Override
                public void finish() {
                    tv_result.setText("评论已发表");
                }
            });
            // getStringExtra gives null for an absent extra, so any of these three fields may be
            // null.
            dialog.globalId = getIntent().getStringExtra("globalId");
            dialog.replyName = getIntent().getStringExtra("replyName");
            dialog.commentId = getIntent().getStringExtra("commentId");
            dialog.show();
        } else {
            // A new dialog on each click; the field is overwritten so that the callbacks below
            // dismiss the latest one.
            mapAddressDialog = new MapAddressDialog(this);
            mapAddressDialog.setOnClickItem(this);
            mapAddressDialog.setOnClickNoShowAdress(this);
            mapAddressDialog.show();
        }
    }

    @Override
    public void sendName(String name) {
        tv_result.setText(name);
    }

    @Override
    public void onclick(String address) {
        tv_result.setText(address);
        // Relies on mapAddressDialog having been set in onClick, since only that dialog is given
        // this listener.
        mapAddressDialog.dismiss();
    }

    @Override
    public void noShowAddress() {
        tv_result.setText("");
        // Same reliance on mapAddressDialog; an empty result means no place was chosen.
        mapAddressDialog.dismiss();
    }
}
