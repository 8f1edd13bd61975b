/*
 * Withdrawal screen. On creation it binds views, shows the balance, and requests the bank card
 * list (10109). The first card with status "1" becomes the payout card. The toolbar's right text
 * checks the card and amount, then reveals the password area and slides up the custom keyboard.
 * When PasswordLayout reports a complete password, request 10105 is sent with password, amount and
 * card id; success shows a dialog and finishes with RESULT_OK, while errors are shown in the hint
 * line.
 */
package com.dalbeza.aifahuo.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.custom.PasswordLayout;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.model.AccountInfo;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.BankCard;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.DecimalTextWatcher;
import android.animation.AnimatorListenerAdapter;
import com.dalbeza.aifahuo.helper.PasswordKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WithdrawActivity extends BaseActivity
    implements View.OnClickListener, ActivityHost {
  @BindView(R.id.toolbar) Toolbar toolbar;
  private BankCard bankCard;
  @BindView(R.id.input) TextItem input;
  @BindView(R.id.password) PasswordLayout password;
  @BindView(R.id.password_area) View passwordArea;
  @BindView(R.id.keyboard) View keyboard;
  @BindView(R.id.hint) TextView hint;
  private PasswordKeyboard presenter;
  private UserRequest requester;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.withdraw);
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    toolbar.findViewById(R.id.toolbar_left_image).setOnClickListener(this);
    toolbar.findViewById(R.id.toolbar_right_text).setOnClickListener(this);
    input.setEditTextInputType(InputType.TYPE_CLASS_DATETIME);
    AccountInfo accountInfo = UserSession.getInstance().getAccountInfo();
    // The available balance is formatted to two decimals inside the second hint of the amount
    // field.
    input.setSecondHint(String.format(Locale.CHINA, "可提现金额%.2f", accountInfo.getUserBalance()));
    input.getSecondEdit().addTextChangedListener(new DecimalTextWatcher(this));
    // When the amount field gains focus, the custom password keyboard slides away so it does not
    // cover the amount entry.
    input.getSecondEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          hideKeyboard();
        }
      }
    });
    presenter = new PasswordKeyboard(password, this);
    presenter.bindKeyListeners(keyboard);
    password.setFocusable(true);
    password.setFocusableInTouchMode(true);
    password.setPasswordCallback(new PasswordLayout.PasswordCallback() {
      @Override public void onInputChanged() {
        hint.setVisibility(View.INVISIBLE);
      }

      @Override public void onPasswordComplete(int payMethod, String password, String payData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("payPassWord", password);
        params.put("amount", input.getSecondEditText());
        // bankCard is non-null here in practice because onClick only reveals the password area
        // after checking it.
        params.put("id", bankCard.getId());
        requester.execute(10105, params, true);
      }
    });
    // Created after the password callback is set, but that callback only runs on user input, by
    // which time requester exists.
    requester = new UserRequest(this);
    // Loads the bank card list; the reply arrives in onRequestResult under 10109.
    requester.request(10109, null);
  }

  private void hideSoftInput() {
    View focused = getCurrentFocus();
    if (focused != null) {
      InputMethodManager inputMethod =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethod.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toolbar_left_image:
        onBackPressed();
        break;
      case R.id.toolbar_right_text:
        if (bankCard == null) {
          showToast("未获取到银行卡信息,操作无法进行");
          break;
        }
        String amount = input.getSecondEditText();
        if (amount.length() <= 0 && !".".equals(amount)) {
          showToast("请输入要提取的金额");
          break;
        }
        if (amount.compareTo("1") < 0) {
          showToast(Gravity.CENTER, "提现金额不能小于1元");
          break;
        }
        // Hides the system keyboard before the custom one slides up, so the two are not shown
        // together.
        hideSoftInput();
        password.requestFocus();
        passwordArea.setVisibility(View.VISIBLE);
        showKeyboard();
        break;
    }
  }

  @Override public BaseActivity getBaseActivity() {
    return this;
  }

  @Override public void startForResult(Intent intent, int requestCode) {
  }

  @Override public void onRequestResult(ApiResponse response) {
    switch (response.getFunc()) {
      case 10105:
        new AppDialog.Builder(getContext()).setTitle("提示")
            .setMessage("您的提现申请已提交")
            .setRightButton("确定", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
              }
            }).show();
        break;
      case 10109:
        // The loop stops at the first card whose status is "1"; with an empty list or no such
        // card, bankCard stays null and the toolbar action shows a toast instead.
        ArrayList<BankCard> list = (ArrayList<BankCard>) response.getObj();
        for (BankCard card : list) {
          if ("1".equals(card.getStatus())) {
            bankCard = card;
            break;
          }
        }
        if (bankCard != null) {
          input.setTextEnd(
              String.format(Locale.CHINA, "%s(%s)", bankCard.getBankAccountName(), bankCard.getBankIdLast4()));
        }
        break;
    }
  }

  @Override public void onBackPressed() {
    // Back first closes the custom keyboard; only a back press with the keyboard hidden leaves the
    // screen.
    if (keyboard.getVisibility() == View.VISIBLE) {
      hideKeyboard();
    } else {
      super.onBackPressed();
    }
  }

  private void showKeyboard() {
    keyboard.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        // The view becomes visible as the slide starts, so the upward movement from its hidden
        // offset can be seen.
        keyboard.setVisibility(View.VISIBLE);
      }
    }).start();
  }

  private void hideKeyboard() {
    // Slides down by its own height, which moves it just out of view, and only marks it invisible
    // once the animation ends.
    keyboard.animate().translationY(keyboard.getHeight()).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        keyboard.setVisibility(View.INVISIBLE);
      }
    }).start();
  }

  @Override public void onError(ApiResponse response) {
    // The server message stays visible until onInputChanged hides it again when the user edits the
    // password.
    hint.setText(response.getServerMsg());
    hint.setVisibility(View.VISIBLE);
  }
}
