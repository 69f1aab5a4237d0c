/*
 * Grid menu of school information entries built with a SimpleAdapter over lstImageItem.
 * loadGridData fills five default entries and updateGridData fills six, the sixth using
 * student_info_icon; both set isDefaultPage, notify the adapter and then post a content request
 * whose response goes to ParseXml. A click on a cell goes through ItemClickListener to the
 * registered OnClickItemInterface with a grid id, an inner page id and a one-based index. The
 * constructor already calls loadGridData, so the first request starts before any listener can be
 * set.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.ParseXml;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolInfoView extends LinearLayout implements View.OnClickListener {
	private GridView mGridview;
	private SimpleAdapter simAdapter;
	private LoadView mLoadView;
	private boolean isDefaultPage;
	/**
	 * Image and title arrays are paired by index, so each update pair and each default pair must
	 * keep the same length and order; the loops run to the image array's length, and a shorter
	 * title array would throw ArrayIndexOutOfBoundsException.
	 */
	private int[] updateGridImgIdArray = { R.drawable.latest_news_icon, R.drawable.calendar_icon,R.drawable.activity_album_icon,R.drawable.homepage_icon,R.drawable.contact_us_icon, R.drawable.student_info_icon };  
	private int[] defaultGridImgIdArray = { R.drawable.latest_news_icon, R.drawable.calendar_icon,R.drawable.activity_album_icon,R.drawable.homepage_icon,R.drawable.contact_us_icon };  
	private String[] updateGridTitleArray = {"特別事項","校曆表","活動速報","學校網頁","聯絡我們","學生資料"};
	private String[] defaultGridTitleArray = {"特別事項","校曆表","活動速報","學校網頁","聯絡我們"};
	/**
	 * This is the adapter's backing list; it is cleared and refilled in place rather than
	 * replaced, because the SimpleAdapter keeps a reference to this same list.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>(); 
	public SchoolInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SchoolInfoView(Context context) {
		super(context);
		initView(context);

	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_schoolinfo, this, true);
		
		mGridview = (GridView) findViewById(R.id.gridview);
		// Keys ItemImage and ItemText map in order to the ItemImage and ItemText views of
		// gridview_item, and the integer stored under ItemImage is used as a drawable resource id.
		simAdapter = new 
				SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(),
          		lstImageItem, 
          		R.layout.gridview_item, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });  
		mGridview.setAdapter(simAdapter);
		mGridview.setOnItemClickListener(new ItemClickListener());  	
		
		loadGridData();
	}
	
	
	public void loadGridData() {
		isDefaultPage = true;
		if(lstImageItem!=null){
			lstImageItem.clear();
		}
		for(int i=0;i<defaultGridImgIdArray.length;i++)  
        {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            map.put("ItemImage", defaultGridImgIdArray[i]);//添加图像资源的ID           
            map.put("ItemText", defaultGridTitleArray[i]);//按序号做ItemText  
            lstImageItem.add(map);  
        }  
		// notifyDataSetChanged is needed after changing lstImageItem so the GridView rebuilds its
		// cells from the new entries.
		simAdapter.notifyDataSetChanged();	
		loadHttpData();
	}
	
	public void updateGridData() {
		isDefaultPage = false;
		if(lstImageItem!=null){
			lstImageItem.clear();
		}
		
		for(int i=0;i<updateGridImgIdArray.length;i++)  
        {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            map.put("ItemImage", updateGridImgIdArray[i]);//添加图像资源的ID           
            map.put("ItemText", updateGridTitleArray[i]);//按序号做ItemText  
            lstImageItem.add(map);  
        }  
		simAdapter.notifyDataSetChanged();	
		loadHttpData();
	}
	
	private void loadHttpData() {
		// A new LoadView is created per request, bound to the activity that is current when the
		// request is made.
		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
		
		AsyncHttpClient client = new AsyncHttpClient();

		// The POST carries no parameters; the response is handed to ParseXml and nothing in this
		// view reads a result back or changes the grid.
		client.post("http://school-portal.example/GetContent", new AsyncHttpResponseHandler() {      
	          @Override  
	          public void onSuccess(String response) {  
	              super.onSuccess(response);     
	              SLog.d("AsyncHttpClient-----------------------response----------");
	              ParseXml xml = new ParseXml(response);
	              xml.parseActivitySchoolInfoList();
	          } 
	          @Override 
	          @SuppressLint("NewApi")
	          public void onStart() {  
	        	  super.onStart();
	        	  SLog.d("AsyncHttpClient-----------------------onStart");
	        	  // isDestroyed needs API level 17, hence NewApi; the dialog is only touched while
	        	  // the current activity is neither finishing nor destroyed.
	        	  if (!(ActManager.getInstance().getCurrentActivity().isFinishing()||ActManager.getInstance().getCurrentActivity().isDestroyed())){
	        		  mLoadView.show();
	        	  }
	          }  
	       
	          @Override  
	          @SuppressLint("NewApi")
	          public void onFinish() {     
	              super.onFinish(); 
	              SLog.d("AsyncHttpClient-----------------------onFinish");
	              if (!(ActManager.getInstance().getCurrentActivity().isFinishing()||ActManager.getInstance().getCurrentActivity().isDestroyed())){
	            	  mLoadView.dismiss();
	              }
	          } 
	          @SuppressLint("NewApi")
			@Override
	          public void onFailure(Throwable e, String response) {  
	              // On failure the grid keeps its static entries, and only the log and the dialog
	              // change.
	              SLog.e("AsyncHttpClient-----------------------onFailure--------------" + e);
	              if (!(ActManager.getInstance().getCurrentActivity().isFinishing()||ActManager.getInstance().getCurrentActivity().isDestroyed())){
	            	  mLoadView.dismiss();
	              }
	          }  
	      }); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		default:
			break;
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener  
    {  
    public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened  
            View view,//The view within the AdapterView that was clicked  
            int pos,//The position of the view in the adapter  
            long id) //The row id of the item that was clicked  
        {   
    	SLog.i("position========================"+pos+"============clickListener==========="+clickListener);
    	// isDefaultPage picks the table: both send the same ids for positions 0 to 4, only the
    	// six-item layout maps position 5 to the student info ids, and any other position does
    	// nothing.
    	if(isDefaultPage){
    		switch (pos) {
    		case 0:
    			// The third argument is the one-based position; for example the first cell at pos
    			// 0 sends 1.
    			clickListener.clickEvent(Constants.GRID_LATESTNEWS, Constants.GRID_LATESTNEWS_INNER_LIST, pos+1);
        		break;

    		case 1:
    			clickListener.clickEvent(Constants.GRID_CALENDAR, Constants.GRID_CALENDAR_INNER_DETAIL, pos+1);
    			break;
    			
    		case 2:
    			clickListener.clickEvent(Constants.GRID_EVENTREVIEW, Constants.GRID_EVENTREVIEW_INNER_LIST, pos+1);
    			break;
    			
    		case 3:
    			clickListener.clickEvent(Constants.GRID_WEB, Constants.GRID_WEB_INNER_WAP, pos+1);
    			break;
    			
    		case 4:
    			clickListener.clickEvent(Constants.GRID_CONSTRACT, Constants.GRID_CONSTRACT_INNER_DETAIL, pos+1);
    			break;
    		default:
    			break;
    		}
    	}else{
		switch (pos) {
			
		case 0:
			clickListener.clickEvent(Constants.GRID_LATESTNEWS, Constants.GRID_LATESTNEWS_INNER_LIST, pos+1);
    		break;

		case 1:
			clickListener.clickEvent(Constants.GRID_CALENDAR, Constants.GRID_CALENDAR_INNER_DETAIL, pos+1);
			break;
			
		case 2:
			clickListener.clickEvent(Constants.GRID_EVENTREVIEW, Constants.GRID_EVENTREVIEW_INNER_LIST, pos+1);
			break;
			
		case 3:
			clickListener.clickEvent(Constants.GRID_WEB, Constants.GRID_WEB_INNER_WAP, pos+1);
			break;
			
		case 4:
			clickListener.clickEvent(Constants.GRID_CONSTRACT, Constants.GRID_CONSTRACT_INNER_DETAIL, pos+1);
			break;
		case 5:
			clickListener.clickEvent(Constants.GRID_STUDENT_INFO, Constants.GRID_STUDENT_INFO_INNER_DETAIL, pos+1);
			break;
		default:
			break;
		}
    	}
        }  
    }
	/**
	 * This must be set before any cell is clicked, because onItemClick calls it without a null
	 * check.
	 */
	private OnClickItemInterface clickListener;
	
	public void setOnClickItemInterface(OnClickItemInterface listener) {

		this.clickListener = listener;

	}
}
