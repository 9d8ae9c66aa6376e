/*
 * Binds a list of Article objects to ListView rows and turns a tap on a row into an article-detail
 * request. getView inflates or reuses a row, fills in the title, description and cover image, and
 * attaches a click listener that carries the article's ID. The listener posts that ID to the
 * detail endpoint with this adapter as callback, and shows the shared MainTabActivity progress
 * dialog first. RequestComplete hides the dialog, parses the reply with
 * BeanArticle.parseSimpleData and opens AppBroswerActivity with the title, content and ID.
 * RequestError only hides the dialog.
 */
package com.welsanex.app.fun.knowledge.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.fun.knowledge.bean.Article;
import com.welsanex.app.fun.my.bean.BeanArticle;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KnowledgeAdapter extends BaseAdapter implements AsyncRequest 
{
	private LayoutInflater		mLayoutInflater		= null;
	private Context				mContext			= null;
	/**
	 * Held by reference and not copied, so the owning view can append to this same list and then
	 * call notifyDataSetChanged to show the new rows.
	 */
	private ArrayList<Article>	mArrayList			= null;

	public KnowledgeAdapter(Context context, ArrayList<Article> arrayList)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so a ListView can hold this adapter before any articles
		// are set.
		int count = 0;
		if (mArrayList != null && mArrayList.size() > 0)
			count = mArrayList.size();
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the four findViewById
		// lookups run only when a new row is inflated.
		if (convertView == null) 		
		{
			// Inflated with no parent, so the root layout parameters from the XML are not applied
			// at inflate time; the lint warning for this is suppressed above.
			convertView = mLayoutInflater.inflate(R.layout.knowledge_list_item, null);
			holder = new ViewHolder();

			LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.knowledge_list_item_layout);
			ImageView iconImageView = (ImageView) convertView.findViewById(R.id.knowledge_list_item_image);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.knowledge_list_item_title);
			TextView contentTextView = (TextView) convertView.findViewById(R.id.knowledge_list_item_content);

			holder.itemLayout = itemLayout;
			holder.iconImageView = iconImageView;
			holder.titleTextView = titleTextView;
			holder.contentTextView = contentTextView;

			convertView.setTag(holder);
		} 		
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Article item = mArrayList.get(position);
		holder.titleTextView.setText(item.ArticleTitle);		
		holder.contentTextView.setText(item.ArticleDescription);	
		// A fresh listener is set on every bind because a recycled row may have shown another
		// article before. The listener captures only the ID: a row showing ArticleID 57 posts 57
		// when tapped.
		holder.itemLayout.setOnClickListener(new MyViewOnclicklistener(item.ArticleID));
		
		// Setting.getImageUrl turns the Cover value into the URL handed to the image loader, and
		// default_icon_small is passed as the drawable for the loader to use.
		String imageUrl = Setting.getImageUrl(item.Cover);
		UniversalImageLoadTool.disPlay(imageUrl, holder.iconImageView, R.drawable.default_icon_small);

		return convertView;
	}

	static class ViewHolder 
	{
		LinearLayout itemLayout;
		ImageView iconImageView;
		TextView titleTextView;
		TextView contentTextView;
	}
	
    /**
     * Tag sent with each detail request and checked in RequestComplete, so only replies to this
     * request open the browser.
     */
    private static final String REQUEST_DATA = "request_data";
 	 
	class MyViewOnclicklistener implements View.OnClickListener
	{
		int articleID;

		public MyViewOnclicklistener(int id) 
		{		
			articleID = id;
		}

		@Override
		public void onClick(View v) 
		{	
			 // The device ID and article ID go into one JSON object, which is stored under the key
			 // ht in the parameter map given to ApiClient.
			 Map<String, Object> map = new HashMap<String, Object>();
		     JSONObject params = new JSONObject(); 	 
	         try {
	        	 	params.put("DeviceID", Setting.DEVICEID);
	        	 	params.put("ArticleID", articleID);
	        	} catch (Exception e) {
			}
	         map.put("ht", params );
	         
	         // The dialog is shown before posting; RequestError hides it, and RequestComplete
	         // hides it for a reply with the matching tag.
	         MainTabActivity.getInstance().showProgressDialog();
	         ApiClient.http_post_main(Setting.getArticleDetailUrl(), map, null, KnowledgeAdapter.this, REQUEST_DATA,false);
		}	  
	}

	@Override
	public void RequestComplete(Object tag, Object result)
	{
		// For the detail tag the dialog is hidden before parsing, so it closes even when parsing
		// yields no article.
		if (tag.equals(REQUEST_DATA))
		{
			MainTabActivity.getInstance().hideProgressDialog();
			BeanArticle detail = BeanArticle.parseSimpleData((String)result );
			 // A null parse result opens nothing, so the tap ends with the dialog closed and no
			 // new screen.
			 if (detail != null)  
	         {         	                       	
	             String articleContent = detail.ArticleContent;
	        
	             // The browser screen gets the article body as load_data, plus the title and
	             // detail_id, and is started through MainTabActivity's startActivity overload with
	             // true.
	             Intent intent = new Intent(mContext,AppBroswerActivity.class);	        	 
	     		 intent.putExtra("title",detail.ArticleTitle);
	    		 intent.putExtra("load_data",articleContent);	    		 
	    		intent.putExtra("detail_id",detail.ArticleID);
	     		 MainTabActivity.getInstance().startActivity(intent,true);	     		
	         }  
		}
	}

	@Override
	public void RequestError(Object tag, int code, String error)
	{
		MainTabActivity.getInstance().hideProgressDialog();
	}
    
}
