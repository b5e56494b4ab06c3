package com.norritec.more_app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Flattens the sections into one list. Every item is an app row, and the first row of each section
 * also shows the section header.
 */
public class MoreAppListAdapter extends BaseAdapter
{
	ArrayList<MoreAppSection> appSectionList = new ArrayList<MoreAppSection>();
	private LayoutInflater mInflater;
	/**
	 * Shared between calls and replaced on each getItem or getView, so it is only valid right
	 * after the call that set it.
	 */
	IndexPath indexpath = new IndexPath();

	
	public MoreAppListAdapter(Context context, ArrayList<MoreAppSection> array)
	{
		mInflater = LayoutInflater.from(context);
		appSectionList = array;
		
		

		
	}

	/**
	 * Total is the sum of entries across all sections; headers do not count as items.
	 */
	public int getCount()
	{
		int Count = 0;
		for (int i = 0; i < appSectionList.size(); i++)
		{
			Count += appSectionList.get(i).Get_MoreAppArray().size();
		}

		return Count;
	}

	public Object getItem(int position)
	{
		indexpath = MoreAppSection.GetIndexPath(appSectionList, position);

		return appSectionList.get(indexpath.section).Get_MoreAppArray().get(indexpath.row);
	}

	public long getItemId(int position)
	{
		return position;
	}

	static class ViewHolder
	{
		TextView desc_tv, tv_sectionname;
		TextView title_tv;

		ImageView image_iv;
		LinearLayout ll_section, ll_data;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need to reinflate it.
		// We only inflate a new View when the convertView supplied by ListView
		// is null.
		if (convertView == null)
		{
			// Passing null as parent means layout params from the row XML root are not applied.
			convertView = mInflater.inflate(R.layout.moreapp_list_moreapp, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.title_tv = (TextView) convertView.findViewById(R.id.moreapp_title);
			holder.desc_tv = (TextView) convertView.findViewById(R.id.moreapp_desc_tv);
			holder.image_iv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.ll_section = (LinearLayout) convertView.findViewById(R.id.ll_section);
			holder.ll_data = (LinearLayout) convertView.findViewById(R.id.ll_data);
			holder.tv_sectionname = (TextView) convertView.findViewById(R.id.tv_sectionname);

			convertView.setTag(holder);
		}
		else
		{
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		indexpath = MoreAppSection.GetIndexPath(appSectionList, position);
		MoreAppData r = appSectionList.get(indexpath.section).Get_MoreAppArray().get(indexpath.row);

		// Row 0 of each section carries the header. Recycled views must hide it explicitly in the
		// else branch, or a stale header would appear on other rows.
		if (indexpath.row == 0)
		{
			holder.ll_section.setVisibility(View.VISIBLE);
			holder.ll_data.setVisibility(View.VISIBLE);

			holder.title_tv.setText(r.strName);
			holder.desc_tv.setText(r.strDesc);

			holder.image_iv.setImageResource(r.icon_id);

			holder.tv_sectionname.setText(appSectionList.get(indexpath.section).Get_SectionName());
		}
		else
		{
			
			holder.ll_section.setVisibility(View.GONE);
			holder.ll_data.setVisibility(View.VISIBLE);
			
			holder.title_tv.setText(r.strName);
			holder.desc_tv.setText(r.strDesc);

			holder.image_iv.setImageResource(r.icon_id);
		}

		return convertView;
	}
}
