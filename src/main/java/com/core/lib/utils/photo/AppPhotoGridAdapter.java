/*
 * Backs a photo grid where each cell shows a small thumbnail of a PhotoInfo's file path and, when
 * built with selectDouble, a selection marker. Tapping a cell adds or removes that photo in the
 * shared static AppPhotoGridActivity.mSelectList and records its position in mSelectedPositions,
 * so recycled cells redraw the right state. It also tells the owning grid activity to refresh its
 * title. Selection works only while an AppPhotoFolderActivity instance exists with its own
 * mSelectDouble set, and adding stops at its mMaxSelectPhoto.
 */
package com.core.lib.utils.photo;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lib.custom.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPhotoGridAdapter extends BaseAdapter 
{
	private AppPhotoGridActivity mContext;
	private List<PhotoInfo> mList;
	private LayoutInflater mInflater;
	/**
	 * Holder of the cell being bound right now; every getView call overwrites it, so it means
	 * nothing outside a single call.
	 */
	private ViewHolder viewHolder;
	private boolean mSelectDouble;
	/**
	 * Used as a set of selected positions: only the keys matter, and every value is an empty
	 * string.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Object> mSelectedPositions = new HashMap<Integer, Object>();
	
	
	public AppPhotoGridAdapter( AppPhotoGridActivity context, List<PhotoInfo> list, boolean selectDouble) 
	{
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from( context );
		this.mList = list;
		mSelectDouble = selectDouble;
	}
	
	
	public int getCount() 
	{
		return mList.size();
	}

	
	public Object getItem(int position) 
	{
		return mList.get( position );
	}

	@Override
	public long getItemId( int position ) 
	{
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView( int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		final PhotoInfo photoInfo = mList.get( position );
		
		if( vi == null )
		{
			/**
			 * convertView가 null인 경우에만 inflate하고 find한 view들을 ViewHolder에 보관한다.
			 * null이 아닌 경우 이미 inflate된 view의 ViewHolder를 꺼내 다시 바인딩한다.
			 */
			viewHolder = new ViewHolder();
			vi = mInflater.inflate( R.layout.app_photogrid_item, null);
			
			FrameLayout mainItemLayout = (FrameLayout)vi.findViewById( R.id.mainItemLayout );
			ImageView image = (ImageView)vi.findViewById( R.id.iv_thumbnail );
			ImageView selectPhotoImageView = (ImageView)vi.findViewById( R.id.selectPhotoImageView );
			
			viewHolder.mainItemLayout = mainItemLayout;
			viewHolder.image = image; 
			viewHolder.selectPhotoImageView = selectPhotoImageView;
			
			vi.setTag( viewHolder );
		}
		else 
		{			
			viewHolder = (ViewHolder)vi.getTag();
		}
 
		if( photoInfo != null )
		{
			UniversalImageLoadTool.disPlaySmall( photoInfo.getPath_file(), viewHolder.image, R.drawable.default_icon_small );
		}
		
		if( mSelectDouble )
		{
			viewHolder.selectPhotoImageView.setVisibility(View.VISIBLE);
			// The state is redrawn from the map rather than from the view, because a recycled view
			// may still carry the selected flag of the photo it showed before.
			if( mSelectedPositions.containsKey(position) )
			{
				viewHolder.mainItemLayout.setSelected( true );
			}
			else 
			{
				viewHolder.mainItemLayout.setSelected( false );
			}
		}
		else 
		{
			viewHolder.selectPhotoImageView.setVisibility( View.GONE );
		}
		
		// The position is stored on the view and read back in onClick, so the listener acts on the
		// photo the cell shows now, not the one it showed when the listener was made.
		viewHolder.mainItemLayout.setTag( position );
		viewHolder.mainItemLayout.setOnClickListener( new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				int position = (Integer)v.getTag();
				AppPhotoFolderActivity appPhotoFolderActivity = AppPhotoFolderActivity.getInstance();
				if( appPhotoFolderActivity != null )
				{
					if( appPhotoFolderActivity.mSelectDouble)
					{
						if( !v.isSelected() )
						{
							// A new selection is accepted only below the cap; with a cap of 9 and
							// 9 photos already chosen, tapping an unselected cell does nothing.
							if( AppPhotoGridActivity.mSelectList.size() < appPhotoFolderActivity.mMaxSelectPhoto )
							{
								AppPhotoGridActivity.mSelectList.add( mList.get( position ) );
								mSelectedPositions.put(position, "");
								// updateTopbarTitle gets the state from before the toggle: false
								// when a photo is added, true when one is removed.
								mContext.updateTopbarTitle( v.isSelected() );
								v.setSelected( !v.isSelected() );
							}	
						}
						else 
						{
							// List.remove(Object) drops the first element equal to this PhotoInfo
							// by its equals method.
							AppPhotoGridActivity.mSelectList.remove( mList.get( position ) );
							mSelectedPositions.remove(position);
							mContext.updateTopbarTitle( v.isSelected() );
							v.setSelected( !v.isSelected() );
						}
					}					
				}
			}
		});
		
		return vi;
	}
	
	public class ViewHolder
	{
		public FrameLayout mainItemLayout;
		public ImageView image;
		public ImageView selectPhotoImageView;
	}
}
