/*
 * Shows a three-page swipeable introduction, then sends the user on into the app. initViews
 * inflates the pages into pageViews, and the inline pagerAdapter serves them to the ViewPager.
 * onPageSelected keeps the dot indicator and currentPage in step. The user leaves through
 * enterMain, reached either by the enter button on the last page or by a leftward drag on that
 * page, which dispatchTouchEvent catches before the pager sees it. enterMain picks login,
 * fingerprint unlock, gesture unlock or the main screen from the shared UserSession, and Back
 * opens an exit confirmation instead of closing.
 */
package www.esound.feimaoguanjia;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;
import www.esound.feimaoguanjia.module.security.FingerprintUnlockActivity;
import www.esound.feimaoguanjia.module.security.GestureUnlockActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * initViews must run after setContentView, because every findViewById in it reads the inflated
     * guide_activity layout.
     */
    @Override
    public void create()
    {
        ButterKnife.bind(this);
        setContentView(R.layout.guide_activity);
        initViews();
    }
    
    @Override
    protected void releaseResources()
    {
        
    }
    
    /**
     * The third indicator and the third page come from the resources numbered 4 (guide_radio_4,
     * guide_view_4). The three pages end up in pageViews in display order, and that order is the
     * position index the adapter and updateIndicator use.
     */
    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        
        radio1 = (ImageView) findViewById(R.id.guide_radio_1);
        radio2 = (ImageView) findViewById(R.id.guide_radio_2);
        radio3 = (ImageView) findViewById(R.id.guide_radio_4);
        tableRow = (TableRow) findViewById(R.id.tablerow);
        
        // The pages are inflated with no parent because the pager's container attaches and
        // detaches them later in instantiateItem and destroyItem.
        page1 = inflater.inflate(R.layout.guide_view_1, null);
        page2 = inflater.inflate(R.layout.guide_view_2, null);
        page3 = inflater.inflate(R.layout.guide_view_4, null);
        
        // The pager opens on page 0 and does not report that first page through onPageSelected, so
        // the first dot is selected by hand.
        radio1.setSelected(true);
        
        // 实例化一个ArrayList对象，并把所有view加入
        
        pageViews = new ArrayList<View>();
        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);
        
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        
        // pageViews is filled before the adapter is set, since getCount reads its size as soon as
        // the pager asks.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // 最后一页
        
        page3.findViewById(R.id.guide_tip_4_enter).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                enterMain();
            }
        });
    }
    
    /**
     * For positions 0 to 2, exactly one dot is selected. Position 2, the last page, also makes
     * tableRow visible. Case 3 only selects the third dot and hides the row. Any other position
     * leaves everything as it is.
     */
    private void updateIndicator(int index)
    {
        switch (index)
        {
            case 0:
                radio1.setSelected(true);
                radio2.setSelected(false);
                radio3.setSelected(false);
                break;
            case 1:
                radio1.setSelected(false);
                radio2.setSelected(true);
                radio3.setSelected(false);
                break;
            case 2:
                radio1.setSelected(false);
                radio2.setSelected(false);
                radio3.setSelected(true);
                tableRow.setVisibility(View.VISIBLE);
                break;
            case 3:

                radio3.setSelected(true);
                tableRow.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        
    }
    
    /**
     * currentPage is what dispatchTouchEvent checks to allow the swipe-out gesture on the last
     * page (position 2).
     */
    @Override
    public void onPageSelected(int position)
    {
        updateIndicator(position);
        currentPage = position;
    }
    
    /**
     * Back is consumed by returning true, so the activity is not finished; the user must confirm
     * in the dialog instead. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Confirming ends the whole process through its own pid rather than finishing the activity,
     * while cancelling only dismisses the dialog. The dialog is shown first and its three text
     * views are then looked up in the content set just before.
     */
    private void showExitDialog()
    {
        // The dialog is final so the cancel listener below can dismiss it.
        final Dialog dialog = new Dialog(GuideActivity.this, R.style.myDialog);
        dialog.setContentView(R.layout.common_confirm_dialog);
        dialog.show();
        TextView mCancleTV = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView mSureTV = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView mPromptTV = (TextView) dialog.findViewById(R.id.tv_delete_title);
        
        mSureTV.setText(R.string.s_ok);
        mCancleTV.setText(R.string.s_cancel);
        mPromptTV.setText(R.string.s_exit_message);
        
        mSureTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Process.killProcess(Process.myPid());
            }
        });
        mCancleTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * The routing mirrors LoadActivity's redirectTask. Not logged in goes to login. Logged in
     * without a lock goes to the main screen. With a lock and fingerprint available, it goes to
     * fingerprint unlock. Otherwise it goes to gesture unlock only when a non-empty username has a
     * stored gesture password, and to the main screen if not. Example: logged in, lock on, no
     * fingerprint, and a stored gesture for the user leads to GestureUnlockActivity with
     * EXTRA_FROM_LAUNCH set to true.
     */
    private void enterMain()
    {
        // 检查是否已登录 
        if (UserSession.getInstance().isLoggedIn()) {
            if (UserSession.getInstance().isLockEnabled()) {
                if (AppUtils.isFingerprintAvailable()) {
                    Map<String, Serializable> extras = new HashMap<>();
                    extras.put(Constants.EXTRA_FROM_LAUNCH, true);
                    ActivityUtils.startActivityWithExtras(this, FingerprintUnlockActivity.class, true, extras);
                } else {
                    String username = UserSession.getInstance().getUsername();
                    if (!TextUtils.isEmpty(username)) {
                        AppPreferences appPreferences = new AppPreferences(GuideActivity.this);
                        String gesturePassword = appPreferences.getGesturePassword(username);
                        if (!TextUtils.isEmpty(gesturePassword)) {
                            Map<String, Serializable> extras = new HashMap<>();
                            extras.put(Constants.EXTRA_FROM_LAUNCH, true);
                            ActivityUtils.startActivityWithExtras(GuideActivity.this, GestureUnlockActivity.class, true, extras);
                        } else {
                            ActivityUtils.startActivity(GuideActivity.this, MainActivity.class, true);
                        }
                    } else {
                        ActivityUtils.startActivity(GuideActivity.this, MainActivity.class, true);
                    }
                }
            } else {
                ActivityUtils.startActivity(this, MainActivity.class, true);
            }
        }else {
            ActivityUtils.startActivity(this, LoginManagerActivity.class, true);
        }
        
        // The slide transition is applied after whichever start was chosen above.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    
    /**
     * Touches are watched at the activity level, ahead of the ViewPager, so a drag past the last
     * page can be acted on even though the pager has nowhere further to scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference for measuring how far the finger has moved
                // left.
                touchStartX = ev.getX();
                break;
            
            case MotionEvent.ACTION_MOVE:
                // 最后一页向左滑动超过100像素时进入主界面
                if (currentPage == 2 && ev.getX() < touchStartX && touchStartX - ev.getX() > 100)
                {
                    enterMain();
                    // No later move of this gesture passes the check until the next down.
                    touchStartX = Float.NaN;
                    // Returning true keeps this move event from reaching the pager.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Starts at 0, matching the page the pager opens on, and is updated only by onPageSelected.
     */
    int currentPage;
    float touchStartX;
    ViewPager viewPager;
    View page1, page2, page3;
    ArrayList<View> pageViews;
    ImageView radio1, radio2, radio3;
    TableRow tableRow;
    
    /**
     * The adapter is created as a field before onCreate, which works because its methods read
     * pageViews only when the pager calls them after setAdapter.
     */
    PagerAdapter pagerAdapter = new PagerAdapter()
    {
        @Override
        public int getCount()
        {
            return pageViews.size();
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The page is found again by position in pageViews and not through the passed object;
            // both are the same view.
            container.removeView(pageViews.get(position));
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as the key, so identity is enough to
            // match them.
            return view == object;
        }
    };
}
