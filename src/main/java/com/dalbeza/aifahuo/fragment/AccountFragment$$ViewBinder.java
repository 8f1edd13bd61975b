/*
 * Wires AccountFragment's layout views into its fields and routes clicks from eleven views to its
 * single onClick method. bind creates an AccountFragmentBinder, whose constructor looks up each
 * view by id in source, stores it on the target and attaches a debouncing click listener. The
 * binder keeps its own reference to every clickable view. unbind later clears the target's fields,
 * detaches those listeners, and can succeed only once per binder.
 */
package com.dalbeza.aifahuo.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each bind call makes a fresh binder, so the cleared-or-not state that unbind checks belongs
    // to that one binding.
    return new AccountFragmentBinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; a null target marks the
   * binding as already cleared.
   */
  protected static class AccountFragmentBinder<T extends AccountFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.avatar so unbind can still detach the listener after the target's
     * fields are nulled; the other View fields below follow the same pattern.
     */
    private View avatarView;

    private View editView;

    private View walletView;

    private View copAuthView;

    /**
     * The trade view has no field on the target, so this is the only reference unbind can use to
     * remove its listener.
     */
    private View tradeView;

    private View myListView;

    private View helpView;

    private View shareView;

    private View aboutView;

    private View feedbackView;

    private View roleChangeView;

    /**
     * findRequiredView throws with the given description if an id is absent from source, so a
     * layout missing any of these ids aborts binding partway and leaves the remaining fields
     * unset.
     */
    protected AccountFragmentBinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // head is only stored, so it gets no listener and no entry in this binder.
      target.head = finder.findRequiredView(source, R.id.head, "field 'head'");
      view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
      // castView converts the found View to the field's declared type, here ImageView, and fails
      // if the layout holds a view of another type.
      target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
      avatarView = view;
      // DebouncingOnClickListener drops a click that arrives before an earlier one has been
      // handled; every listener here forwards to the same target.onClick, which dispatches on the
      // view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
      target.edit = finder.castView(view, R.id.edit, "field 'edit'");
      editView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // These text views are only read into fields and get no listener, so a tap on name reaches
      // the fragment only if the fragment attaches its own listener.
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
      target.money = finder.findRequiredViewAsType(source, R.id.account_money, "field 'money'", TextView.class);
      target.tradeCount = finder.findRequiredViewAsType(source, R.id.tradeCount, "field 'tradeCount'", TextView.class);
      view = finder.findRequiredView(source, R.id.cop_auth, "field 'copAuth' and method 'onClick'");
      target.copAuth = finder.castView(view, R.id.cop_auth, "field 'copAuth'");
      copAuthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.item1, "field 'myList' and method 'onClick'");
      target.myList = finder.castView(view, R.id.item1, "field 'myList'");
      myListView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'onClick'");
      target.help = finder.castView(view, R.id.help, "field 'help'");
      helpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
      target.share = finder.castView(view, R.id.share, "field 'share'");
      shareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.about, "field 'about' and method 'onClick'");
      target.about = finder.castView(view, R.id.about, "field 'about'");
      aboutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onClick'");
      target.feedback = finder.castView(view, R.id.feedback, "field 'feedback'");
      feedbackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.roleChange, "field 'roleChange' and method 'onClick'");
      target.roleChange = finder.castView(view, R.id.roleChange, "field 'roleChange'");
      roleChangeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.wallet, "field 'wallet' and method 'onClick'");
      // wallet is declared as a plain View on the target, so no cast is needed.
      target.wallet = view;
      walletView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Bound for clicks only; nothing on the target refers to this view.
      view = finder.findRequiredView(source, R.id.trade, "method 'onClick'");
      tradeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      // Copied into a local so the null check and the clearing below act on one reference.
      T target = this.target;
      // A second unbind call fails here because the first one sets this.target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After these assignments the target holds no views, so any of its code that touches these
      // fields must not run after unbind.
      target.head = null;
      target.avatar = null;
      target.edit = null;
      target.name = null;
      target.phone = null;
      target.time = null;
      target.money = null;
      target.tradeCount = null;
      target.copAuth = null;
      target.myList = null;
      target.help = null;
      target.share = null;
      target.about = null;
      target.feedback = null;
      target.roleChange = null;
      target.wallet = null;

      // Each listener captures target, so removing them stops these views from calling back into
      // the fragment; the order between views does not matter.
      avatarView.setOnClickListener(null);
      avatarView = null;
      editView.setOnClickListener(null);
      editView = null;
      copAuthView.setOnClickListener(null);
      copAuthView = null;
      myListView.setOnClickListener(null);
      myListView = null;
      helpView.setOnClickListener(null);
      helpView = null;
      shareView.setOnClickListener(null);
      shareView = null;
      aboutView.setOnClickListener(null);
      aboutView = null;
      feedbackView.setOnClickListener(null);
      feedbackView = null;
      roleChangeView.setOnClickListener(null);
      roleChangeView = null;
      walletView.setOnClickListener(null);
      walletView = null;
      tradeView.setOnClickListener(null);
      tradeView = null;

      // Cleared last, as the marker the check above reads.
      this.target = null;
    }
  }
}
