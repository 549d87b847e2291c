/*
 * Full-screen picture viewer that closes on a single tap. It reads a file path and an optional
 * flag from the launching intent. An existing local file is shown directly through xUtils
 * BitmapUtils. Otherwise only the file name is handed to AppendHttp to display. The flag only
 * chooses which placeholder drawables are used while loading and on failure.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.elmelia.tm.R;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.view.MatrixImageView;

import java.io.File;

/**
 * explain:  图片预览
 * 			 用户头像大图点击查看
 */
public class PreviewPictureActivity extends Activity implements MatrixImageView.OnSingleTapListener
{
	

	/**
	 * 默认参数串
	 */
	public static final String INTENT_KEY = "FILE_FULL_NAME";

	/**
	 * The value "FROM_FRIEND" selects the head-picture placeholders; any other value, or none,
	 * uses load_image.
	 */
	public static final String INTENT_FLAG = "FLAG_KEY";
	
	/**
	 * 图片显示控件
	 */
	private MatrixImageView mImageView;

	/**
	 * 位图显示配置
	 */
	private BitmapDisplayConfig bitmapConfig = new BitmapDisplayConfig();

	/**
	 * 位图显示工具
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * 主窗关闭，内存回收
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Drops the view and loader references once the activity is gone.
		mImageView = null;
		bitmapConfig = null;
		bitmapUtils = null;
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window flags and requestWindowFeature must come before setContentView; requesting a
		// feature after content is added throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题

		setContentView(R.layout.activity_previwe);

		super.onCreate(savedInstanceState);

		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews()
	{		
		mImageView = (MatrixImageView) findViewById(R.id.img_preview);

		mImageView.setOnSingleTapListener(this);

		bitmapUtils = StorageUtils.createBitmapUtils(this);		

		try
		{
			Intent i = getIntent();

			String filePath = i.getStringExtra(INTENT_KEY);
			
			String flag=i.getStringExtra(INTENT_FLAG);
			
			if(flag!=null&&flag.equals("FROM_FRIEND")){
				
				bitmapConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.defaultheadpic_small));
				
				bitmapConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.defaultheadpic_small));   
				
			}else{
				
				bitmapConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.load_image));
				
				bitmapConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.load_image));   
			}
			
			// A missing path extra makes filePath null; the resulting exception is caught below
			// and nothing is loaded. An empty path also loads nothing.
			if (filePath.length() > 0)
			{
				File file = new File(filePath);

				if (file.exists())
				{
					bitmapUtils.display(mImageView, filePath, bitmapConfig);
				}
				else
				{
					// Keeps only the last path segment, e.g. "a/b/photo.jpg" gives "photo.jpg".
					String fileName = file.getName();

					AppendHttp fm = new AppendHttp(this);

					fm.displayImage(mImageView, fileName, bitmapUtils, bitmapConfig);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 单击时关闭预览
	 */
	@Override
	public void onSingleTap()
	{
		finish();
	}
}
