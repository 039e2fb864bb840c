/*
 * Wraps the fragment_logout layout the same way: inflate builds the tree and calls bind, which
 * looks up a logout button, a scan button, a LinearLayout and a TextView by id and keeps them with
 * the ConstraintLayout root. Any missing view makes bind throw, so a returned binding holds four
 * non-null widgets.
 */
package com.xp.xpscanpod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.xp.xpscanpod.R;

public final class FragmentLogoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnScan;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final TextView tvAnimatedText;

  /**
   * Private, so the only way in is through bind after all four lookups succeed.
   */
  private FragmentLogoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnScan,
      @NonNull LinearLayout linear, @NonNull TextView tvAnimatedText) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnScan = btnScan;
    this.linear = linear;
    this.tvAnimatedText = tvAnimatedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but attaches only through the addView below, when
    // attachToParent is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnLogout;
      // Lookups run as btnLogout, btnScan, linear, tvAnimatedText, so if several are missing the
      // first of these is reported.
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnScan;
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.tvAnimatedText;
      TextView tvAnimatedText = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimatedText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; otherwise a ClassCastException is
      // thrown here.
      return new FragmentLogoutBinding((ConstraintLayout) rootView, btnLogout, btnScan, linear,
          tvAnimatedText);
    }
    // Runs only after a break: if btnScan alone is absent, id still holds R.id.btnScan and its
    // resource name goes into the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
