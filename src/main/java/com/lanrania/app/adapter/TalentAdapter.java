/*
 * Shows one of two lists in the same two-line row layout: partner entries when parterEntities is
 * non-null, otherwise mark entries. getCount, getItem and getView all check parterEntities first,
 * so a non-null partner list wins even when it is empty. At least one list must be non-null, or
 * getCount throws.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrania.app.R;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.utils.Lg;

import java.util.ArrayList;

public class TalentAdapter extends BaseAdapter {
	private Context                              context;
	private ArrayList<ProjectDetailEntity.ParterEntity> parterEntities;
	private ArrayList<ProjectDetailEntity.MarkEntity>   markEntities;

	public TalentAdapter(Context context, ArrayList<ProjectDetailEntity.ParterEntity> parterEntities, ArrayList<ProjectDetailEntity.MarkEntity> markEntities) {
		this.context = context;
		this.parterEntities = parterEntities;
		this.markEntities = markEntities;
		Lg.i("0000000000");
	}

	@Override
	public int getCount() {
		if (parterEntities == null)
			return markEntities.size();
		else
			return parterEntities.size();
	}

	@Override
	public Object getItem(int position) {
		if (parterEntities == null)
			return markEntities.get(position);
		else
			return parterEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated and its fields looked up on every call; convertView is never
		// reused.
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_edu, null);
		TextView tv_office = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		if (parterEntities != null) {
			// For partners, the name field shows type2 and the date field shows type1 rather than
			// a date.
			tv_office.setText(parterEntities.get(position).getType2());
			tv_date.setText(parterEntities.get(position).getType1());
		} else if (markEntities != null) {
			tv_office.setText(markEntities.get(position).getContent());
			tv_date.setText(markEntities.get(position).getDateline());
		}
		return view;
	}
}
