/*
 * Asks for an invite code for MineFg, passes the trimmed, non-empty code to the fragment's
 * apiCheckCode, and then dismisses.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.quarevex.MineFg;
import com.wildgoose.surp.dragon.R;

public class InviteCodeDialog extends Dialog {
    public EditText codeInput;
    public MineFg fragment;

    public InviteCodeDialog(MineFg fragment) {
        // Takes its context from fragment.getActivity(), so the fragment must be attached to an
        // activity when the dialog is built.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onSureClick(View v) {
        codeInput = findViewById(R.id.xgloet_input);
        String code = codeInput.getText().toString().trim();
        // An empty or whitespace-only code is ignored and the dialog stays open. The close button
        // and a touch outside are the other ways out.
        if (!TextUtils.isEmpty(code)) {
            fragment.apiCheckCode(code);
            dismiss();
        }
    }

    public final void initViews() {
        codeInput = findViewById(R.id.xgloet_input);
        findViewById(R.id.xglotv_sure).setOnClickListener(v -> onSureClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_invite_code);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.xgloiv_close).setOnClickListener(v -> onCloseClick(v));
        initViews();
    }

}
