/*
 * Lets the user position an image inside a fixed-size frame and returns the framed bitmap as a
 * saved file. The caller passes "image_uri", "output_width" and "output_height" extras, and init
 * builds a CuterBitmap from them and wires the cancel and use buttons. The use button writes the
 * bitmap to a temp path and returns that path under "data" with RESULT_OK.
 */
package com.core.lib.utils.geneal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.example.cuter.CuterBitmap;
import com.lib.custom.R;

/**
 * An ImageModify
 */
public class AppModifyImageActivity extends BaseFragmentActivity
{
	private CuterBitmap mCuterBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the flag already holds false while the base class's
		// onCreate runs.
		mNeedSwipeBack = false;
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.app_modify_image_activity);
	    
	    init();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back finishes without calling setResult, so the caller sees RESULT_CANCELED.
		finish(true);
	}
	
	private void init()
	{
		String uriString = "";
		int outputWidth = 0, outputHeight = 0;

		Bundle bundle = getIntent().getExtras();
        // Missing extras leave the width and height at 0.
        if (bundle != null)
        {
        	uriString = bundle.getString("image_uri");
        	outputWidth = bundle.getInt("output_width");
        	outputHeight = bundle.getInt("output_height");
        }
        
        // With no image URI nothing is added to the layout and the buttons get no listeners, so
        // only back leaves the screen.
        if (TextUtils.isEmpty(uriString) == false)
        {
	        mCuterBitmap = new CuterBitmap(this);
	        mCuterBitmap.setSource(uriString);
	        mCuterBitmap.setBgColor(Color.BLACK);
	        mCuterBitmap.setBorderColor(Color.WHITE);
	        mCuterBitmap.setBorderSize(2);
			mCuterBitmap.setBorderWH(outputWidth, outputHeight);
	        mCuterBitmap.setMovePic(true);
	        
	        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
	        contentLayout.addView(mCuterBitmap);
	        
	        Button cancelButton = (Button)findViewById(R.id.cancelButton);
	        Button useButton = (Button)findViewById(R.id.useButton);
	        cancelButton.setOnClickListener(mOnClickListener);
	        useButton.setOnClickListener(mOnClickListener);
        }
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			int rid = v.getId();
			if (rid == R.id.cancelButton)
				finish(true);
			else if (rid == R.id.useButton)
			{
				Intent data = new Intent();
				String filePath = SdUtilBase.getTempIconPath(AppModifyImageActivity.this);
				ImageUtilBase.saveImageToSd(mCuterBitmap.getBitmap(), filePath);
				data.putExtra("data", filePath);
				setResult(Activity.RESULT_OK, data);
				finish(true);
			}
		}
    };
}
