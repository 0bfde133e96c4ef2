/*
 * Binds the seven view fields of a LoginFragment from a view source and clears them again. bind
 * builds an UnbinderImpl whose constructor looks up each required view by resource id, casts it to
 * the field's type and assigns it straight into the fragment's package-visible fields. unbind sets
 * those same fields back to null and drops its target, so a second unbind throws.
 */
package www.esound.feimaoguanjia.module.login;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.EmailInput;
import www.esound.feimaoguanjia.common.userwidget.PassWordInput;

// Generated code from Butter Knife. Do not modify!
public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  /**
   * Binding happens as a side effect of constructing the unbinder; the returned object is the only
   * way to clear the fields later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new UnbinderImpl<>(target, finder, source);
  }

  protected static class UnbinderImpl<T extends LoginFragment> implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind nulls it to mark them cleared.
     */
    protected T target;

    protected UnbinderImpl(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
      // string names the field in that failure.
      target.ei_username = finder.findRequiredViewAsType(source, R.id.ei_username, "field 'ei_username'", EmailInput.class);
      target.pi_pwd = finder.findRequiredViewAsType(source, R.id.pi_pwd, "field 'pi_pwd'", PassWordInput.class);
      target.btn_login = finder.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
      target.btn_register = finder.findRequiredViewAsType(source, R.id.btn_register, "field 'btn_register'", Button.class);
      target.btn_forget = finder.findRequiredViewAsType(source, R.id.btn_forget, "field 'btn_forget'", Button.class);
      target.tv_login_error_tip = finder.findRequiredViewAsType(source, R.id.tv_login_error_tip, "field 'tv_login_error_tip'", TextView.class);
      target.tv_login_with_other_way = finder.findRequiredViewAsType(source, R.id.tv_login_with_other_way, "field 'tv_login_with_other_way'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A repeat call finds target already nulled by the first call and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ei_username = null;
      target.pi_pwd = null;
      target.btn_login = null;
      target.btn_register = null;
      target.btn_forget = null;
      target.tv_login_error_tip = null;
      target.tv_login_with_other_way = null;

      this.target = null;
    }
  }
}
