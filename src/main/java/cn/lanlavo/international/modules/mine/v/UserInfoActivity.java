/*
 * Shows the signed-in user's profile as a five-row list plus an avatar, and lets the user edit it.
 * populateInfo rebuilds the row values from UserManager's cached LoginResult in the same order as
 * the titles set in initData, so list positions map straight to fields. Text fields are edited in
 * ModifyInfoActivity and the birthday in a date picker. The avatar goes through CameraPermissions,
 * a camera-or-gallery popup, CropImageActivity and an upload, whose key is sent to the server
 * before the cached profile is updated. Results from these screens come back through
 * onActivityResult, keyed by request code.
 */
package cn.lanlavo.international.modules.mine.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import picker.BirthdayPickerFragment;
import datepicker.DatePickerFragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.UpdateUserInfoEvent;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.modules.mine.adapter.UserInfoAdapter;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import eventbus.EventBusHelper;
import app.util.DensityUtils;
import app.util.FileUtils2;
import app.util.ToastUtils;
import app.config3.AppConstants;
import app.http.ResponseSubscriber;
import app.image.CircleTransform;
import mvp.base.BasePresenter;
import params.ApiPath;
import upload2.ProgressCallback;
import upload2.ProgressDispatcher;
import callback.ResultCallback;
import api.service.UserApi;
import app.session.UserManager;
import osscallback.UploadCallback;
import cn.lanlavo.international.utils.ImageUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserInfoActivity extends MvpActivity {

	private ListView userInfoList;
	/**
	 * Row titles, created only in initData; index i labels itemValues.get(i).
	 */
	private String[] itemTitles = null;
	/**
	 * Row values in title order: nickname, username, sex label, birthday, signature. populateInfo
	 * clears and refills this same list, which is also the list handed to the adapter.
	 */
	private List<String> itemValues = new ArrayList<>();
	private UserInfoAdapter adapter;
	private ImageView avatarView;
	/**
	 * Absolute path of the file the camera was told to write into; read when the TAKE_PICTURE
	 * result arrives, to start cropping.
	 */
	private String capturePath;

	/**
	 * Cached profile copy, reloaded from UserManager by populateInfo and edited in place before
	 * being saved back.
	 */
	private LoginResult loginResult;

	/**
	 * Positions 0, 2 and 4 fall out of the switch and open ModifyInfoActivity with the row's
	 * title, index and current value. Position 1 does so only while the username value is empty.
	 * Position 3 opens the birthday picker instead.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				break;
			case 1:
				String devAlias = itemValues.get(position);
				if (!TextUtils.isEmpty(devAlias)) {
					return;
				}
				break;
			case 3:
				showDatePicker(position);
				return;
			case 4:
				break;
			}
			if (bundle != null) {
				bundle.putString("title", itemTitles[position]);
				bundle.putInt("position", position);
				bundle.putString("devAlias", itemValues.get(position));
				// Request code 36 makes onActivityResult call populateInfo whatever the result
				// code.
				startActivityForResult(ModifyInfoActivity.class, bundle, 36);
			}
		}
		
		// Shows the picker, registers the selection handler, then presets the picker's date from
		// the row's current value.
		private void showDatePicker(final int position) {
			DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(getBaseContext());
			datePickerFragment.showNow(getSupportFragmentManager(), BirthdayPickerFragment.class.getSimpleName());
			datePickerFragment.setOnDateSelectedListener(new DatePickerFragment.DateSelectListener() {
				@Override
				public void onDateSelected(DatePickerFragment pickerFragment, String year, String month, String day) {
					// The parts are joined as the picker supplies them; for example, year "1990",
					// month "5" and day "12" give "1990-5-12".
					String date = year + "-" + month + "-" + day;
					// The row and loginResult.userAge change before the request is sent;
					// UserManager stores the new value only once the server accepts it.
					itemValues.set(position, date);
					adapter.setValues(itemValues);
					pickerFragment.dismiss();
					loginResult.userAge = date;
					progressShow();
					UserApi.updateUserInfo(ApiPath.ageParams(loginResult.userAge), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
						@Override
						public void onError(int userId, String msg) {
							// UI work is skipped when isActivityInactivation returns true.
							if (isActivityInactivation()) {
								return;
							}
							progressHide();
							Toast.makeText(mContext, R.string.personal_information_modify_fail, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onNext(BaseResultEntity<Object> baseResultEntity) {
							if (isActivityInactivation()) {
								return;
							}
							UserManager instance = UserManager.getInstance();
							// Saves the edited copy; populateInfo then reloads it from UserManager
							// and posts UpdateUserInfoEvent.
							instance.saveLoginResult(loginResult);
							populateInfo();
							progressHide();
						}
					}));
				}
			});

			// Starts from today's date via Calendar. A non-empty row value replaces it with its
			// three parts, split on "-" if present and on "/" otherwise; for example, "1990/05/12"
			// gives 1990, 5 and 12. The value needs at least three numeric parts, or the array
			// access or parseInt throws.
			String valueOfBirth = itemValues.get(position);
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (valueOfBirth != null && !valueOfBirth.equals("")){
				String[] birth;
				if (valueOfBirth.contains("-")){
					birth = valueOfBirth.split("-");
				} else {
					birth = valueOfBirth.split("/");
				}
				year = Integer.parseInt(birth[0]);
				month = Integer.parseInt(birth[1]);
				day = Integer.parseInt(birth[2]);
			}

			datePickerFragment.setSelectedDate(String.valueOf(year), String.valueOf(month), String.valueOf(day));
		}
	};

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
	
	@Override
	protected void findViewById() {
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		userInfoList = (ListView) findViewById(R.id.lv_userinfo);
		// The adapter receives itemTitles as it stands at this moment; the array is created only
		// in initData.
		adapter = new UserInfoAdapter(mContext, itemTitles, itemValues);
		userInfoList.setAdapter(adapter);
		// populateInfo also loads loginResult, which the avatar lookup below reads.
		populateInfo();
		String pic = loginResult.pic;
		// With no stored picture URL, no image is requested and the view stays as laid out.
		if (TextUtils.isEmpty(pic)) {
			return;
		}
		// head_default serves as both the placeholder and the error image.
		GlideImageLoader.loadImage(mContext, pic, avatarView, R.drawable.head_default, R.drawable.head_default);
	}

	@Override
	public void finishUI() {
		finish();
	}

	@Override
	protected void initData() {
		((ImageView) findViewById(R.id.iv_complete)).setVisibility(View.GONE);

		setTitle(getString(R.string.personal_info));
		
		itemTitles = new String[] { 
			getString(R.string.nickname),
			getString(R.string.username),
			getString(R.string.sex),
			getString(R.string.birthday),
			getString(R.string.personal_signature)
		};
	}

	@Override
	protected void refreshUI() {
		populateInfo();
	}

	@Override
	protected void setListener() {
		userInfoList.setOnItemClickListener(itemClickListener);
		avatarView.setOnClickListener(avatarClickListener);
	}

	@Override
	protected void setDataToView() {

	}

	@Override
	protected int initLayout() {
		return R.layout.activity_user_info;
	}

	/**
	 * Avatar taps go through CameraPermissions, which calls showAvatarPicker directly or after the
	 * permission is granted.
	 */
	private void onAvatarClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			CameraPermissions.requestCameraPermission(this);
			break;
		}
	}

	/**
	 * Called by CameraPermissions for both kinds of denial.
	 */
	void showCameraDeniedMessage() {
		DialogUtils.showPermissionDeniedDialog(this,
				getString(R.string.permission_denied_camera_dialog_msg));
	}

	private void cropFromUri(Uri uri) {
		int size = 1;
		// Request code 99 brings the crop result back to onActivityResult, which uploads it; both
		// size arguments get the same value.
		startActivityForResult(CropImageActivity.class, CropImageActivity.createUriArgs(uri, true, size, size), 99);
	}

	private void cropFromPath(String path) {
		int size = 1;
		startActivityForResult(CropImageActivity.class, CropImageActivity.createPathArgs(path, true, size, size), 99);
	}

	private void populateInfo() {
		// sex 0 maps to the female label, 1 to the male label and any other value to an empty
		// string. The event posted at the end goes out on every call, so subscribers hear of each
		// refresh of this screen.
		loginResult = UserManager.getInstance().getLoginResult();
		int sex = loginResult.sex;
		String sexString = sex == 0 ? getString(R.string.female) : sex == 1 ? getString(R.string.male) : "";
		itemValues.clear();
		itemValues.add(loginResult.nickName);
		itemValues.add(loginResult.userName);
		itemValues.add(sexString);
		itemValues.add(UserManager.getFirstWord(loginResult.userAge));
		itemValues.add(loginResult.personalSign);
		adapter.setValues(itemValues);
		EventBusHelper.getInstance().post(new UpdateUserInfoEvent());
	}

	/**
	 * Opens a focusable bottom popup with take-photo, gallery and cancel choices. The activity's
	 * background alpha drops to 0.5 while the popup shows, and the dismiss listener sets it back
	 * to 1.0, so every way of closing the popup restores the screen.
	 */
	public void showAvatarPicker(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_avaterpicker, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置屏幕透明度0.0-1.0  1为完全不透明
		DensityUtils.setBackgroundAlpha((Activity)mContext,  0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DensityUtils.setBackgroundAlpha((Activity)mContext,  1.0f);
			}
		});
		view.findViewById(R.id.layout_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The file is named from System.currentTimeMillis() plus ".png". Its path is kept
				// in capturePath because the TAKE_PICTURE handling reads only that path, not the
				// result intent.
				File namePhotoFile = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir,
						String.valueOf(System.currentTimeMillis()).concat(".png"));
				capturePath = namePhotoFile.getAbsolutePath();
				// The camera app gets a content URI under the app's FileProvider authority rather
				// than a file path, and writes the full image there through EXTRA_OUTPUT.
				Uri uri = FileProvider.getUriForFile(mContext, "cn.lanlavo.international.provider", namePhotoFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				// When no app handles ACTION_IMAGE_CAPTURE, the ActivityNotFoundException becomes
				// a toast instead of a crash.
				try {
					startActivityForResult(intent, TAKE_PICTURE);
				} catch (ActivityNotFoundException e) {
					ToastUtils.showText(mContext, UserInfoActivity.this.getString(R.string.does_not_support_camera));
				}
			}
		});
		view.findViewById(R.id.layout_from_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The chosen images come back as PICK_PICTURE, and only the first URI is cropped.
				Intent intent = IntentUtils.getPickImageIntent(1);
				startActivityForResult(intent, PICK_PICTURE);
			}
		});
		view.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Shows the new image at once as a circle in avatarView, bypassing Glide's memory and disk
	 * caches, then uploads the file with the "user-pic" tag. On a result, updateAvatarUrl sends
	 * the new key to the server. Every callback that touches the UI is posted to the main looper
	 * and dropped when isActivityInactivation returns true.
	 */
	private void uploadAvatar(final File file) {
		progressShow();

		Glide.with(this).load(file).skipMemoryCache(true).
				diskCacheStrategy(DiskCacheStrategy.NONE).
				transform(new CircleTransform(mContext)).into(avatarView);
		ImageUploader.upload(file.getPath(), "user-pic", new ProgressCallback(){
			@Override
			public void onComplete() {
				// onComplete hides the progress and shows the avatar-failure toast.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (isActivityInactivation()) {
							return;
						}

						progressHide();
						Toast.makeText(BaseApplication.getInstance(), R.string.thumb_set_fail_please_check_state, Toast.LENGTH_SHORT).show();
					}
				});

			}
			@Override
			public void onResult(String key, String url, String orginalName, String responseJson) {
				updateAvatarUrl(key, url, new UploadCallback() {
					@Override
					public void onFailure(String message) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (isActivityInactivation()) {
									return;
								}

								progressHide();
								Toast.makeText(BaseApplication.getInstance(), R.string.thumb_set_fail_please_check_state, Toast.LENGTH_SHORT).show();
							}
						});
					}
					@Override
					public void onSuccess() {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (isActivityInactivation()) {
									return;
								}

								progressHide();
								EventBusHelper.getInstance().post(new UpdateUserInfoEvent());
								// The temp file is deleted only after the server has accepted the
								// new key; on failure it stays on disk.
								if (file.exists() && file.delete()) {
									LogUtils.debug("avatar file delete success...");
								}
							}
						});
					}
				});
			}

			@Override
			public void onProgress(int progress) {
				// Progress is forwarded to ProgressDispatcher together with this callback.
				ProgressDispatcher.notifyProgress(this, progress);
			}
		});
	}

	/**
	 * Sends the upload key to the server. Only on success is the URL written into UserManager's
	 * cached LoginResult and saved, after which callback.onSuccess runs. Errors pass the server
	 * message to callback.onFailure.
	 */
	public void updateAvatarUrl(final String photoKey, final String photoUrl, final UploadCallback callback){
		UserApi.updateUserInfo(ApiPath.picParams(photoKey), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
			@Override
			public void onError(int userId, String msg) {
				callback.onFailure(msg);
			}

			@Override
			public void onNext(BaseResultEntity<Object> u) {
				LoginResult loginResult = UserManager.getInstance().getLoginResult();
				loginResult.pic = photoUrl;
				UserManager.getInstance().saveLoginResult(loginResult);
				if (callback != null){
					callback.onSuccess();
				}
			}
		}));
	}

	/**
	 * Works in three passes: a city result under code 38 when the result is OK and carries data, a
	 * profile refresh for code 36 on any result, and then the avatar flow for OK results only.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; the city branch also needs a non-null intent.
		if (-1 == resultCode && data != null) {
			if (requestCode == 38) {
				String cityResult = data.getStringExtra("city_name_result");
				String cityCodeResult = data.getStringExtra("city_code_result");
				// Both name and code must be non-empty. loginResult changes first, and is saved to
				// UserManager only after the server accepts the city code.
				if (!TextUtils.isEmpty(cityResult) && !TextUtils.isEmpty(cityCodeResult)){
					loginResult.cityID = cityCodeResult;
					loginResult.cityName = cityResult;
					LogUtils.info("cityResult : " + cityResult);
					LogUtils.info("cityCodeResult : " + cityCodeResult);
					progressShow(getString(R.string.changing));
					UserApi.updateUserInfo(ApiPath.cityParams(cityCodeResult), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
						@Override
						public void onError(int userId, String msg) {
							progressHide();
							Toast.makeText(mContext, R.string.city_information_modify_fail, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onNext(BaseResultEntity<Object> baseResultEntity) {
							progressHide();
							UserManager instance = UserManager.getInstance();
							instance.saveLoginResult(loginResult);
							populateInfo();
						}
					}));

				}
			}
		}
		// Runs even when ModifyInfoActivity was cancelled, so the rows always reflect the cached
		// profile.
		if (requestCode == 36) {
			populateInfo();
		}
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case TAKE_PICTURE:
				// The camera wrote into capturePath, so the result intent is not needed here.
				cropFromPath(capturePath);
				break;
			case PICK_PICTURE:
				if(data != null) {
					ArrayList<Uri> uris = IntentUtils.getResultUris(data);
					// An empty selection starts no crop.
					if(!uris.isEmpty()) {
						cropFromUri(uris.get(0));
					}
				}
				break;
			case 99:
				// Writes AppConstants.thumbnailBitmap into a new timestamp-named temp file and
				// uploads that file.
				File namePhotoFile = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir,
						String.valueOf(System.currentTimeMillis()).concat(".jpg"));
				FileUtils.saveBitmapAsPng(AppConstants.thumbnailBitmap, namePhotoFile);
				uploadAvatar(namePhotoFile);
				break;
			default:
				break;
		}
	}

	/**
	 * Request codes for the camera and gallery results; they share onActivityResult's switch with
	 * 99 for cropping, while 36 for edits and 38 for city are checked above it.
	 */
	private static final int TAKE_PICTURE = 3;
	private static final int PICK_PICTURE = 0;

	/**
	 * Package-private so CameraPermissions can both make the permission request and match its
	 * answer with this code.
	 */
	static final int RC_CAMERA_AND_WRITE_PERMISSION = 49;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The super call runs first; CameraPermissions then ignores any request code other than
		// the camera one.
		CameraPermissions.handlePermissionResult(this, requestCode, grantResults);
	}

	/**
	 * Forwards avatar taps to onAvatarClick, which acts only on the avatar view's id.
	 */
	private View.OnClickListener avatarClickListener = v -> onAvatarClick(v);
}
