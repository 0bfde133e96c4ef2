/*
 * Binds CameraInfoActivity's name field and device-info text views to fields, and sends clicks on
 * the back button and the save button to the activity's onClick. bind casts the target and passes
 * it to createUnbinder. The unbinder does every lookup in its constructor and keeps the two
 * clickable views. Its unbind clears the nine fields, detaches both listeners and can run only
 * once.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class CameraInfoActivity$$ViewBinder<T extends CameraInfoActivity> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // An unchecked cast: a target of the wrong type fails here with ClassCastException.
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new CameraInfoActivityUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the two views that received listeners, so unbind can undo exactly what
   * the constructor set up.
   */
  protected static class CameraInfoActivityUnbinder<T extends CameraInfoActivity> implements Unbinder {
    protected T target;

    private View navigateLeftView;

    private View rightSaveView;

    protected CameraInfoActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws if the layout lacks the id, so every field the activity reads
      // here is non-null once binding succeeds.
      target.et_camera_name = finder.findRequiredViewAsType(source, R.id.et_camera_name, "field 'et_camera_name'", EditText.class);
      target.tv_model = finder.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
      target.tv_model_title = finder.findRequiredViewAsType(source, R.id.tv_model_title, "field 'tv_model_title'", TextView.class);
      target.tv_uid = finder.findRequiredViewAsType(source, R.id.tv_uid, "field 'tv_uid'", TextView.class);
      target.tv_macid = finder.findRequiredViewAsType(source, R.id.tv_macid, "field 'tv_macid'", TextView.class);
      target.tv_firmware_version = finder.findRequiredViewAsType(source, R.id.tv_firmware_version, "field 'tv_firmware_version'", TextView.class);
      target.tv_firmware_version_title = finder.findRequiredViewAsType(source, R.id.tv_firmware_version_title, "field 'tv_firmware_version_title'", TextView.class);
      target.tv_ipc_firmware_version_title = finder.findRequiredViewAsType(source, R.id.tv_ipc_firmware_version_title, "field 'tv_ipc_firmware_version_title'", TextView.class);
      target.tv_ipc_firmware_version = finder.findRequiredViewAsType(source, R.id.tv_ipc_firmware_version, "field 'tv_ipc_firmware_version'", TextView.class);
      // Neither button is stored in an activity field. They are kept only here so their listeners
      // can be removed.
      view = finder.findRequiredView(source, R.id.btn_navigate_left, "method 'onClick'");
      navigateLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ly_navigate_rightsave, "method 'onClick'");
      rightSaveView = view;
      // The debouncing listener drops fast repeat taps, so a double tap on save sends one request.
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
      // Stops a second unbind, since target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this, the activity's view fields are null. That is why its async callbacks check
      // tv_firmware_version before using the views.
      target.et_camera_name = null;
      target.tv_model = null;
      target.tv_model_title = null;
      target.tv_uid = null;
      target.tv_macid = null;
      target.tv_firmware_version = null;
      target.tv_firmware_version_title = null;
      target.tv_ipc_firmware_version_title = null;
      target.tv_ipc_firmware_version = null;

      // Detaching the listeners breaks the reference from the views back to the activity held by
      // the anonymous handlers.
      navigateLeftView.setOnClickListener(null);
      navigateLeftView = null;
      rightSaveView.setOnClickListener(null);
      rightSaveView = null;

      this.target = null;
    }
  }
}
