/*
 * Takes a four-digit code typed one digit per box and sends it, with the phone number from its
 * arguments, to the shared LoginViewModel. When the view model reports true, it records the
 * logged-in flag and number in AppPreferences and swaps in FragmentLogout. Text watchers on the
 * first three boxes move focus forward as each receives a character. The argument bundle must hold
 * "phone_number", as FragmentLogin puts it there; the number is read only on a complete click, and
 * that read also arms the observer.
 */
package com.xp.xpscanpod.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.xp.xpscanpod.Helper.AppPreferences;
import com.xp.xpscanpod.Helper.CustomProgressDialog;
import com.xp.xpscanpod.Helper.HelperMethods;
import com.xp.xpscanpod.R;
import com.xp.xpscanpod.ViewModel.LoginViewModel;
import com.xp.xpscanpod.ViewModelFactory.LoginViewModelFactory;

public class FragmentLoginValidate extends Fragment {

    private Button btnValidate;
    private CustomProgressDialog customProgressDialog;
    private LoginViewModel loginViewModel;
    private EditText etOne, etTwo, etThree, etFour;
    /**
     * Null until a complete code is submitted; the observer uses it both as the number to store
     * and as the sign that this screen started a validation.
     */
    private String phoneNumber;
    private AppPreferences appPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_validate, container, false);

        initialisePrivateViews(view);

        clickListeners();

        textWatcher();

        observers();

        return view;
    }

    private void observers() {
        // Bound to this fragment's view, on the shared activity-scoped LoginViewModel. Only a true
        // value that follows a click here navigates, and a detached fragment is skipped.
        loginViewModel.validateLive.observe(getViewLifecycleOwner(), isValidate -> {
            if (isValidate && phoneNumber != null) {
                if (getContext() != null) {
                    // Marks the user as logged in; getIsSaved reads this flag back.
                    appPreferences.saveUser(true);
                    // phoneNumber is assigned only in the click handler before validateOtp, so a
                    // value replayed from an earlier login is skipped above.
                    appPreferences.saveMobileNo(phoneNumber);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();

                    // No addToBackStack call, so back does not reopen the code screen.
                    fragmentTransaction.replace(R.id.fragmentLoginContainer, new FragmentLogout());
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Auto-advance only goes forward: a box reaching length one focuses the next, etFour has no
     * watcher, and deleting a digit does not move focus back.
     */
    private void textWatcher() {
        etOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the box holds exactly one character, e.g. after typing "5" into an
                // empty box; clearing it to length 0 leaves focus where it is.
                if (s.length() == 1) {
                    etTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void clickListeners() {
        btnValidate.setOnClickListener(v -> {
            // Each box must be non-empty; the digits are passed on as four separate strings, not
            // joined.
            if (etOne.getText().toString().isEmpty() || etTwo.getText().toString().isEmpty() ||
                    etThree.getText().toString().isEmpty() || etFour.getText().toString().isEmpty()) {
                HelperMethods.showText(requireContext(), "Please enter otp");
            } else {
                // Read here rather than in onCreateView, so phoneNumber stays null and the
                // observer stays inert until this click; getArguments() returns null if the
                // fragment was created without a bundle.
                phoneNumber = getArguments().getString("phone_number");
                loginViewModel.validateOtp(customProgressDialog, phoneNumber,
                        etOne.getText().toString(),
                        etTwo.getText().toString(),
                        etThree.getText().toString(),
                        etFour.getText().toString());
            }
        });
    }

    private void initialisePrivateViews(View view) {
        // The same activity scope yields the instance FragmentLogin used for sendOtp.
        ViewModelProvider.Factory factory = new LoginViewModelFactory(requireContext());
        loginViewModel = new ViewModelProvider(requireActivity(), factory).get(LoginViewModel.class);

        btnValidate = view.findViewById(R.id.btnValidate);

        // Same dialog setup as the login screen: not cancellable by default, back key dismisses,
        // transparent window background.
        customProgressDialog = new CustomProgressDialog(requireContext()) {
            @Override
            public void onBackPressed() {
                customProgressDialog.dismiss();
            }
        };
        customProgressDialog.setCancelable(false);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        etOne = view.findViewById(R.id.etOne);
        etThree = view.findViewById(R.id.etThree);
        etTwo = view.findViewById(R.id.etTwo);
        etFour = view.findViewById(R.id.etFour);

        appPreferences = new AppPreferences(requireContext());
    }
}
