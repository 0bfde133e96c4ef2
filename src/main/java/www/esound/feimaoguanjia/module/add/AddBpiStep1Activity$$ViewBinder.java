/*
 * ButterKnife binder for AddBpiStep1Activity. It stores the title view in the activity and
 * forwards clicks on the next and back buttons to the activity's onClick. The two buttons are kept
 * only in the binding, not in activity fields, so unbind can remove their listeners. unbind also
 * clears the title field and may run only once.
 */
package www.esound.feimaoguanjia.module.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class AddBpiStep1Activity$$ViewBinder<T extends AddBpiStep1Activity> implements ViewBinder {

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return createUnbinder(finder, (T) target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new Step1Binding<>(target, finder, source);
    }

    protected static class Step1Binding<T extends AddBpiStep1Activity> implements Unbinder {
        protected T target;

        private View nextView;

        private View navigateLeftView;

        protected Step1Binding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mNavigateTitle = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'mNavigateTitle'", TextView.class);
            // The button is required even though only its click is bound; a missing id throws with
            // this description.
            view = finder.findRequiredView(source, R.id.btn_add_bpi_tip_next, "method 'onClick'");
            nextView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
            navigateLeftView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call throws, since target is set to null at the end of the first.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            target.mNavigateTitle = null;

            nextView.setOnClickListener(null);
            nextView = null;
            navigateLeftView.setOnClickListener(null);
            navigateLeftView = null;

            this.target = null;
        }
    }
}
