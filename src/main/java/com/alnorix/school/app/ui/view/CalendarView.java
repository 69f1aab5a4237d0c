/*
 * Shows a month header with previous/next buttons, a CalendarCell grid and a list of that month's
 * calendar entries, all read from an application-wide cache. loadHttpData downloads the calendar
 * as plain text, parses it into CalendarModel objects, stores them in GlobalApplication and posts
 * to mloadHandler. The handler then runs searchMonthData, loadData and getData on its own thread.
 * getData filters the cache by the month held in calendar and also pushes that month's event and
 * holiday entries into calendarCell. The month buttons move calendarCell and calendar together and
 * then re-read the cache without downloading again.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.DateUtil;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.StringUtil;
import com.alnorix.school.app.xml.model.CalendarArrayModel;
import com.alnorix.school.app.xml.model.CalendarModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class CalendarView extends LinearLayout
{
	private ListView mListView;
	private Button btnPre, btnPro;
	/**
	 * The month on display; the header labels, the filter in getData and the month shown by
	 * calendarCell must move together, so each button click changes calendarCell and this field in
	 * the same handler.
	 */
	private Calendar calendar;
	private int yearIndex, monthIndex;
	private CalendarCell calendarCell;
	private OnClickItemInterface clickListener;
	private Context mContext;
	private StringBuffer buffer;

	public CalendarView(Context context)
	{
		super(context);
		mContext = context;
		initView(context);
	}

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_calendar, this, true);

		mListView = (ListView) findViewById(R.id.calendarlistview);
		btnPre = (Button) findViewById(R.id.btn_pre_month);
		btnPro = (Button) findViewById(R.id.btn_next_month);
		calendarCell = (CalendarCell) findViewById(R.id.view_calendarcell);

		final TextView tvMonth = (TextView) findViewById(R.id.Top_Month);
		final TextView tvYear = (TextView) findViewById(R.id.Top_Year);

		// Starts at the current date; only its month and year are read afterwards.
		calendar = Calendar.getInstance();

		btnPre.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				calendarCell.clickLeftMonth();

				// Calendar.add carries into the year, so going back from January lands on December
				// of the previous year and the year label follows.
				calendar.add(Calendar.MONTH, -1);
				// MONTH is zero-based, hence the +1 before converting; March gives 2 + 1 = 3.
				tvMonth.setText(String.valueOf(DateUtil.SwitchMonth2Short(calendar.get(Calendar.MONTH) + 1)));
				tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
				// Reads only the cache; changing month never triggers a download.
				searchMonthData();
			}
		});

		btnPro.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				calendarCell.clickRightMonth();

				calendar.add(Calendar.MONTH, +1);
				tvMonth.setText(String.valueOf(DateUtil.SwitchMonth2Short(calendar.get(Calendar.MONTH) + 1)));
				tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
				searchMonthData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});

		tvMonth.setText(String.valueOf(DateUtil.SwitchMonth2Short(calendar.get(Calendar.MONTH) + 1)));
		tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
	}

	@SuppressLint("NewApi")
	public void loadHttpData()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("id", "calendar");
		String url = "http://school-server.example/GetContent/DownloadFile";
		// Posts id=calendar and expects a plain-text body, handled line by line in onSuccess.
		client.post(url, rp,new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response)
			{
				super.onSuccess(response);
				SLog.d("AsyncHttpClient-----------------------response----------");
				
				// Each line is parsed on its own; within a line, fields are separated by ", " and
				// read as date, type, content triples.
				String[] monthArray = response.split("\n");
				
				if (monthArray == null || monthArray.length == 0)
				{
					Message msg = mloadHandler.obtainMessage();
					mloadHandler.sendMessage(msg);
				}
				else
				{
					SLog.d("monthArray---------------" + monthArray.length);
					String[] monthDetail;
					CalendarModel model;
					CalendarArrayModel calendarModel = new CalendarArrayModel();
					List<CalendarModel> calendarArray = new ArrayList<CalendarModel>();
					for (String s : monthArray)
					{
						monthDetail = s.split(", ");
						if (monthArray == null || monthArray.length == 0)
						{
						
						}
						else
						{
							// Integer division drops a trailing partial triple: a line of seven
							// fields gives size 2, so fields 0 to 5 are read and field 6 is
							// ignored.
							int size = monthDetail.length / 3;
							for(int i = 0; i < size * 3; i += 3)
							{
								// A model is made for every triple but kept only when its date
								// field is non-blank after StringUtil.replaceBlank.
								model = new CalendarModel();
								//如果是空内容就不写入
								if (!TextUtils.isEmpty(StringUtil.replaceBlank(monthDetail[i])))
								{
									model.setDate(monthDetail[i]);
									SLog.v(monthDetail[i].length() + "--------------setDate--------------------------" + monthDetail[i]);
									model.setType(monthDetail[i + 1]);
									SLog.v(monthDetail[i].length() + "--------------setType--------------------------" + monthDetail[i + 1]);
									model.setContent(monthDetail[i + 2]);
									SLog.v(monthDetail[i].length() + "--------------setContent--------------------------" + monthDetail[i + 2]);

									calendarArray.add(model);
								}
							}
						}
					}
					SLog.e("calendarArray--------save---------final------------------------" + calendarArray.size());
					calendarModel.setCalendarArray(calendarArray);
					// The parsed list replaces the whole cached calendar; the refresh path reads
					// it from GlobalApplication, not from this callback.
					GlobalApplication.getInstance().setCalendarModel(calendarModel);

					// Refreshing through mloadHandler runs the list and grid update on the
					// handler's thread, after its activity check.
					Message msg = mloadHandler.obtainMessage();
					mloadHandler.sendMessage(msg);
				}
			}

			@Override
			public void onStart()
			{
				super.onStart();
				SLog.d("AsyncHttpClient-----------------------onStart");
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				SLog.d("AsyncHttpClient-----------------------onFinish");
			}

			@Override
			public void onFailure(Throwable e, String response)
			{
				// Failure is only logged; the cache and the list keep their earlier contents.
				super.onFailure(e);
				SLog.e("AsyncHttpClient-----------------------onFailure--------------" + e);
			}
		});
	}

	/**
	 * Created without a Looper, so it is bound to the thread that constructs the view; the refresh
	 * is skipped when ActManager's current activity is finishing or destroyed.
	 */
	private Handler mloadHandler = new Handler()
	{
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			if (!ActManager.getInstance().getCurrentActivity().isFinishing() && !ActManager.getInstance().getCurrentActivity().isDestroyed())
				searchMonthData();
		}
	};

	/**
	 * Reads the named asset in one piece and decodes it as UTF-8; on any exception the stack trace
	 * is printed and an empty string is returned.
	 */
	public String getFromAssets(String fileName)
	{
		String Result = "";
		try
		{
			InputStream in = getResources().getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			in.close();
			Result = EncodingUtils.getString(buffer, "utf-8");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return Result;
	}

	private void searchMonthData()
	{
		//先从application的缓存里读取日历数据
		CalendarArrayModel calendarModel = GlobalApplication.getInstance().getCalendarModel();
		// With no cache, or an empty one, nothing is redrawn, so the list and calendarCell keep
		// what they showed before.
		if (calendarModel != null)
		{
			List<CalendarModel> calendarArray = calendarModel.getCalendarArray();
			if (calendarArray == null || calendarArray.size() == 0)
			{

			}
			else
			{
				loadData();
			}
		}
	}

	public void loadData()
	{
		// A new adapter is built on every call; only the "title" key is bound to a view.
		SimpleAdapter adapter = new SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(),
				getData(), R.layout.listview_item_calendar, new String[] { "title" }, new int[] { R.id.title });
		mListView.setAdapter(adapter);
	}

	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		//先从application的缓存里读取日历数据
		CalendarArrayModel calendarModel = GlobalApplication.getInstance().getCalendarModel();
		List<CalendarModel> calendarArray = null;
		List<CalendarModel> eventArray = new ArrayList<CalendarModel>();
		List<CalendarModel> holoArray = new ArrayList<CalendarModel>();
		if (calendarModel != null)
		{
			calendarArray = calendarModel.getCalendarArray();
			if (calendarArray == null || calendarArray.size() == 0)
			{
				
			}
			else
			{
				SLog.e("calendarArray--------read---------final------------------------" + calendarArray.size());
				for (CalendarModel model : calendarArray)
				{
					SLog.e("calendarArray--------#################---------------------" + model.getContent());
					// Each stored date must be at least seven characters or substring throws. For
					// "2014-03-15" with calendar in March 2014: substring(5, 7) is "03", equal to
					// String.format("%02d", 2 + 1), and substring(0, 5) is "2014-", which contains
					// "2014".
					if (model.getDate().substring(5, 7).equals(String.format("%02d", calendar.get(Calendar.MONTH) + 1))
							&& model.getDate().substring(0, 5).contains(String.valueOf(calendar.get(Calendar.YEAR))))
					{
						//只把含中文的内容加入列表
						if (isChineseByName(model.getContent()) != 0)
						{
							// Reached only when isChineseByName counts at least one matching
							// character; date and type go into the map but are not shown.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", model.getContent());
							map.put("date", model.getDate());
							map.put("type", model.getType());

							list.add(map);
						}
					}
					
					// Events and holidays use the same month test but skip the content check, so
					// an entry can reach calendarCell without appearing in the list; the type must
					// be exactly "event" or "holiday" after replaceBlank.
					if (model.getDate().substring(5, 7).equals(String.format("%02d", calendar.get(Calendar.MONTH) + 1))
							&& model.getDate().substring(0, 5).contains(String.valueOf(calendar.get(Calendar.YEAR)))
							&& StringUtil.replaceBlank(model.getType()).equals("event"))
					{
						eventArray.add(model);
					}
					
					if (model.getDate().substring(5, 7).equals(String.format("%02d", calendar.get(Calendar.MONTH) + 1))
							&& model.getDate().substring(0, 5).contains(String.valueOf(calendar.get(Calendar.YEAR)))
							&& StringUtil.replaceBlank(model.getType()).equals("holiday"))
					{
						holoArray.add(model);
					}
				}
			}
		}
		SLog.e("eventsize-----------------------------" + eventArray.size());
		SLog.e("holosize-----------------------------" + holoArray.size());
		// Also called when there is no cache, and then gets two empty lists.
		calendarCell.setEventAndHoliday(eventArray, holoArray);
		return list;
	}

	public void setOnClickItemInterface(OnClickItemInterface listener)
	{
		clickListener = listener;
	}
	
	/**
	 * Counts the characters of str that fall in the pattern's range. The pattern has no groups, so
	 * groupCount() is 0 and the inner loop adds exactly 1 per match: three such characters return
	 * 3 and none return 0.
	 */
	public static int isChineseByName(String str) 
    { 
        int count = 0; 
        String regEx = "[\\u4e00-\\u9fa5]"; 
        Pattern p = Pattern.compile(regEx); 
        Matcher m = p.matcher(str); 
        while (m.find()) { 
                for (int i = 0; i <= m.groupCount(); i++) { 
                  count = count + 1; 
                } 
           } 
        return count; 
     } 
}
