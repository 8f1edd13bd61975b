/*
 * Hosts a SearchFragment in the fragment_container layout. It passes the fragment the func extra,
 * or 10200 when that extra is absent, and an Address read from the same intent by
 * Address.fromIntent.
 */
package com.dalbeza.aifahuo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.fragment.SearchFragment;
import com.dalbeza.aifahuo.model.Address;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container id used below must exist in this layout for the add to succeed.
        setContentView(R.layout.fragment_container);
        // After recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, SearchFragment.newInstance(getIntent().getIntExtra("func", 10200), Address.fromIntent(getIntent())));
            transaction.commit();
        }
    }

}
