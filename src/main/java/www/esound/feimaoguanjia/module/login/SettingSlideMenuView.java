/*
 * Side menu panel. It inflates the menu layout, registers itself as the click listener on each of
 * its thirteen rows, and forwards every row click to one external listener. setOnClickListener is
 * overridden to store that listener instead of attaching it to the frame, so callers receive the
 * row view and tell rows apart by its id.
 */
package www.esound.feimaoguanjia.module.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import www.esound.feimaoguanjia.R;

/**
 * 侧滑菜单
 */
public class SettingSlideMenuView extends FrameLayout implements View.OnClickListener {
    /**
     * Receives every row click. It must be set through setOnClickListener before a row is tapped,
     * because onClick calls it directly.
     */
    public View.OnClickListener clickListener;

    public SettingSlideMenuView(Context context) {
        super(context);
        initView();
    }

    public SettingSlideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingSlideMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent and added afterwards with addView, so the root's own
        // layout_width and layout_height are not applied and FrameLayout's default parameters are
        // used.
        View mMainContain = inflate(getContext(), R.layout.main_slide_view, null);
        mMainContain.findViewById(R.id.ly_header_view).setOnClickListener(this);//头部
        mMainContain.findViewById(R.id.ly_camera_roll).setOnClickListener(this);//相册
        mMainContain.findViewById(R.id.ly_message).setOnClickListener(this);//消息
        mMainContain.findViewById(R.id.ly_cloud_service).setOnClickListener(this);//云服务
        mMainContain.findViewById(R.id.ly_order).setOnClickListener(this);//订单
        mMainContain.findViewById(R.id.ly_forum).setOnClickListener(this);//论坛
        mMainContain.findViewById(R.id.ly_mall).setOnClickListener(this);//商场
        mMainContain.findViewById(R.id.ly_customer_service).setOnClickListener(this);//客服中心
        mMainContain.findViewById(R.id.ly_faq).setOnClickListener(this);//常见问题
        mMainContain.findViewById(R.id.ly_setting).setOnClickListener(this);//设置
        mMainContain.findViewById(R.id.ly_add_device).setOnClickListener(this);//添加设备
        mMainContain.findViewById(R.id.ly_sign_out).setOnClickListener(this);//退出登录
        mMainContain.findViewById(R.id.ly_help_info).setOnClickListener(this);//帮助信息
        addView(mMainContain);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }


    @Override
    public void onClick(View v) {
        // Passes the clicked row view on unchanged.
        clickListener.onClick(v);

    }
}
