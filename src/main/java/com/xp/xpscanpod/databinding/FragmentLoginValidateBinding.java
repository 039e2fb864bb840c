/*
 * Wraps the fragment_login_validate layout: inflate builds the view tree and passes it to bind,
 * which finds a validate button, four EditText fields and an ImageView by id and stores them in
 * public final fields beside the LinearLayoutCompat root. bind can also take a tree inflated
 * elsewhere. It throws rather than return a partly filled binding, so callers can use every field
 * and getRoot directly.
 */
package com.xp.xpscanpod.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.xp.xpscanpod.R;

public final class FragmentLoginValidateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton btnValidate;

  @NonNull
  public final EditText etFour;

  @NonNull
  public final EditText etOne;

  @NonNull
  public final EditText etThree;

  @NonNull
  public final EditText etTwo;

  @NonNull
  public final ImageView imgLock;

  /**
   * Private, so every instance comes from bind after each view was found.
   */
  private FragmentLoginValidateBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton btnValidate, @NonNull EditText etFour, @NonNull EditText etOne,
      @NonNull EditText etThree, @NonNull EditText etTwo, @NonNull ImageView imgLock) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.etFour = etFour;
    this.etOne = etOne;
    this.etThree = etThree;
    this.etTwo = etTwo;
    this.imgLock = imgLock;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginValidateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the tree stays detached, and the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so layout params resolve against it, but attaching is left to the
    // addView below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_login_validate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginValidateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnValidate;
      // Searches the children of rootView; the checks run in field order and stop at the first
      // miss.
      MaterialButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.etFour;
      EditText etFour = ViewBindings.findChildViewById(rootView, id);
      if (etFour == null) {
        break missingId;
      }

      id = R.id.etOne;
      EditText etOne = ViewBindings.findChildViewById(rootView, id);
      if (etOne == null) {
        break missingId;
      }

      id = R.id.etThree;
      EditText etThree = ViewBindings.findChildViewById(rootView, id);
      if (etThree == null) {
        break missingId;
      }

      id = R.id.etTwo;
      EditText etTwo = ViewBindings.findChildViewById(rootView, id);
      if (etTwo == null) {
        break missingId;
      }

      id = R.id.imgLock;
      ImageView imgLock = ViewBindings.findChildViewById(rootView, id);
      if (imgLock == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayoutCompat; any other view type gives a
      // ClassCastException.
      return new FragmentLoginValidateBinding((LinearLayoutCompat) rootView, btnValidate, etFour,
          etOne, etThree, etTwo, imgLock);
    }
    // Reached only by a break, so id holds the view that was not found; getResourceName turns that
    // int into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
