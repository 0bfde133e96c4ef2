/*
 * Shows saved photos and videos grouped by device, one tab per device plus an optional "All" tab.
 * reloadFiles scans the Image, Video and Esound folders and files each subfolder under the device
 * it matches. setupTabs turns those lists into RollFragments for the pager and opens the tab of
 * the device the user came from. The header toggles a selection mode with a bottom bar for share,
 * delete and select-all, and a confirmed delete rescans and refreshes every tab. A broadcast
 * receiver, registered in create and unregistered in releaseResources, enables the bar buttons and
 * reloads after deletions elsewhere.
 */
package www.esound.feimaoguanjia.module.roll;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.ShareMode;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.FileRecord;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.roll.adapter.RollPagerAdapter;
import www.esound.feimaoguanjia.module.roll.fragment.RollFragment;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.FileUtils;

/**
 * 需要将所有卷的文件列举出来，使用TabLayout分类显示
 */
public class RollActivity extends BaseActivity {

	/**
	 * Filled by ButterKnife.bind in setupViews; the binder assigns these fields directly, so they
	 * cannot be private.
	 */
	@BindView(R.id.navigate_title)	TextView navigate_title;
	@BindView(R.id.btn_navigate_right) View btn_navigate_right;
	@BindView(R.id.tv_navigate_rightselect) TextView tv_navigate_rightselect;
	@BindView(R.id.ly_navigate_rightselect)	View ly_navigate_rightselect;
	@BindView(R.id.tl_roll_option)			TabLayout tl_roll_option;
	@BindView(R.id.viewpager_roll) ViewPager viewpager_roll;

	@BindView(R.id.rl_roll_file_func) RelativeLayout rl_roll_file_func;
	@BindView(R.id.iv_roll_file_share) ImageButton iv_roll_file_share;
	@BindView(R.id.iv_roll_file_delete) ImageButton iv_roll_file_delete;
	@BindView(R.id.tv_roll_file_selectall) TextView tv_roll_file_selectall;
	/**
	 * Category key to that device's files; image lists get video and Esound files appended in the
	 * same list objects, and setupTabs adds an "All" entry pointing at allFiles.
	 */
	private Map<String, ArrayList<FileRecord>> filesByCategory = new LinkedHashMap<>();
	public List<Fragment> fragments = new ArrayList<>();
	/**
	 * Replaced in create with the localized "All" string. It is used both as the tab title
	 * and as that tab's category key.
	 */
	private static String allLabel = "All";
	private RollPagerAdapter pagerAdapter;
	/**
	 * Same keys as filesByCategory but built from the image folder alone into separate lists, so
	 * its list sizes give each tab's photo count.
	 */
	private Map<String, ArrayList<FileRecord>> imageFilesByCategory = new LinkedHashMap<>();
	private int imageCount = 0;			// 照片数量，保存在“全部”标签当中
	private String logTag = "RollActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void create() {
		setContentView(R.layout.roll_activity);
		// Set before setupViews because setupTabs uses it as both a tab title and a map key.
		allLabel = getString(R.string.roll_option_all);
		setupViews();

