/*
 * Shows either work history or education history in one list, never both at once. When the work
 * list is non-null it decides the count, the item lookup and the row text. Otherwise the education
 * list does. Each row shows a name (company or school) and a date range.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrania.app.R;
import com.lanrania.app.entity.EduEntity;
import com.lanrania.app.entity.WorkEntity;
import com.lanrania.app.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;

/** 功能简述: 工作/教育经历adapter
 * */
public class EduAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EduEntity>edus;
    private ArrayList<WorkEntity>works;
	
    /**
     * 教育经历的构造
     * @param context
     * @param works
     * @param edus
     */
	public EduAdapter(Context context, ArrayList<WorkEntity> works,ArrayList<EduEntity>edus) {
		this.context = context;
		this.edus=edus;
		this.works=works;
		Lg.i("0000000000");
	}
	@Override
	public int getCount() {
		// Work entries take precedence. The education list must be non-null whenever the work list
		// is null, because its size is read unguarded.
		return (works==null)?edus.size():works.size();
	}

	@Override
	public Object getItem(int position) {
		// Both entity types are returned through a Serializable cast, whichever list is active.
		return (works==null)?(Serializable)edus.get(position):(Serializable)works.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not consulted. No holder or tag
		// is kept.
		View view=LayoutInflater.from(context).inflate(R.layout.list_item_edu, null);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		TextView tv_date=(TextView) view.findViewById(R.id.tv_date);
		if(works!=null){
			tv_name.setText(works.get(position).getCompany());
			// Start and end are joined with a full-width dash, giving "start－end". A null end
			// prints as "null" because of string concatenation.
			tv_date.setText(works.get(position).getStart_date()+"－"+works.get(position).getEnd_date());
		}else{
			if(edus!=null){
				tv_name.setText(edus.get(position).getSchool());
				tv_date.setText(edus.get(position).getStart_date()+"－"+edus.get(position).getEnd_date());
			}
		}
		return view;
	}

}
