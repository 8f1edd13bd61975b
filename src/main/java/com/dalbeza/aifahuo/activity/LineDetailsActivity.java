package com.dalbeza.aifahuo.activity;

import android.os.Bundle;
import android.view.View;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.fragment.LineDetailFragment;

/**
 * Hosts LineDetailFragment for the "lineId" extra, or the user's own line without it. The toolbar
 * right image is handed to the fragment.
 */
public class LineDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null only before onCreate; afterwards it is the detail fragment, whether newly added or
     * restored.
     */
    private LineDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_details_activity);
        findViewById(R.id.toolbar_left_image).setOnClickListener(this);
        findViewById(R.id.toolbar_right_image).setOnClickListener(this);
        // After recreation the fragment manager has restored the detail, which is added only once.
        if (savedInstanceState == null) {
            // A missing "lineId" extra gives -1, which the class comment ties to the user's own
            // line. The second argument is always -1 here.
            fragment = (LineDetailFragment) LineDetailFragment.newInstance(getIntent().getIntExtra("lineId", -1), -1);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (LineDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two toolbar images have this listener, so any click other than the left image
        // is the right one.
        if (v.getId() == R.id.toolbar_left_image) {
            finish();
        } else {
            fragment.onToolbarClick(R.id.toolbar_right_image);
        }
    }
}
