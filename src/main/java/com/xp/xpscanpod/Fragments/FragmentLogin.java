/*
 * Collects a phone number, asks the shared login view model to send a one-time code, and on the
 * view model's answer replaces the login container with FragmentLoginValidate, passing the number
 * under "phone_number". onCreateView wires things in a fixed order: initialisePrivateViews fills
 * the fields and fetches the activity-scoped view model, and only then can clickListeners and
 * observer use them. The hitApi field links the click to the observer: the click sets it, and the
 * observer consumes and clears it.
 */
package com.xp.xpscanpod.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.xp.xpscanpod.Helper.CustomProgressDialog;
import com.xp.xpscanpod.Helper.HelperMethods;
import com.xp.xpscanpod.R;
import com.xp.xpscanpod.ViewModel.LoginViewModel;
import com.xp.xpscanpod.ViewModelFactory.LoginViewModelFactory;

public class FragmentLogin extends Fragment {
    /**
     * True between a send click and the next navigation; false on a fresh instance, so a replayed
     * value does nothing.
     */
    private boolean hitApi;
    private TextInputEditText etNumber;
    private LoginViewModel loginViewModel;
    private Button btnSend;
    private CustomProgressDialog customProgressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        initialisePrivateViews(view);

        clickListeners();

        observer();

        return view;
    }

    private void observer() {
        // The observer is bound to this fragment's view and removed with it. LiveData replays its
        // last value to a new observer, so the hitApi flag lets only a result that follows a click
        // here navigate, and the context check skips a detached fragment.
        loginViewModel.sendBackOtpLive.observe(getViewLifecycleOwner(), aBoolean -> {
            // The emitted Boolean is never read; only the flag decides, so a true or a false
            // result both lead to the code screen.
            if (hitApi) {
                if (getContext() != null) {
                    FragmentLoginValidate fragmentLoginValidate = new FragmentLoginValidate();

                    Bundle bundle = new Bundle();
                    bundle.putString("phone_number", etNumber.getText().toString());
                    fragmentLoginValidate.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();

                    fragmentTransaction.replace(R.id.fragmentLoginContainer, fragmentLoginValidate);
                    fragmentTransaction.commit();
                    // Cleared after navigating so a later emission on the same view does not open
                    // a second code screen.
                    hitApi = false;
                }
            }
        });
    }

    private void clickListeners() {
        btnSend.setOnClickListener(v -> {
            // A length of exactly 10 is required, which already rules out the empty case; "98765"
            // or an 11-digit entry both show the prompt.
            if (etNumber.getText().toString().isEmpty() || etNumber.getText().toString().length() != 10) {
                HelperMethods.showText(requireContext(), "Please enter phone number");
            } else {
                loginViewModel.sendOtp(customProgressDialog, etNumber.getText().toString());
                hitApi = true;
            }
        });
    }

    private void initialisePrivateViews(View view) {
        etNumber = view.findViewById(R.id.etNumber);
        btnSend = view.findViewById(R.id.btnSend);

        // The dialog cannot be cancelled by default, but this override still lets the back key
        // dismiss it.
        customProgressDialog = new CustomProgressDialog(requireContext()) {
            @Override
            public void onBackPressed() {
                customProgressDialog.dismiss();
            }
        };
        customProgressDialog.setCancelable(false);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewModelProvider.Factory factory = new LoginViewModelFactory(requireContext());
        // Scoped to the activity, so this fragment and FragmentLoginValidate get the same
        // LoginViewModel instance and its LiveData values.
        loginViewModel = new ViewModelProvider(requireActivity(), factory).get(LoginViewModel.class);
    }
}
