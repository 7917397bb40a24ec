package com.Zenvora.skinPackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {
	
	private final boolean use_dlg_while_install_launcher = false;
	
	private final String apk_temp_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/temp";
	
    String apkPath = "";
    private AlertDialog mDialog;
    Button apply;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		apply=findViewById(R.id.about);
		apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyTheme();
			}
		});
	}
	
	public void applyTheme(){
		Util.writeSysHothemePackageSetting(this);
		// A null stream means the "fcode" asset could not be opened. In that case there is nothing
		// bundled to install, and the code only tries to launch the launcher.
		InputStream data=openAsset("fcode");
		if (data == null) {
				        try {
        					startActivity();
        				} catch (Exception e) {
        					Toast.makeText(this, com.Zenvora.xiaoxue.R.string.downLoad, Toast.LENGTH_LONG).show();
        					e.printStackTrace();
        				}
        			} else {
        				try { data.close(); } catch (IOException e) { }
        				
        				float version = Float
        						.parseFloat(getString(com.Zenvora.xiaoxue.R.string.app_version));
        				PackageManager pm = getPackageManager();
        				PackageInfo info = null;
        				try {
        					info = pm.getPackageInfo("com.Zenvora.launcher", 0);
        					
        				} catch (PackageManager.NameNotFoundException e) {
        					e.printStackTrace();
        				}
        				if (info == null) {
        					showInstallDlg();
        				} else
        				
        				{
        					// Versions are compared as floats, so "1.10" parses to 1.1 and counts
        					// as lower than "1.9". A versionName that is not numeric makes
        					// parseFloat throw NumberFormatException, which nothing here catches.
        					float cVersion = Float.parseFloat(info.versionName);
        					// An update is offered only when this app's app_version is strictly
        					// greater than the installed launcher's version. Equal versions go
        					// straight to launching.
        					if (version > cVersion) {
        						showUpdateDialog();
        					} else {
        						try {
        							startActivity();
        						} catch (Exception e) {
        							showInstallDlg();
        							e.printStackTrace();
        						}
        					}
        				}
        			}
	}

	private void showInstallDlg() {
		try {
			installAssetApkFile("fcode");
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(MainActivity.this, com.Zenvora.xiaoxue.R.string.downLoad, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Tries three launcher component names in a fixed order, each only after the previous one
	 * threw. The third pairs the first package with the second package's class name. If all three
	 * fail, a bare Exception is thrown, so callers see no cause.
	 */
	public void startActivity() throws Exception{
		// Tries each known launcher package/class combination in turn
		try{
			ComponentName name = new ComponentName("com.Zenvora.launcher",
					"com.Zenvora.launcher.Launcher");
			startActivity(name);
	    } catch (Exception e) {
			try{
			ComponentName name = new ComponentName("com.Zenvora.launcher2",
					"com.Zenvora.launcher2.Launcher");
			startActivity(name);
			}catch(Exception e1){
				try{
					ComponentName name = new ComponentName("com.Zenvora.launcher","com.Zenvora.launcher2.Launcher");
					startActivity(name);
					}catch(Exception e2){
						throw new Exception();
					}
			}
		}
	}
	private void startActivity(ComponentName name) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(name);
		startActivity(intent);

	}
	public void installAssetApkFile(String assetName) throws IOException {
		File apkFile = new File(getFilesDir(), "temp");
		String apkPath = apkFile.getAbsolutePath();
		copyAssetToFile(assetName, apkPath);
		apkFile.setReadable(true, false);
		installApk(apkPath);
	}

	public void installApk(String filename) {
		// Before the install intent fires, this app's package name is written to yoo.log on
		// external storage.
		writePkgToSd(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "yoo.log");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filename),
				"application/vnd.android.package-archive");
		
		startActivity(intent);
	}
	
	private void writePkgToSd(String filePath) {
		try {
		    File file = new File(filePath);
		    if(!file.exists()){
		        file.createNewFile();
		    }
		    FileWriter fw = new FileWriter(file, false);
		    fw.write(getPackageName());
		    fw.flush();
		    fw.close();
		} catch (Exception e) { }
	  }
	private InputStream openAsset(String assetName) {
		AssetManager am = getAssets();
		InputStream is = null;
		try {
			is = am.open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null rather than throwing when the asset is absent. The stream is handed back
		// still open.
		return is;
	}
	private void copyAssetToFile(String assetName, String outputpath)
			throws IOException {
		AssetManager am = getAssets();
		InputStream is = am.open(assetName);
		File f = new File(outputpath);
		FileOutputStream fos = new FileOutputStream(f);
		byte[] buffer = new byte[8192];
		int n;
		// Stops on a zero or negative read count. Neither stream is closed if a read or write
		// throws.
		while ((n = is.read(buffer)) > 0) {
			fos.write(buffer, 0, n);
		}
		is.close();
		fos.close();
	}

	private PopupWindow temp_pw;
	public void showUpdateDialog() {
		View delView = LayoutInflater.from(this).inflate(
				com.Zenvora.xiaoxue.R.layout.popup_del, null);

		LinearLayout del_bg_lay = delView
				.findViewById(R.id.btn_apply);
		Button del_cancel = delView
				.findViewById(com.Zenvora.xiaoxue.R.id.popup_del_cancel);
		del_cancel.setOnClickListener(listener);

		Button del_ok = delView.findViewById(com.Zenvora.xiaoxue.R.id.popup_del_ok);
		del_ok.setOnClickListener(listener);

		temp_pw = new PopupWindow(delView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		del_bg_lay.setBackgroundResource(R.drawable.wallpaper_540_960);

		temp_pw.showAtLocation(apply, Gravity.CENTER, 0, 0);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.Zenvora.xiaoxue.R.id.popup_del_ok:
				showInstallDlg();
				// temp_pw is always non-null here, because this button only exists inside the
				// popup that showUpdateDialog created.
				temp_pw.dismiss();
				break;
			case com.Zenvora.xiaoxue.R.id.popup_del_cancel:
				 if (temp_pw != null) {
		                temp_pw.dismiss();
		         }
				 try {
					startActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cancel skips the update. It still tries to start the current launcher and then
				// closes this screen whether or not that succeeded.
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back first dismisses an open update popup. Only when no popup is showing does it close
		// the activity.
		if(temp_pw==null||!temp_pw.isShowing()){
			finish();
			super.onBackPressed();
		}else{
			temp_pw.dismiss();
		}
	
	}
	
}
