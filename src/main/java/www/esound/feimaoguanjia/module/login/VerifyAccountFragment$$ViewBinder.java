/*
 * Butter Knife view binder for VerifyAccountFragment: bind builds an unbinder whose constructor
 * looks up three views by id in the source and assigns them to the fragment's package-visible
 * fields, and unbind sets those fields back to null.
 */
package www.esound.feimaoguanjia.module.login;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import www.esound.feimaoguanjia.R;

public class VerifyAccountFragment$$ViewBinder<T extends VerifyAccountFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ViewBinderUnbinder<>(target, finder, source);
  }
  
  protected static class ViewBinderUnbinder<T extends VerifyAccountFragment> implements Unbinder {
    protected T target;
    
    protected ViewBinderUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      
      // findRequiredViewAsType throws if the id is missing or of the wrong type; the field
      // description is used in that error message.
      target.btn_resend_verification = finder.findRequiredViewAsType(source, R.id.btn_resend_verification, "field 'btn_resend_verification'", Button.class);
      target.tv_verify_account = finder.findRequiredViewAsType(source, R.id.tv_verify_account, "field 'tv_verify_account'", TextView.class);
      target.navigate_left = finder.findRequiredView(source, R.id.btn_navigate_left, "field 'navigate_left'");
    }
    
    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      
      target.btn_resend_verification = null;
      target.tv_verify_account = null;
      target.navigate_left = null;
      
      this.target = null;
    }
  }
}
