/*
 * Shows a list of banks for the user to pick from and returns the choice to the caller. onCreate
 * sends request 10108. When the answer arrives, onRequestResult installs a CheckItemAdapter and
 * preselects the bank id the caller passed in. List taps move the adapter's selection, and the
 * confirm button reads the selected item and finishes with its name and id.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.CheckItemAdapter;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.BankInfo;
import com.dalbeza.aifahuo.request.UserRequest;

import java.util.ArrayList;

public class BankSelectorActivity extends BaseActivity implements View.OnClickListener {
    private UserRequest bankPresenter;

    @BindView(R.id.list)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bank);
        ButterKnife.bind(BankSelectorActivity.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a row only moves the selection; nothing is returned until the confirm button
            // is pressed.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CheckItemAdapter) parent.getAdapter()).setSelectedPosition(position);
            }
        });
        bankPresenter = new UserRequest(this);
        bankPresenter.request(10108, null);
    }

    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                CheckItemAdapter adapter = ((CheckItemAdapter) listView.getAdapter());
                // Only onRequestResult sets the adapter, so a confirm pressed before the response
                // arrives lands here.
                if (adapter == null) {
                    showToast("错误的状态");
                } else {
                    BankInfo selected = (BankInfo) adapter.getItem(adapter.getSelectedPosition());
                    // A null item means no row is selected, and the caller gets nothing back.
                    if (selected == null) {
                        showToast("请选择开卡行");
                    } else {
                        Intent data = new Intent();
                        data.putExtra("bank", selected.getBankName());
                        data.putExtra("bankId", selected.getBankId());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestResult(ApiResponse banks) {
        CheckItemAdapter adapter = new CheckItemAdapter(getContext());
        // Preselect the bank passed in by the caller
        int selectedBankId = getIntent().getIntExtra("bankId", -1);
        if (selectedBankId != -1) {
            ArrayList<BankInfo> allBanks = UserSession.getInstance().getSupportBanks();
            // The index found in the session's supported-banks list is used directly as the
            // adapter position. For example, if bankId 7 sits at index 2, row 2 starts selected;
            // if no id matches, nothing is preselected.
            for (int i = 0; i < allBanks.size(); i++) {
                if (allBanks.get(i).getBankId() == selectedBankId) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        listView.setAdapter(adapter);
    }
}
