/*
 * Shows the family list from one FamilyListRequest sent under TAG, with a progress indicator while
 * the request runs. On success the members list is replaced, the empty text is toggled and the
 * adapter is refreshed. On failure a toast shows the server's message or a generic network text.
 * MemberAdapter reads members through getItems, so the activity and the adapter share one list.
 * releaseResources cancels the request by its tag.
 */
package www.esound.feimaoguanjia.module.family;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.userwidget.RowAdapter;
import www.esound.feimaoguanjia.request.FamilyListRequest;
import www.esound.feimaoguanjia.request.TextKeyValue;

/**
 * "My family": the people the user's own devices are shared with, one row per person and
 * device, as the server knows them.
 */
public class MyFamilyActivity extends BaseActivity {

    private static final String TAG = "MyFamilyActivityTag";

    /**
     * This is the adapter's backing list. It only changes in the success callback, and each change
     * is followed by notifyDataSetChanged.
     */
    private final List<TextKeyValue> members = new ArrayList<>();
    private MemberAdapter adapter;

    @Override
    public void create() {
        setContentView(R.layout.activity_my_family);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.main_menu_my_family);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MemberAdapter();
        ((ListView) findViewById(R.id.lv_my_family)).setAdapter(adapter);
        // Progress is hidden in both callbacks, so it ends whichever way the request finishes.
        showProgress();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                hideProgress(null);
                // The list is cleared before the add, so a repeated response replaces the rows
                // instead of adding them again. The response object is expected to be a List of
                // TextKeyValue.
                members.clear();
                members.addAll((List<TextKeyValue>) obj);
                // The empty text shows only when the server returned no members.
                findViewById(R.id.tv_my_family_empty).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
                hideProgress(null);
                // TextUtils.isEmpty covers both a null and an empty message, and either one falls
                // back to network_error.
                Toast.makeText(MyFamilyActivity.this, TextUtils.isEmpty(errorMessage) ? getString(R.string.network_error) : errorMessage,
                        Toast.LENGTH_SHORT).show();
            }
        }, new FamilyListRequest()).build(), TAG);
    }

    @Override
    protected void releaseResources() {
        RequestManager.getInstance().cancelRequest(TAG);
    }

    /**
     * Builds one row per member from item_my_family, with the key as the account and the value as
     * the device.
     */
    private class MemberAdapter extends RowAdapter<TextKeyValue> {

        MemberAdapter() {
            super(R.layout.item_my_family);
        }

        @Override
        protected List<TextKeyValue> getItems() {
            // Returns the live list itself, so the rows follow it after notifyDataSetChanged.
            return members;
        }

        @Override
        protected void bindRow(View row, TextKeyValue member) {
            ((TextView) row.findViewById(R.id.tv_family_account)).setText(member.getKey());
            ((TextView) row.findViewById(R.id.tv_family_device)).setText(member.getValue());
        }
    }
}
