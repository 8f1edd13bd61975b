/*
 * Collects bank card details and, once they pass local checks, hands them to VerifyPhoneActivity.
 * The bank row opens BankSelectorActivity, whose result fills selectedBank and selectedBankId. The
 * right toolbar button runs checkInput and, on success, starts verification with request code 399.
 * When that returns OK, this screen also finishes with OK.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.helper.FormatUtil;

import java.util.regex.Pattern;

public class BindCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compiled on first use in checkInput and reused after that.
     */
    private Pattern idCardPattern;
    /**
     * Null until BankSelectorActivity returns a choice; checkInput rejects the form while it is
     * null.
     */
    private String selectedBank = null;
    /**
     * -1 means no bank has been picked; the value is passed to the selector so it can preselect
     * the current choice.
     */
    private int selectedBankId = -1;

    @BindView(R.id.card_no)
    TextItem cardNo;
    @BindView(R.id.bank_name)
    TextItem bankName;
    @BindView(R.id.card_city)
    TextItem cardCity;
    @BindView(R.id.name)
    TextItem name;
    @BindView(R.id.identity_no)
    TextItem identityNo;
    @BindView(R.id.phone)
    TextItem phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_card);

        ButterKnife.bind(BindCardActivity.this);
        // The card_city row is hidden, though its click handler stays bound.
        cardCity.setVisibility(View.GONE);
        cardNo.setEditTextInputType(2);
        // Card numbers are capped at 19 characters, ID numbers at 18 and names at 10; checkInput
        // adds the minimums.
        cardNo.setEditTextMaxLength(19);
        identityNo.setEditTextInputType(1);
        identityNo.setEditTextMaxLength(18);
        phone.setEditTextInputType(5);
        name.setEditTextMaxLength(10);
    }

    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text, R.id.bank_name, R.id.card_city})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                if (checkInput()) {
                    Intent verifyIntent = new Intent(getContext(), VerifyPhoneActivity.class);
                    verifyIntent.putExtra("forWhat", 2);
                    verifyIntent.putExtra("bankAccount", String.valueOf(selectedBankId));
                    verifyIntent.putExtra("bankId", cardNo.getSecondEditText());
                    verifyIntent.putExtra("bankPayee", name.getSecondEditText());
                    verifyIntent.putExtra("idCardNo", identityNo.getSecondEditText());
                    verifyIntent.putExtra("reservedPhone", phone.getSecondEditText());
                    startActivityForResult(verifyIntent, 399);
                }
                break;
            case R.id.bank_name:
                Intent selectBank = new Intent(getContext(), BankSelectorActivity.class);
                selectBank.putExtra("bankId", selectedBankId);
                startActivityForResult(selectBank, 400);
                break;
            case R.id.card_city:
                startActivityForResult(new Intent(getContext(), AddressSelectorActivity.class), 401);
                break;
        }
    }

    private boolean checkInput() {
        boolean valid = true;
        // The checks run in order and stop at the first failure, so the user sees one toast at a
        // time. Example: with a bank chosen and an 11-character card number, only the card-number
        // toast shows.
        if (selectedBank == null) {
            showToast("请选择开卡行");
            valid = false;
        } else if (cardNo.getSecondEditText().length() < 12) {
            showToast("请输入正确的银行卡号");
            valid = false;
        } else {
            String payee = name.getSecondEditText();
            if (payee.length() < 2) {
                showToast("请输入正确的姓名");
                valid = false;
            } else if (!Pattern.compile("^[\\u4E00-\\u9FFF]+$").matcher(payee).matches()) {
                showToast("姓名只能输入汉字");
                valid = false;
            } else {
                if (idCardPattern == null) {
                    // Accepts a 15-digit form or an 18-digit form whose last character may be X or
                    // x, each with a month field of 00 to 12 and a day field of 00 to 31.
                    idCardPattern = Pattern.compile("^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$");
                }
                if (!idCardPattern.matcher(identityNo.getSecondEditText()).matches()) {
                    showToast("请输入正确的身份证号");
                    valid = false;
                } else if (!FormatUtil.isPhoneNumber(phone.getSecondEditText())) {
                    showToast("请输入正确的手机号");
                    valid = false;
                }
            }
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so earlier choices are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 399:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 400:
                    // Only code 400 changes the form; once set, the bank text is drawn in the
                    // sub_title colour.
                    selectedBank = data.getStringExtra("bank");
                    selectedBankId = data.getIntExtra("bankId", -1);
                    bankName.setEndTextColor(ContextCompat.getColor(getContext(), R.color.sub_title));
                    bankName.setTextEnd(selectedBank);
                    break;
            }
        }
    }
}
