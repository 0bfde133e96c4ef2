package www.esound.feimaoguanjia.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import www.esound.feimaoguanjia.R;

/**
 * Base of the app's fragments. The login screens use it to move between their steps inside one
 * container.
 */
public abstract class BaseFragment2 extends Fragment {

    /** Shows fragment in the container, sliding in from the right (a step forward). */
    public void replaceFragment(FragmentTransaction ft, int containerId, Fragment fragment) {
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        ft.replace(containerId, fragment).commit();
    }

    /** Shows fragment in the container, sliding in from the left (a step back). */
    public void switchFragmentBack(FragmentTransaction ft, int containerId, Fragment fragment) {
        ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        ft.replace(containerId, fragment).commit();
    }
}
