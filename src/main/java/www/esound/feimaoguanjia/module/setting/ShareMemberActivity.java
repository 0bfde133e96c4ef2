/*
 * Loads the list of people the current camera is shared with from the cloud into a
 * ShareMemberAdapter, and removes a person when the adapter reports a delete. create picks up the
 * camera, gives the list view an empty adapter and calls loadMembers only when a camera is
 * present. A successful removal reloads the whole list from the cloud instead of editing the rows
 * in place. Both requests show progress first and hide it in their callbacks.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.entity.AccountInfo2;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.setting.adapter.ShareMemberAdapter;
import www.esound.feimaoguanjia.request.RemoveShareMemberRequest;
import www.esound.feimaoguanjia.request.ShareMemberListRequest;

/**
 * The people the camera in attr "global_current_camera" is shared with, from the cloud. Swiping a
 * row open and tapping delete stops sharing with that person.
 */
public class ShareMemberActivity extends BaseActivity implements ShareMemberAdapter.OnMemberDeleteListener {
    /**
     * Null when the attribute is unset. In that case no list request is sent, so the list stays
     * empty and no row can be swiped to delete.
     */
    private CameraDevice camera;
    private ShareMemberAdapter adapter;
    private TextView emptyView;

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(R.layout.activity_share_member);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sda_share_member);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_no_member);
        // The adapter starts with an empty list and uses this activity as its delete listener.
        // Rows appear only after loadMembers succeeds.
        adapter = new ShareMemberAdapter(this, new ArrayList<AccountInfo2>(), this);
        ((ListView) findViewById(R.id.lv_share_member)).setAdapter(adapter);
        // The load is skipped without a camera, because loadMembers reads camera.getMacAddress()
        // while building the request.
        if (camera != null) {
            loadMembers();
        }
    }

    @Override
    protected void releaseResources() {
    }

    private void loadMembers() {
        showProgress();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                // The listener receives a plain Object, and the list request's result is taken as
                // a list of AccountInfo2 accounts.
                @SuppressWarnings("unchecked")
                List<AccountInfo2> members = (List<AccountInfo2>) result;
                adapter.setItems(members);
                // The empty-state text shows only when the cloud returns no members. For example,
                // 0 members gives VISIBLE and 3 members gives GONE.
                emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                hideProgress(null);
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String message) {
                // On failure the rows shown before stay as they are, and the server's message goes
                // to hideProgress.
                hideProgress(message);
            }
        }, new ShareMemberListRequest(camera.getMacAddress())).build());
    }

    @Override
    public void onMemberDelete(AccountInfo2 member) {
        showProgress();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                // Rather than dropping the row locally, the list is fetched again. loadMembers
                // shows progress itself and hides it in its own callbacks.
                loadMembers();
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String message) {
                // The list is left untouched, and a fixed failure string is shown instead of the
                // server's message.
                hideProgress(R.string.sda_share_member_remove_failed);
            }
        }, new RemoveShareMemberRequest(camera.getMacAddress(), member.getUsername())).build());
    }
}
