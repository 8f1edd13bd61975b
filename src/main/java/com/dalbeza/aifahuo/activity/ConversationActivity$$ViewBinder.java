/*
 * Binds the activity's views and clicks and later undoes that binding. bind creates a
 * ViewUnbinder, whose constructor looks up the toolbar and seven clickable views in source through
 * the Finder. It stores three of them in the target's fields and routes a click on any of the
 * seven to target.onClick through a DebouncingOnClickListener. The unbinder keeps its own
 * references to the seven views, so unbind can detach every listener and then clear the target's
 * fields. unbind works once; a second call throws IllegalStateException because target has been
 * set to null.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class ConversationActivity$$ViewBinder<T extends ConversationActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the seven clickable views for as long as the binding lasts, so the
   * listeners set here can be removed later.
   */
  protected static class ViewUnbinder<T extends ConversationActivity> implements Unbinder {
    protected T target;

    /**
     * These fields exist so unbind can reach views that have no field on the target; the last four
     * have none at all.
     */
    private View viewLiService;

    private View viewReStart;

    private View viewToolbarLeftImage;

    private View viewToolbarRightImage;

    private View viewReAddrRecv;

    private View viewReAddrSend;

    private View viewReService;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails with an error instead of returning null when the id is missing
      // from source; the description string words that error.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      view = finder.findRequiredView(source, R.id.li_service, "field 'li_service' and method 'onClick'");
      target.li_service = view;
      viewLiService = view;
      // The debouncing listener drops a repeated click that arrives before the previous one has
      // been handled, so a double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.re_start, "field 're_start' and method 'onClick'");
      target.re_start = view;
      viewReStart = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Looked up only to attach the click handler; no target field receives this view or the
      // three after it.
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      viewToolbarLeftImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_image, "method 'onClick'");
      viewToolbarRightImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.re_addr_recv, "method 'onClick'");
      viewReAddrRecv = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.re_addr_send, "method 'onClick'");
      viewReAddrSend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.re_service, "method 'onClick'");
      viewReService = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.li_service = null;
      target.re_start = null;

      // Removing each listener drops the anonymous class's reference to the target, so a view that
      // outlives the activity does not keep it alive.
      viewLiService.setOnClickListener(null);
      viewLiService = null;
      viewReStart.setOnClickListener(null);
      viewReStart = null;
      viewToolbarLeftImage.setOnClickListener(null);
      viewToolbarLeftImage = null;
      viewToolbarRightImage.setOnClickListener(null);
      viewToolbarRightImage = null;
      viewReAddrRecv.setOnClickListener(null);
      viewReAddrRecv = null;
      viewReAddrSend.setOnClickListener(null);
      viewReAddrSend = null;
      viewReService.setOnClickListener(null);
      viewReService = null;

      // Cleared last, so the null check at the top catches any second call.
      this.target = null;
    }
  }
}
