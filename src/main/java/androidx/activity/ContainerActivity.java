/*
 * Hosts a single fragment chosen at run time. BaseActivity.startContainerActivity puts a fragment
 * class name and an argument bundle into the intent. onCreate builds that fragment through the
 * fragment manager's factory and adds it into the flContainer view of act_container.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.BaseActivity;
import com.blankj.utilcode.util.FragmentUtils;
import com.wildgoose.surp.dragon.R;

/**
 * 单个Fragment的容器页：shows the fragment named by the FRAGMENT extra, with the BUNDLE extra as
 * its arguments.
 */
public class ContainerActivity extends BaseActivity {

    /**
     * Intent extra keys: startContainerActivity writes both, and onCreate reads them back.
     */
    public static final String FRAGMENT = "fragment";
    public static final String BUNDLE = "bundle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_container);
        // After a recreation the fragment manager has restored the fragment itself.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT));
            // If the intent has no BUNDLE extra, the fragment gets null arguments.
            fragment.setArguments(getIntent().getBundleExtra(BUNDLE));
            FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.flContainer);
        }
    }
}
