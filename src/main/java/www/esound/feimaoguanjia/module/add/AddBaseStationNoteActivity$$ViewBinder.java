/*
 * ButterKnife binder for AddBaseStationNoteActivity. It looks up the title, four step text views
 * and two buttons in the given source, stores them in the activity's fields, and routes clicks on
 * the next and back buttons to the activity's onClick. The returned StationNoteBinding keeps the
 * two clicked views so unbind can detach their listeners and clear every field. unbind may run
 * only once.
 */
package www.esound.feimaoguanjia.module.add;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class AddBaseStationNoteActivity$$ViewBinder<T extends AddBaseStationNoteActivity> implements ViewBinder {

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // The cast is unchecked; target must be an AddBaseStationNoteActivity or a subclass of it.
        return createUnbinder(finder, (T) target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new StationNoteBinding<>(target, finder, source);
    }

    protected static class StationNoteBinding<T extends AddBaseStationNoteActivity> implements Unbinder {
        protected T target;

        private View nextView;

        private View navigateLeftView;

        protected StationNoteBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // Each required lookup throws, with the quoted field name in the message, if the id is
            // missing from the layout, so layout ids and fields must match.
            target.mNavigateTitle = finder.findRequiredViewAsType(source, R.id.navigate_title, "field 'mNavigateTitle'", TextView.class);
            target.tv_add_step_one = finder.findRequiredViewAsType(source, R.id.tv_add_step_one, "field 'tv_add_step_one'", TextView.class);
            target.tv_add_step_two = finder.findRequiredViewAsType(source, R.id.tv_add_step_two, "field 'tv_add_step_two'", TextView.class);
            target.tv_add_step_three = finder.findRequiredViewAsType(source, R.id.tv_add_step_three, "field 'tv_add_step_three'", TextView.class);
            target.tv_add_step_four = finder.findRequiredViewAsType(source, R.id.tv_add_step_four, "field 'tv_add_step_four'", TextView.class);
            view = finder.findRequiredView(source, R.id.btn_add_station_next, "field 'mBtnAddStationNext' and method 'onClick'");
            // The same view is kept both as the Button field and as nextView, so it can be unbound
            // later.
            target.mBtnAddStationNext = (Button) finder.castView(view, R.id.btn_add_station_next,
                    "field 'mBtnAddStationNext'");
            nextView = view;
            // DebouncingOnClickListener ignores clicks that come too quickly after one another, so
            // a double tap does not act twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'mBtnNavigateLeft' and method 'onClick'");
            target.mBtnNavigateLeft = (RelativeLayout) finder.castView(view, R.id.btn_navigate_left,
                    "field 'mBtnNavigateLeft'");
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
            // A second unbind throws because target is set to null at the end of the first.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            target.mNavigateTitle = null;
            target.tv_add_step_one = null;
            target.tv_add_step_two = null;
            target.tv_add_step_three = null;
            target.tv_add_step_four = null;
            target.mBtnAddStationNext = null;
            target.mBtnNavigateLeft = null;

            // Listeners are removed so the views no longer hold the activity after unbinding.
            nextView.setOnClickListener(null);
            nextView = null;
            navigateLeftView.setOnClickListener(null);
            navigateLeftView = null;

            this.target = null;
        }
    }
}
