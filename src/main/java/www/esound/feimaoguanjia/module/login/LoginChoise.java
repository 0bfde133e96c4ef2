/*
 * Entry fragment of the login container with two buttons. One replaces it with the shared
 * LoginFragment instance, and the other replaces it with a new Register_1.
 */
package www.esound.feimaoguanjia.module.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;

/**
 * First login screen when AppExecutors.directLogin is off: the user picks between logging in to an
 * existing account and registering a new one.
 */
public class LoginChoise extends BaseFragment2 implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_choise, container, false);
        view.findViewById(R.id.btn_choise_login).setOnClickListener(this);
        view.findViewById(R.id.btn_choise_register).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both branches call replaceFragment on the same container. Login reuses the singleton,
        // while registration starts from a fresh fragment each time.
        if (v.getId() == R.id.btn_choise_login) {
            replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, LoginFragment.getInstance());
        } else if (v.getId() == R.id.btn_choise_register) {
            replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new Register_1());
        }
    }
}
