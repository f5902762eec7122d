/*
 * Binds the activity's recy and title fields to their views by id, and sends clicks on the back
 * view to onViewClicked. unbind clears those fields and that listener.
 */
package com.jallavio.shengqingmg.activity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallavio.shengqingmg.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class AllorderNewNewActivity2_ViewBinding implements Unbinder {
  private AllorderNewNewActivity2 target;

  /**
   * Keeps the back view so that unbind can detach its listener.
   */
  private View view2131230791;

  public AllorderNewNewActivity2_ViewBinding(AllorderNewNewActivity2 target) {
    // The window's decor view is the root used for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AllorderNewNewActivity2_ViewBinding(final AllorderNewNewActivity2 target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", XRecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131230791 = view;
    // A second click that arrives before the first has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AllorderNewNewActivity2 target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
    target.title = null;

    view2131230791.setOnClickListener(null);
    view2131230791 = null;
  }
}
