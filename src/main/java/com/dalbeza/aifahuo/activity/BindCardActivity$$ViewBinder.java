/*
 * Binds BindCardActivity's six form rows and its click handlers. Two rows, bank_name and
 * card_city, are both fields and click targets, so each is looked up once as a plain view, cast to
 * the field type, and kept for unbinding. The two toolbar views are kept only for their listeners.
 * Every listener forwards to the activity's single onClick, which switches on the view id.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;

public class BindCardActivity$$ViewBinder<T extends BindCardActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Bindings<T>(target, finder, source);
  }

  protected static class Bindings<T extends BindCardActivity> implements Unbinder {
    protected T target;

    /**
     * These views are held only so unbind can detach their listeners.
     */
    private View viewBankName;

    private View viewCardCity;

    private View viewToolbarLeftImage;

    private View viewToolbarRightText;

    protected Bindings(final T target, Finder finder, Object source) {
      this.target = target;

      viewBankName = finder.findRequiredView(source, R.id.bank_name, "field 'bankName' and method 'onClick'");
      // castView checks the view already found against the field's type and fails with the field
      // name if the layout uses another class.
      target.bankName = finder.castView(viewBankName, R.id.bank_name, "field 'bankName'");
      // Debounced, so a rapid double tap cannot open the bank selector twice.
      viewBankName.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      // Rows that take no clicks get a plain typed lookup straight into their field.
      target.cardNo = finder.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", TextItem.class);
      viewCardCity = finder.findRequiredView(source, R.id.card_city, "field 'cardCity' and method 'onClick'");
      target.cardCity = finder.castView(viewCardCity, R.id.card_city, "field 'cardCity'");
      viewCardCity.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextItem.class);
      target.identityNo = finder.findRequiredViewAsType(source, R.id.identity_no, "field 'identityNo'", TextItem.class);
      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextItem.class);
      viewToolbarLeftImage = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      viewToolbarLeftImage.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      viewToolbarRightText = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      viewToolbarRightText.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws because target is already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bankName = null;
      target.cardNo = null;
      target.cardCity = null;
      target.name = null;
      target.identityNo = null;
      target.phone = null;

      // Clearing the listeners breaks the link from each view back to the activity that the
      // anonymous listeners hold.
      viewBankName.setOnClickListener(null);
      viewBankName = null;
      viewCardCity.setOnClickListener(null);
      viewCardCity = null;
      viewToolbarLeftImage.setOnClickListener(null);
      viewToolbarLeftImage = null;
      viewToolbarRightText.setOnClickListener(null);
      viewToolbarRightText = null;

      this.target = null;
    }
  }
}
