/*
 * Shows a filing-information screen. onCreate inflates the layout and then wires the views. The
 * back arrow closes the activity, and tapping the filing text opens the public filing site inside
 * WebInnerActivity.
 */
package androidx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.wildgoose.surp.dragon.R;

public class BeianActivity extends BaseActivity implements View.OnClickListener {

    public TextView tvApp, tvTitle, tvBeian;

    /**
     * Must run after setContentView, because every lookup here reads the inflated activity_beian
     * layout.
     */
    private void initClick() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("备案信息");
        findViewById(R.id.ivBack).setOnClickListener(this);
        tvApp = findViewById(R.id.tvApp);
        tvBeian = findViewById(R.id.tvBeian);
        tvBeian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvBeian) {
            WebInnerActivity.invoke(this, "https://beian.miit.gov.cn/", "备案信息");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beian);
        initClick();
    }
}
