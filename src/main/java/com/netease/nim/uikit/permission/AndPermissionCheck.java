/*
 * Runs permission checks and reports each outcome to the single AndPermissionCheckListener given
 * to the constructor, through onSucceed or onFailed with a request code. checkPermission handles
 * runtime permissions, probing camera and record-audio directly below API 23 and using
 * AndPermission's check-then-request flow otherwise. checkSystemAlertWindowPermission handles the
 * overlay permission, passing to toAndPermissionCheckSystemAlertWindow when FloatWindowManager
 * reports it missing. After a request dialog, the result comes from re-reading the current grant
 * state, not from which library callback fired. Each onFailed call is wrapped so that an exception
 * from the listener turns into a toast.
 */
package com.netease.nim.uikit.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.permission.CameraPermissionChecker;
import com.zenroro.club.sv.utils.permission.RecordAudioPermissionChecker;
import com.zenroro.club.sv.utils.permission.floatwindow.FloatWindowManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndPermissionCheck {

	/**
	 * Receives every result from both check methods; it is set once in the constructor and never
	 * replaced.
	 */
	private AndPermissionCheckListener listener;

	public AndPermissionCheck(@NonNull AndPermissionCheckListener listener){
		this.listener = listener;
	}
	
	/**
	 * 检测危险权限
	 * @param context
	 * @param requestCode 自己的code
	 * @param permissions 权限名称
	 */
	public void checkPermission(@NonNull final Context context, int requestCode, @NonNull final String... permissions){
		// The varargs are copied into a list, and this same list is passed to the listener on both
		// success and failure, whatever permissionList the library reports.
		final List<String> handlerPermissions = new ArrayList<>();
		for (String string : permissions) {
			handlerPermissions.add(string);
		}
		// Below API 23 only camera and record-audio are probed directly; any other permission is
		// reported as granted. The first failed probe stops the loop and calls onFailed with the
		// requested permissions.
		if (Build.VERSION.SDK_INT < 23) {//6.0以下直接检测相机和录音权限
			for (String permission : handlerPermissions) {
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (!CameraPermissionChecker.isGranted(context)) {
                        try {
                            listener.onFailed(requestCode, handlerPermissions);//失败后回调
                        } catch (Exception e) {
                            CommonUtils.showToast(context,"请手动开启相机权限");
                        }
                        return;
                    }
                } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    if (!RecordAudioPermissionChecker.isGranted(context)) {
                        try {
                            listener.onFailed(requestCode, handlerPermissions);//失败后回调
                        } catch (Exception e) {
                            CommonUtils.showToast(context,"请手动开启录音权限");
                        }
                        return;
                    }
                }
            }
            // Also reached when neither camera nor record-audio was requested, so any other
            // permission is reported as granted below API 23.
            listener.onSucceed(requestCode, handlerPermissions);
			return;
		}

		// When the permissions are already held, success is reported at once and no request dialog
		// is shown.
		if(AndPermission.hasPermission(context, permissions)){//是否拥有该权限
			listener.onSucceed(requestCode, handlerPermissions);
		}
		else{
			((Request) AndPermission.with(context)).requestCode(requestCode).permission(permissions).callback(new PermissionListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> permissionList) {
					// Here and in onFailed below, the outcome is decided by hasPermission at
					// callback time, so both callbacks reach the same result for the same state.
					// The requestCode passed on is the library's callback parameter, which shadows
					// the method's own.
					if(AndPermission.hasPermission(context, permissions)){//再次确认该权限
						listener.onSucceed(requestCode, handlerPermissions);
					}else{
						try {
							listener.onFailed(requestCode, handlerPermissions);//失败后回调
						} catch (Exception e) {
							CommonUtils.showToast(context,"请手动开启权限");
						}
					}
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> permissionList) {
					if(AndPermission.hasPermission(context, permissions)){//再次确认该权限
						listener.onSucceed(requestCode, handlerPermissions);
					}else{
						try {
							listener.onFailed(requestCode, handlerPermissions);//失败后回调
						} catch (Exception e) {
							CommonUtils.showToast(context,"请手动开启权限");
						}
					}				
				}
			}).rationale(
					(code, executor) ->
					AndPermission.rationaleDialog(context, executor).show()
			).start();			
		}
	}
	
	/**
	 * Set only in checkSystemAlertWindowPermission and read right away, while the strong context
	 * parameter is still held, so get() is not null at that point.
	 */
	private WeakReference<Context> context;

	/**
	 * 检测悬浮窗权限
	 * @param context
	 * @param requestCode 自己的code
	 */
	public void checkSystemAlertWindowPermission(@NonNull final Context context, int requestCode){		
		List<String> list = new ArrayList<>();
		this.context = new WeakReference<>(context);
		list.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
		// A grant is reported directly; when the permission is missing, it is requested.
		if(FloatWindowManager.getInstance().checkPermission(this.context.get())){
			listener.onSucceed(requestCode, list);
        } else {
			toAndPermissionCheckSystemAlertWindow(context, requestCode);
        }
	}
	
	/**
	 * 检测悬浮窗权限
	 * @param context
	 * @param requestCode 自己的code
	 */
	private void toAndPermissionCheckSystemAlertWindow(@NonNull final Context context, int requestCode){
        // Any exception thrown inside this block, including one from listener.onSucceed on the
        // direct path, ends in the settings dialog below rather than a listener call.
        try {
        	final List<String> handlerPermissions = new ArrayList<>();
             handlerPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
             if(AndPermission.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)){//是否拥有该权限
     			listener.onSucceed(requestCode, handlerPermissions);
     		}else{
     			((Request) AndPermission.with(context)).requestCode(requestCode).permission(Manifest.permission.SYSTEM_ALERT_WINDOW).callback(new PermissionListener() {
     				@Override
     				public void onSucceed(int requestCode, @NonNull List<String> permissionList) {
     					// This re-check uses the app-ops result from isFloatWindowOpAllowed, not
     					// AndPermission.hasPermission, so both callbacks follow the system overlay
     					// setting.
     					if(isFloatWindowOpAllowed(context)){//再次确认该权限
     						listener.onSucceed(requestCode, handlerPermissions);
     					}else{
     						try {
     							listener.onFailed(requestCode, handlerPermissions);//失败后回调
     						} catch (Exception e) {
     							CommonUtils.showToast(context,"请手动开启权限");
     						}
     					}
     				}

     				@Override
     				public void onFailed(int requestCode, @NonNull List<String> permissionList) {
     					if(isFloatWindowOpAllowed(context)){//再次确认该权限
     						listener.onSucceed(requestCode, handlerPermissions);
     					}else{
     						try {
     							listener.onFailed(requestCode, handlerPermissions);//失败后回调
     						} catch (Exception e) {
     							CommonUtils.showToast(context,"请手动开启权限");
     						}
     					}				
     				}
     			}).rationale(
     					(code, executor) -> {
     					// If the op is already allowed when a rationale would be shown, success is
     					// reported and no dialog appears.
     					if (isFloatWindowOpAllowed(context)) {
     						listener.onSucceed(requestCode, handlerPermissions);
     				    } else {
     				    	AndPermission.rationaleDialog(context, executor).show();
     				    }
     					}
     			).start();			
     		}

        	
		} catch (Exception e) {
			   // The fallback dialog asks the user to turn on the overlay permission in the system
			   // settings.
			   AndPermission.defaultSettingDialog(context)
				.setTitle("友好提醒")
				.setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能")
				.setPositiveButton("好，去设置")
				.show();
		}

	}
	
	/**
	 * 获取悬浮窗权限检测
	 * @param context
	 * @return
	 */
	@TargetApi(19)
	public static boolean isFloatWindowOpAllowed(Context context) {
		if (Build.VERSION.SDK_INT >= 19) {
			return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24 
		} else {
			// The mask and the value it is compared with are equal, so this is true exactly when
			// that single bit is set in the application flags; otherwise the method returns false
			// below API 19.
			if ((context.getApplicationInfo().flags & 0x8000000) == 134217728) {
				return true;
			}
		}
		return false;
	}
	
	@TargetApi(19)
	public static boolean checkOp(Context context, int op) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= 19) {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				// Uses the runtime class of the manager, and getDeclaredMethod finds only methods
				// declared on that exact class.
				Class localClass = Class.forName(manager.getClass().getName());
				Method method = localClass.getDeclaredMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
				// Outside a binder call, Binder.getCallingUid returns this process's own uid, so
				// the check is made for this app.
				int property = (Integer) method.invoke(manager, new Object[] { op, Binder.getCallingUid(),context.getPackageName() });

				Log.e("399", " property: "+property);

				return property== AppOpsManager.MODE_ALLOWED;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("399", "Below API 19 cannot invoke!");
		}
		return false;
	}

	/**
	 * onFailed may throw; every call site catches the exception and shows a toast instead.
	 * onSucceed is never wrapped, so an exception it throws reaches the caller, or the settings
	 * dialog in toAndPermissionCheckSystemAlertWindow.
	 */
	public interface AndPermissionCheckListener{
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions);
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) throws Exception;
	}
}