		// Paired with releaseResources below.
		registerShareDeleteReceiver();
	}

	private void setupViews() {
		// Must run first; every bound view field stays null until this call.
		ButterKnife.bind(this);

		navigate_title.setText(R.string.roll_title);
		btn_navigate_right.setVisibility(View.GONE);
		ly_navigate_rightselect.setVisibility(View.VISIBLE);

		// Files are loaded before the tabs because setupTabs hands these lists to the fragments.
		reloadFiles();
		setupTabs();
	}

	// 重新加载所有文件
	private void reloadFiles() {
		// Clears everything so a reload after a deletion starts from a fresh scan; allFiles is
		// cleared in place because the "All" fragment and map entry hold this same list.
		filesByCategory.clear();
		imageFilesByCategory.clear();
		allFiles.clear();
		tabTitles.clear();
		imageCount = 0;

		String path = AppExecutors.rootDir +File.separator+"Image"+File.separator;
		File imageRoot = new File(path);
		if (imageRoot.exists()) {
			// The image tree is scanned twice into two maps so each gets its own lists; lists in
			// filesByCategory grow later, while those in imageFilesByCategory stay photo-only.
			collectCategoryFiles(imageRoot, filesByCategory);
			collectCategoryFiles(imageRoot, imageFilesByCategory);
		}

		// 计算照片总数
		for (String title : imageFilesByCategory.keySet()) {
			// Runs before the video and Esound scans, so the lists in filesByCategory still hold
			// only image files; e.g. two device folders with 3 and 5 photos give imageCount 8.
			imageCount += filesByCategory.get(title).size();
		}

		path = AppExecutors.rootDir +File.separator+"Video"+File.separator;
		File videoRoot = new File(path);
		if (videoRoot.exists()) {
			// collectCategoryFiles reuses an existing list for a key, so a device's videos join
			// its photos under one category.
			collectCategoryFiles(videoRoot, filesByCategory);
		}

		// Esound files are merged into filesByCategory only, so they are not counted as photos.
		File esoundRoot = new File(AppUtils.getExternalPath("/Esound/") +File.separator);
		if (esoundRoot.exists()) {
			collectCategoryFiles(esoundRoot, filesByCategory);
		}

		// The map was cleared at the start and holds no "All" entry yet, so each file is added
		// once.
		for (String title : filesByCategory.keySet()) {
			ArrayList<FileRecord> files = filesByCategory.get(title);
			allFiles.addAll(files);
		}
	}

	/** * <p>collectCategoryFiles</p> * <p>收集目录的图片和视频文件列表</p> *  */
	private void collectCategoryFiles(File root, Map<String, ArrayList<FileRecord>> destMap) {
		// Returns with destMap unchanged when root is missing, is not a directory, or cannot be
		// listed.
		if (!root.exists() || !root.isDirectory()) {
			return;
		}

		File[] categories = root.listFiles();
		if (categories == null) {
			return;
		}

		for (File category : categories) {
			// 只有目录才符合要求
			if (!category.isDirectory()) continue;

			// 按设备过滤目录，未匹配到设备的目录不显示
			String result = findCategoryName(category.getName().toUpperCase(Locale.US));
			// The folder name was upper-cased with Locale.US before matching, so a lower-case
			// folder still matches a device by MAC address.
			if (TextUtils.isEmpty(result)) continue;

			// 进行分类合并
			ArrayList<FileRecord> images = destMap.get(result);
			// Folders that match the same device merge into one list; FileUtils.collectMediaFiles
			// appends to it, and put stores the list for new keys.
			images = images == null ? new ArrayList<FileRecord>() : images;
			FileUtils.collectMediaFiles(category, images);
			destMap.put(result, images);
		}
	}

	/**
	 * Every file of every category; this same list object is both the "All" tab's data and its map
	 * entry.
	 */
	ArrayList<FileRecord> allFiles = new ArrayList<>();
	/**
	 * Tab titles in fragment order; device tabs show display names, while fragments are keyed by
	 * category name.
	 */
	ArrayList<String> tabTitles = new ArrayList<>();
	/**
	 * Builds one fragment per tab, attaches them to the pager and tab strip, then opens the
	 * current device's tab.
	 */
	private void setupTabs() {
		Collections.sort(allFiles);
		// An "All" tab is added unless the three device lists hold exactly one device in total;
		// e.g. 1 camera, 0 alarms and 0 NVRs give no "All" tab, while 0 devices still get one.
		if(1 != AppExecutors.cameraList.size()+AppExecutors.alarmList.size()+AppExecutors.nvrList.size()){
			RollFragment fragment = new RollFragment();
			fragments.add(fragment);
			fragment.setCategory(allLabel);
			fragment.setFiles(allFiles,imageCount);
			tabTitles.add(allLabel);
			filesByCategory.put(allLabel, allFiles);
		}
		if(filesByCategory != null){
			for(CameraDevice camera:AppExecutors.cameraList){
				// Shared cameras get no tab, which is why the position math below uses
				// countUnsharedCameras.
				if(camera.getShareMode() == ShareMode.SHARED){
					continue;
				}
				// The key tries MAC, then UID, then device name; a device with no files gets an
				// empty list, so its tab still appears.
				String title = getCategoryName(camera);
				ArrayList<FileRecord> files = new ArrayList<FileRecord>();
				if(filesByCategory.get(title) != null){
					files = filesByCategory.get(title);
				}
				RollFragment fragment = new RollFragment();
				fragment.setCategory(title);
				// The photo count comes from the image-only map, or 0 when the device has no image
				// folder.
				fragment.setFiles(files,imageFilesByCategory.get(title)==null?0:imageFilesByCategory.get(title).size());
				fragments.add(fragment);
				tabTitles.add(camera.getDisplayName());
			}

			for(AlarmRecord alarm:AppExecutors.alarmList){
				String title = getCategoryName(alarm);
				ArrayList<FileRecord> files = new ArrayList<FileRecord>();
				if(filesByCategory.get(title) != null){
					files = filesByCategory.get(title);
				}
				RollFragment fragment = new RollFragment();
				fragment.setCategory(title);
				fragment.setFiles(files,imageFilesByCategory.get(title)==null?0:imageFilesByCategory.get(title).size());
				fragments.add(fragment);
				tabTitles.add(alarm.getDisplayName());
			}

			for(NvrDevice nvr:AppExecutors.nvrList){
				String title = getCategoryName(nvr);
				ArrayList<FileRecord> files = new ArrayList<FileRecord>();
				if(filesByCategory.get(title) != null){
					files = filesByCategory.get(title);
				}
				RollFragment fragment = new RollFragment();
				fragment.setCategory(title);
				fragment.setFiles(files,imageFilesByCategory.get(title)==null?0:imageFilesByCategory.get(title).size());
				fragments.add(fragment);
				tabTitles.add(nvr.getDisplayName());
			}


		}
		pagerAdapter = new RollPagerAdapter(getSupportFragmentManager(),fragments,viewpager_roll,tabTitles);
		viewpager_roll.setAdapter(pagerAdapter);
		tl_roll_option.setupWithViewPager(viewpager_roll);

		// 通过反射让每个标签的文字单行显示
        for (int i =0; i < tabTitles.size(); i++) {
			// Reflection reads TabLayout.Tab's private mView and its mTextView to make each title
			// single-line; a failure is printed and that tab keeps its default, while a null tab
			// returns from setupTabs and skips everything after this loop.
			TabLayout.Tab tab = tl_roll_option.getTabAt(i);
			if (tab == null) {
				return;
			}
			try {
				Field viewField = Class.forName(TabLayout.Tab.class.getName()).getDeclaredField("mView");
				viewField.setAccessible(true);
				Field textViewField = Class.forName(viewField.getType().getName()).getDeclaredField("mTextView");
				textViewField.setAccessible(true);
				((TextView)textViewField.get(viewField.get(tab))).setSingleLine();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
        // Scrollable mode lets the row of device tabs grow wider than the screen.
        tl_roll_option.setTabMode(TabLayout.MODE_SCROLLABLE);

		// Share and delete start disabled until the enable broadcast turns them on.
		setShareDeleteEnabled(false);

		// On every page change the shown fragment is marked selected, its selection mode and
		// checks are reset, the bar is hidden, and the header reads "select" again.
		pagerAdapter.setOnFragmentSelectedListener(new RollPagerAdapter.OnFragmentSelectedListener() {
			@Override
			public void onFragmentSelected(Fragment fragment, int position) {
				selectFragment(position);
				if(tv_navigate_rightselect != null){
					if(fragment != null){
						RollFragment rollfragment = (RollFragment)fragment;
						tv_navigate_rightselect.setText(R.string.s_select);
						hideFuncBar();
						rollfragment.setSelectMode(false);
						rollfragment.setAllSelected(false);
					}
				}
			}

		});

		// The device the user came from decides the starting tab; null or any other type leaves
		// the pager on tab 0.
		DeviceItem item = (DeviceItem) ZendevoApplication.getInstance().takeAttribute(Constants.KEY_CURRENT_DEVICE, false);
		AlarmRecord alarmRecord = null;
		CameraDevice cameraDevice = null;
		NvrDevice nvrDevice = null;
		if (item instanceof CameraDevice) {
			cameraDevice = (CameraDevice) item;
		} else if (item instanceof AlarmRecord) {
			alarmRecord = (AlarmRecord) item;
		} else if (item instanceof NvrDevice) {
			nvrDevice = (NvrDevice) item;
		}

		if(cameraDevice != null){
			int i = AppExecutors.cameraList.indexOf(cameraDevice);
			if(i >= 0){
				if(1 > AppExecutors.cameraList.size()+AppExecutors.alarmList.size()+AppExecutors.nvrList.size()){
					return;
				}
				// Shared cameras have no tab, and firstDeviceTab skips the "All" tab when it exists.
				i = countUnsharedCameras(i) + firstDeviceTab();
				// e.g. cameras [A, shared S, B] plus one alarm: B has list index 2,
				// countUnsharedCameras(2) is 1, and adding 1 for "All" gives tab 2, after All (0)
				// and A (1).
				viewpager_roll.setCurrentItem(i);
				selectFragment(i);
			}
		} else if(alarmRecord != null){
			int i = AppUtils.indexOfAlarm(alarmRecord);
			// Alarm tabs come after every unshared camera tab; with cameras [A, shared S, B] and
			// the alarm at index 0, i becomes 2, and the "All" offset makes it 3.
			i = i + countUnsharedCameras(AppExecutors.cameraList.size());
			Logger.info(logTag, "position=" + i);
			if(i >= 0){
				if(1 > AppExecutors.cameraList.size()+AppExecutors.alarmList.size()+AppExecutors.nvrList.size()){
					return;
				}
				viewpager_roll.setCurrentItem(i+firstDeviceTab());
				selectFragment(i+firstDeviceTab());
			}
		} else if(nvrDevice != null){
			int i = AppUtils.indexOfNvr(nvrDevice);
			// NVR tabs come after the unshared cameras and all alarms, since every alarm has a
			// tab.
			i = i + countUnsharedCameras(AppExecutors.cameraList.size()) + AppExecutors.alarmList.size();
			Logger.info(logTag, "position=" + i);
			if(i >= 0){
				if(1 > AppExecutors.cameraList.size()+AppExecutors.alarmList.size()+AppExecutors.nvrList.size()){
					return;
				}
				viewpager_roll.setCurrentItem(i+firstDeviceTab());
				selectFragment(i+firstDeviceTab());
			}
		}
	}

	// Number of cameras before index end that have a tab (shared cameras are skipped).
	private int countUnsharedCameras(int end) {
		// e.g. cameras [A, shared S, B] give 1 for end 2 and 2 for end 3.
		int count = 0;
		for (int k = 0; k < end; k++) {
			if (AppExecutors.cameraList.get(k).getShareMode() != ShareMode.SHARED) {
				count++;
			}
		}
		return count;
	}

	// Position of the first device tab: 0 when no "All" tab exists, otherwise 1.
	private int firstDeviceTab() {
		return 1 == AppExecutors.cameraList.size()+AppExecutors.alarmList.size()+AppExecutors.nvrList.size() ? 0 : 1;
	}

	//选择显示某设备的fragment
	private void selectFragment(int position){
		// Each fragment is told whether it is the shown page; exactly one gets true when position
		// is in range.
		for (int i = 0; i < fragments.size(); i++) {
			RollFragment fragment = (RollFragment) fragments.get(i);
			if(i == position){
				fragment.setPageSelected(true);
			}else{
				fragment.setPageSelected(false);
			}
		}
	}

	// 根据目录名匹配设备，返回分类名，未匹配时返回空串
	private String findCategoryName(String category) {
		// Cameras, then alarms, then NVRs are tried, and the first match wins; MACs are compared
		// ignoring case but UIDs and names exactly, so after the caller's upper-casing those match
		// only when stored in upper case. The device's stored value is returned, not the folder
		// name.
		for (CameraDevice item : AppExecutors.cameraList) {
			if (category.equalsIgnoreCase(item.getMacAddress())) {
				return item.getMacAddress();
			} else if (category.equals(item.getUid())) {
				return item.getUid();
			} else if (category.equals(item.getDeviceName())) {
				return item.getDeviceName();
			}
		}

		for (AlarmRecord item : AppExecutors.alarmList) {
			if (category.equalsIgnoreCase(item.getMac())) {
				return item.getMac();
			} else if (category.equals(item.getUid())) {
				return item.getUid();
			}
		}

		for (NvrDevice item : AppExecutors.nvrList) {
			if (category.equalsIgnoreCase(item.getMac())) {
				return item.getMac();
			} else if (category.equals(item.getUid())) {
				return item.getUid();
			}
		}

		return "";
	}

	/**
	 * Category key for a camera tab: MAC, else UID, else device name, else an empty string.
	 */
	private String getCategoryName(CameraDevice item){
		if(item == null) return "";
		if(!TextUtils.isEmpty(item.getMacAddress())){
			return item.getMacAddress();
		} else if (!TextUtils.isEmpty(item.getUid())){
			return item.getUid();
		} else if (!TextUtils.isEmpty(item.getDeviceName())){
			return item.getDeviceName();
		} else{
			return "";
		}
	}

	/**
	 * Same order for alarms, without the device name fallback.
	 */
	private String getCategoryName(AlarmRecord item){
		if(item == null) return "";
		if(!TextUtils.isEmpty(item.getMac())){
			return item.getMac();
		} else if (!TextUtils.isEmpty(item.getUid())){
			return item.getUid();
		} else{
			return "";
		}
	}

	/**
	 * Same order as for alarms.
	 */
	private String getCategoryName(NvrDevice item){
		if(item == null) return "";
		if(!TextUtils.isEmpty(item.getMac())){
			return item.getMac();
		} else if (!TextUtils.isEmpty(item.getUid())){
			return item.getUid();
		} else{
			return "";
		}
	}

	@OnClick({R.id.btn_navigate_left, R.id.tv_navigate_rightselect,R.id.iv_roll_file_share,R.id.iv_roll_file_delete,R.id.tv_roll_file_selectall})
	public void onClick(View v) {
		// One handler serves all five bound views, told apart by id.
		switch (v.getId()) {
			case R.id.btn_navigate_left:
				finish();
				break;
			case R.id.tv_navigate_rightselect:
				// Tabs are not set up yet, so there is no current fragment to act on.
				if(pagerAdapter == null){
					break;
				}
				RollFragment fragment = (RollFragment) pagerAdapter.getCurrentFragment();
				// Leaving selection mode broadcasts the enable action with no extras, so the
				// receiver reads both flags as false and disables share and delete.
				if (fragment.isSelectMode()) {
					// 取消选择
					sendBroadcast(new Intent("www.esound.feimaoguanjia.action_roll_share_del_enable_received"));
					tv_navigate_rightselect.setText(R.string.s_select);
					hideFuncBar();
				} else {
					// 显示选择
					tv_navigate_rightselect.setText(R.string.s_cancel);
					tv_roll_file_selectall.setText(R.string.s_all_selected);
					showFuncBar();
				}
				// Flipped after the header and bar are updated; checks are cleared on every
				// toggle.
				fragment.toggleSelectMode();
				fragment.setAllSelected(false);
				break;
			case R.id.iv_roll_file_share:
				if (pagerAdapter != null) {
					fragment = (RollFragment) pagerAdapter.getCurrentFragment();
					ArrayList<FileRecord> selectedList = fragment.getSelectedFiles();
					// The current fragment's selection goes to AppUtils.shareFiles; the button
					// itself is only enabled through the broadcast.
					AppUtils.shareFiles(this,selectedList);
				}
				break;
			case R.id.iv_roll_file_delete:
				showDeleteDialog();
				break;
			case R.id.tv_roll_file_selectall:
				// 选择全部或者取消选择的按钮
				if (pagerAdapter != null) {
					fragment = (RollFragment) pagerAdapter.getCurrentFragment();
					fragment.setAllSelected(!fragment.isAllSelected());
					// The label shows what the next tap will do: "none" after selecting all, "all"
					// otherwise.
					if (fragment.isAllSelected()) {
						tv_roll_file_selectall.setText(R.string.s_none_selected);
					} else {
						tv_roll_file_selectall.setText(R.string.s_all_selected);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * * <p>updateSelectAllText</p> * <p>设置全选按钮文字</p> * <p> *  */
	public void updateSelectAllText(boolean selectAll) {
		// Same label rule as the select-all click, for callers that report the fragment's
		// selection state.
		if (selectAll) {
			tv_roll_file_selectall.setText(R.string.s_none_selected);
		} else {
			tv_roll_file_selectall.setText(R.string.s_all_selected);
		}
	}

	private void showFuncBar() {
		if (null == rl_roll_file_func) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(
				RollActivity.this, R.anim.bottom_fade_in);
		rl_roll_file_func.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible as the animation starts so the bar shows while it fades in.
				rl_roll_file_func.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_roll_file_func.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideFuncBar() {
		if (null == rl_roll_file_func) {
			return;
		}
		// Only animates when the bar is on screen; share and delete are disabled either way.
		if (rl_roll_file_func.isShown()){
			Animation anim = AnimationUtils.loadAnimation(
					RollActivity.this, R.anim.bottom_fade_out);
			rl_roll_file_func.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Set to gone only when the fade-out ends, so the animation stays visible.
					rl_roll_file_func.setVisibility(View.GONE);
				}
			});
		}

		setShareDeleteEnabled(false);
	}

	private void showDeleteDialog() {
		// Deletion needs confirmation; cancel only dismisses the dialog.
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.setContentView(R.layout.common_confirm_dialog);
		dialog.show();

		TextView tv_cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
		TextView tv_ok = (TextView) dialog.findViewById(R.id.delete_ok);
		TextView tv_title =  (TextView) dialog.findViewById(R.id.tv_delete_title);
		tv_ok.setText(R.string.s_delete);
		tv_title.setText(R.string.delete_select_items);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (pagerAdapter != null) {
					RollFragment fragment = (RollFragment) pagerAdapter.getCurrentFragment();
					// The order matters: files are deleted, then the folders are rescanned, then
					// every fragment receives the new lists.
					fragment.deleteSelectedFiles();
					reloadFiles();
					refreshFragments();
					// isSelectMode is read before toggleSelectMode, so the header and bar are
					// reset only when the mode was on, and the toggle then turns it off.
					if (fragment.isSelectMode()) {
						tv_navigate_rightselect.setText(R.string.s_select);
						hideFuncBar();
					}

					fragment.setAllSelected(false);
					fragment.toggleSelectMode();
				}
			}
		});
	}

	private void refreshFragments() {
		// reloadFiles cleared the map, so the "All" entry is put back under the same device-count
		// rule as in setupTabs.
		if(1 != AppExecutors.cameraList.size()+AppExecutors.alarmList.size()+AppExecutors.nvrList.size()){
			filesByCategory.put(allLabel,allFiles);
		}
		Collections.sort(allFiles);
		for(Fragment _fragment : fragments){
			RollFragment fragment = (RollFragment) _fragment;
			String title = fragment.getCategory();
			// The "All" tab gets the total photo count; other tabs look up their own count, 0 when
			// missing.
			if(allLabel.equals(title)){
				fragment.setFiles(filesByCategory.get(title),imageCount);
			}else{
				fragment.setFiles(filesByCategory.get(title),imageFilesByCategory.get(title) == null?0:imageFilesByCategory.get(title).size());
			}
			fragment.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(logTag, "rollActivity onDestroy------------------------------------>>>>>>>>>>>>>");
	}

	/**
	 * Handles two actions: the enable action sets share and delete from its extras, each
	 * defaulting to false; the deletion-succeeded action rescans the folders and refreshes every
	 * tab.
	 */
	private BroadcastReceiver shareDeleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an action are ignored.
			if (intent.getAction() != null) {
				String action = intent.getAction();
				if (action.equals("www.esound.feimaoguanjia.action_roll_share_del_enable_received")) {
					boolean share_enable = intent.getBooleanExtra("ROLL_SHARE_ENABLE",
							false);
					boolean delete_enable = intent.getBooleanExtra(
							"ROLL_DELETE_ENABLE", false);
					setShareEnabled(share_enable);
					setDeleteEnabled(delete_enable);
				} else if(action.equals("www.esound.feimaoguanjia.action_roll_del_succ_received")) {
					reloadFiles();
					refreshFragments();
				}
			}
		}
	};

	@Override
	protected void releaseResources() {
		// Undoes the registration made in create.
		unregisterReceiver(shareDeleteReceiver);
	}

	public void registerShareDeleteReceiver() {
		IntentFilter share_delete_filter = new IntentFilter();
		share_delete_filter.addAction("www.esound.feimaoguanjia.action_roll_share_del_enable_received");
		share_delete_filter.addAction("www.esound.feimaoguanjia.action_roll_del_succ_received");
		registerReceiver(shareDeleteReceiver, share_delete_filter);
	}

	private void setShareDeleteEnabled(boolean enable) {
		// The null checks let this run before binding or after unbinding.
		if (null != iv_roll_file_share)
			iv_roll_file_share.setEnabled(enable);
		if (null != iv_roll_file_delete)
			iv_roll_file_delete.setEnabled(enable);
	}

	private void setShareEnabled(boolean enable) {
		if (null != iv_roll_file_share)
			iv_roll_file_share.setEnabled(enable);
	}

	private void setDeleteEnabled(boolean enable) {
		if (null != iv_roll_file_delete)
			iv_roll_file_delete.setEnabled(enable);
	}

}
