/*
 * Runs the leave and absence screens as a ViewFlipper holding a login view, a leave list and a
 * leave detail view, and acts as their click callback. On each click it switches the displayed
 * child, loads that view's data and posts a message to an observer handler taken from
 * GlobalApplication. onCreate wires the views, publishes this activity's two handlers through
 * GlobalApplication and listens for a logout broadcast. onResume registers with GCM and, from the
 * stored user name and role, either asks the user to log in or loads the list. The upload handler
 * lets the user choose a gallery image or a photo, and onActivityResult sends the resulting file
 * path back through GlobalApplication, with isFetchImage keeping onResume from reloading the list
 * meanwhile.
 */
package com.alnorix.school.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.ui.view.AbsLeaveDetailView;
import com.alnorix.school.app.ui.view.AbsLeaveListView;
import com.alnorix.school.app.ui.view.LoginView;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.xml.model.LeaveListModel;
import com.alnorix.school.app.xml.model.LeaveModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AbsenceDealPerformActivity extends Activity implements OnClickItemInterface {
	private LoginView loginView;
	private AbsLeaveListView absLeaveListView;
	private AbsLeaveDetailView absLeaveDetailView;
	private ViewFlipper mViewFlipper;
	private LinearLayout mLoadView;
	
	/**
	 * Set by onActivityResult to the media-store path of a gallery pick or to the fixed camera
	 * file; it becomes null if that file cannot be opened.
	 */
	private String imageFilePath;    //图片路径
	
	/**
	 * Filled in initViewData; clickEvent sends every navigation message to it, so clickEvent
	 * relies on initViewData having run.
	 */
	private Handler mHandler;
	/**
	 * Set true by every activity result, even a cancelled one, and cleared only by the chooser's
	 * third item or the back key; while true, onResume does not reload the list.
	 */
	private boolean isFetchImage; //是否正在获取图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_absence);
		// Views must be found first, because the listeners and configToNextAnim in the next two
		// calls use them.
		findViewsById();
		setViewListener();
		initViewData();
		// Registered once here and removed only in onDestroy, so a logout refreshes the list even
		// while the activity is paused.
		registerReceiver(mLoginOutMessageReceiver, new IntentFilter("ACTION_LOGOUT"));
	}
	
	private void findViewsById() {
		mViewFlipper = (ViewFlipper)findViewById(R.id.absflipperview);
		loginView = (LoginView)findViewById(R.id.view_abslogin);
		absLeaveListView = (AbsLeaveListView)findViewById(R.id.view_absleavelist);
		absLeaveDetailView = (AbsLeaveDetailView)findViewById(R.id.view_absleavedetail);
		mLoadView = (LinearLayout)findViewById(R.id.absenceloadview);
	}
	
	private void setViewListener() {
		loginView.setOnClickItemInterface(this);
		absLeaveListView.setOnClickItemInterface(this);
		absLeaveDetailView.setOnClickItemInterface(this);
	}
	
	private void initViewData() {
		ActManager.getInstance().pushActivity(this);
		
		// Other components reach this activity through these handlers: the upload handler opens
		// the image chooser and the dispatch handler navigates back to the list.
		GlobalApplication.getInstance().setAbsUpLoadHandler(mAbsUploadHandler);
		GlobalApplication.getInstance().setAbsenceDispathHandler(mDispatchHandler);
		mHandler = GlobalApplication.getInstance().getAbsenceObserveHandler();
		// Presets the left-sliding animations so the first switch slides forward.
		configToNextAnim();
		
	}
	
	
	/**
	 * Asks for a GCM registration when none is stored (an empty id), otherwise hands the existing
	 * id to GlobalApplication. It then registers the display-message receiver, guarded by the
	 * app's C2D_MESSAGE permission, so only senders holding it can deliver.
	 */
	private void initGcm() {
		// GCM 
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
           SLog.v("Reg ID : " + regId);
           GlobalApplication.getInstance().setRegId(regId);
        }
        registerReceiver(mHandleMessageReceiver,new IntentFilter("com.alnorix.school.app.DISPLAY_MESSAGE"),
        		getPackageName() + ".permission.C2D_MESSAGE", null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
            // initGcm registers this receiver on every resume, but it can throw before reaching
            // registerReceiver; the catch absorbs the error from unregistering a receiver that was
            // never registered.
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			SLog.v("onCreate==========================");
	        initGcm();
		}catch (UnsupportedOperationException e) {
			SLog.e(e.getMessage());
		}
		
		// An empty stored user name is treated as not logged in.
		String userName = SharePrefUtil.getString("username", ""); // 用户名
		String userRole = SharePrefUtil.getString("userrole", ""); // 角色
		if (TextUtils.isEmpty(userName)) {
			// When the login view is already showing, index 2 is selected directly without a
			// prompt; otherwise the load view covers the content and the dialog asks the user to
			// log in.
			if (!(mViewFlipper.getCurrentView() instanceof LoginView)) {
				mLoadView.setVisibility(View.VISIBLE);
				showDialog();
			} else {
				mLoadView.setVisibility(View.GONE);
				mViewFlipper.setDisplayedChild(2);
			}
		} else {
			// Skipped while an image is being fetched, so returning from the gallery or camera
			// does not reload the list over the view that asked for it.
			if (!isFetchImage) {  //避免影响到设置图片
				// Roles are matched by substring: parent and student both load the list, and any
				// other role, empty included, keeps the load view up and shows a no-permission
				// toast.
				if (userRole.contains("parent")) {
					mLoadView.setVisibility(View.GONE);
					absLeaveListView.loadHttpData();
					
				} else if (userRole.contains("student")) {
					mLoadView.setVisibility(View.GONE);
					absLeaveListView.loadHttpData();
					
				} else {
					mLoadView.setVisibility(View.VISIBLE);
					SToast.getInstance().ToastShort("你所在的組無此權限!");
				}
			}
		}
		// Sent on every resume, whatever the login state.
		Message msg = GlobalApplication.getInstance().getHideRightButton().obtainMessage();
		msg.what = Constants.CONSTRACT_INNER_HIDEBUTTON;
		GlobalApplication.getInstance().getHideRightButton().sendMessage(msg);
	}

	/**
	 * The confirm button does what onResume does when the login view is current: it hides the load
	 * view and shows child 2. Cancel leaves the load view covering the content.
	 */
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你尚未登入");
		builder.setPositiveButton("登入", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mLoadView.setVisibility(View.GONE);
				mViewFlipper.setDisplayedChild(2);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	//GCM消息提醒对话框消息接收
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver(){
		
		public void onReceive(Context context, Intent intent) {
			
			Bundle bd_GCM = intent.getExtras();
			// Only intents carrying extras produce a dialog, which shows the "Message" extra under
			// the app name with a single OK button.
			if(bd_GCM!=null){
				Dialog alertDialog = 
						new AlertDialog.Builder(getParent())
		            .setTitle(getString(R.string.app_name))
		            .setMessage(bd_GCM.getString("Message"))
		            .setIcon(R.drawable.ic_launcher)
		            .setNegativeButton(R.string.ok, null)
		            .create();
					alertDialog.show();
			}
		}
	};
	
	//拍照获取图片
	private void openCamera() {
		// Without EXTRA_OUTPUT the camera returns only a thumbnail bitmap in the "data" extra.
		// onActivityResult saves that bitmap under request code 201.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 201);
	}
	
	/**
	 * Builds a capture intent that makes the camera write its image to the given file's URI
	 * instead of returning a thumbnail.
	 */
	public Intent getTakePickIntent(File f){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));  
		return intent;
	}
	
	//图片从图库中获取
	private void openDefaultPicView() {
		// Picks from the external-storage image collection, where the user's photos are.
		Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
        // The picked content URI comes back under request code 200 and is turned into a path by
        // getPath.
        startActivityForResult(getImageFromGalleryIntent,200);
	}
	
	//选择相册或是拍照获取图片Handler
	private Handler mAbsUploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only ABS_UPLOAD_DIALOG_MESSAGE is handled; other what values are ignored.
			switch (msg.what) {
			case Constants.ABS_UPLOAD_DIALOG_MESSAGE:
				SLog.e("show dialog===========================================");
				AlertDialog.Builder builder = new AlertDialog.Builder(AbsenceDealPerformActivity.this);
				String[] items = {"相冊裏照片","拍照","取消"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                         // 这里item是根据选择的方式
                    	dialog.dismiss();
                        // which indexes the items array: 0 opens the gallery, 1 the camera, and 2
                        // ("cancel") clears isFetchImage.
                        if (which == 0) {
                        	openDefaultPicView();
                        } else if(which == 1){
                        	openCamera();
                        }else{
                        	isFetchImage = false;
                        	return;
                        }
                    }
              });
			builder.show();
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
		// Set before data is checked, so a cancelled pick with null data also leaves the flag true
		// and sends nothing.
		isFetchImage = true;
		if(data!=null){
			Bundle bundle = null;
			if(requestCode==200){
				Uri sourceUri = data.getData();
				imageFilePath = getPath(sourceUri);
			}else if (requestCode==201) {
				
				// Without mounted external storage the camera result is dropped and no path is
				// sent.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   
					SLog.i("SD card is not avaiable/writeable right now.");   
					return;   
				}
				//获取到缩略图
				Bitmap bmp = (Bitmap)data.getExtras().get("data");  
				
				FileOutputStream out = null;   
				//目录文件创建
				File file = new File("/sdcard/Photo/");
				file.mkdirs();
				
				//存储到文件中
				imageFilePath = "/sdcard/Photo/photo.jpg";
				try {   
					out = new FileOutputStream(imageFilePath);   
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);   
				} catch (FileNotFoundException e) {   
					e.printStackTrace();   
					imageFilePath = null;
				} finally {   
					// The stream is flushed and closed before the path is sent, so the full JPEG
					// (quality 100) is on disk when the receiver reads it.
					try {   
						if (out != null) {
							out.flush();   
							out.close();   
						}
					} catch (IOException e) {   
						e.printStackTrace();   
					}   
				}
			}
			SLog.e("---------------------imagePath-----------------------" + imageFilePath);
			// The path travels under the "imageFilePath" key. For any other request code with
			// data, the previous imageFilePath is sent again.
			Message msg = GlobalApplication.getInstance().getAbsUpHandlerCallBack().obtainMessage();
			msg.what = Constants.ABS_UPLOAD_IMAGELIB_MESSAGE;
			bundle = new Bundle();
			bundle.putString("imageFilePath", imageFilePath);
			msg.setData(bundle);
			GlobalApplication.getInstance().getAbsUpHandlerCallBack().sendMessage(msg);
		}
	} 
	
	//返回到图片路径
	public String getPath(Uri uri) { 
	    String [] projection={MediaStore.Images.Media.DATA}; 
	    Cursor cursor = managedQuery(uri, projection, null, null, null); 
	    startManagingCursor(cursor); 
	    int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
	    cursor.moveToFirst(); 
	    return cursor.getString(column_index); 
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity call made in initViewData.
		ActManager.getInstance().popActivity(this);
		
		try {
            unregisterReceiver(mLoginOutMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void clickEvent(int groupType, int childType, int topage) {
		SLog.e("absence--handler-----------clickEvent--------------" + childType);
		configToNextAnim();
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		switch (childType) {
		case Constants.ABSLEAVE_INNER_LEAVELIST:
			msg.what = Constants.ABSLEAVE_INNER_LEAVELIST;
			bundle.putInt("absenceIndex", Constants.ABSLEAVE_INNER_LEAVELIST);
			mViewFlipper.setDisplayedChild(0);
			absLeaveListView.loadHttpData();
			
			Message msgSend = GlobalApplication.getInstance().getBackToHomePageHandler().obtainMessage();
			msgSend.what = 2;
			GlobalApplication.getInstance().getBackToHomePageHandler().sendMessage(msgSend);
			
			break;

		case Constants.ABSLEAVE_INNER_LEAVEDETAIL:
			msg.what = Constants.ABSLEAVE_INNER_LEAVEDETAIL;
			bundle.putInt("absenceIndex", Constants.ABSLEAVE_INNER_LEAVEDETAIL);
			LeaveListModel leaveArrayModel = GlobalApplication.getInstance().getLeaveArrayModel();
	    	if(leaveArrayModel!=null){
	    		List<LeaveModel> leaveArray = leaveArrayModel.getLeaveArray();
	    		// topage must be a valid index into a non-empty leave array; that entry's title is
	    		// sent under "titleabsIndex".
	    		if (leaveArray!=null && leaveArray.size()!=0) {
	    			bundle.putString("titleabsIndex", leaveArray.get(topage).getTitle());
				}
	    	}
			mViewFlipper.setDisplayedChild(1);
			absLeaveDetailView.loadHttpData(topage);
			break;
		}
		SLog.e("absence--handler-----------clickEvent--------------" + msg.what);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void closeCurrentView(int parentPage) {
		
	}
	 
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms is more than 2000 after 0, so it shows the hint and
			// stores 10000. A press at 11500 (1500 later) quits, while one at 12500 (2500 later)
			// shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				SToast.getInstance().ToastShort(R.string.exit_hint);
				exitTime = System.currentTimeMillis();
			} else {
				quiteApp();
			}
			// Returning true consumes the back key, so the default handling never finishes the
			// activity; every back press also clears isFetchImage.
			isFetchImage = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ends every activity tracked by ActManager, then kills this process.
	 */
	private void quiteApp() {
		ActManager.getInstance().popAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
		System.exit(0);
	}
	
	/**
	 * Sets right-sliding animations first so the switch slides backward. Only
	 * ABSLEAVE_INNER_LEAVELIST is handled, doing what clickEvent's list case does apart from the
	 * reload.
	 */
	private Handler mDispatchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			configToPreAnim();
			SLog.e("absence-------------mDispatchHandler--------------" + msg.what);
			switch (msg.what) {
			case Constants.ABSLEAVE_INNER_LEAVELIST:
				mViewFlipper.setDisplayedChild(0);
				
				Message msgSend = GlobalApplication.getInstance().getBackToHomePageHandler().obtainMessage();
				msgSend.what = 2;
				GlobalApplication.getInstance().getBackToHomePageHandler().sendMessage(msgSend);
				break;
			}
		}
	};
	
	private final BroadcastReceiver mLoginOutMessageReceiver = new BroadcastReceiver(){
		
		public void onReceive(Context context, Intent intent) {
			SLog.v("mLoginOutMessageReceiver onReceive");
			// After a logout broadcast the list view reloads its contents.
			absLeaveListView.reloadListView();
		}
	};
	
	/**
	 * Both animation helpers only take effect on the next setDisplayedChild; they reload the
	 * animations from the application context on each call.
	 */
	private void configToNextAnim(){
		 Animation animationFlipIn = AnimationUtils.loadAnimation(GlobalApplication.getInstance().getApplicationContext(), R.anim.slide_left_in);     
		 Animation animationFlipOut = AnimationUtils.loadAnimation(GlobalApplication.getInstance().getApplicationContext(), R.anim.slide_left_out);
		 mViewFlipper.setInAnimation(animationFlipIn);     
		 mViewFlipper.setOutAnimation(animationFlipOut);
	 }
	 
	 private void configToPreAnim(){
		 Animation animationFlipIn = AnimationUtils.loadAnimation(GlobalApplication.getInstance().getApplicationContext(), R.anim.slide_right_in);     
		 Animation animationFlipOut = AnimationUtils.loadAnimation(GlobalApplication.getInstance().getApplicationContext(), R.anim.slide_right_out);
		 mViewFlipper.setInAnimation(animationFlipIn);     
		 mViewFlipper.setOutAnimation(animationFlipOut);
	 }
	 
}
