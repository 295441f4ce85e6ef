/*
 * List adapter that shows contact details, puts a catalog header above the first row of each
 * section, and sends the tapped contact's phone back to the hosting activity. The constructor and
 * setMembers set the displayed list. getView inflates a row or reuses one, decides whether the row
 * shows a header, and binds the name and phone. Sections are keyed on the first character of
 * accountId.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InviteContactAdapter extends BaseAdapter implements SectionIndexer {
	private Activity activity;
	/** 存放存在标识的哈希表 **/
	private Map<String, String> checkStates = new HashMap<>();	//存放每个人元素是否已经勾选的标记
	/** 传递过来的所有条目 **/
	private List<InviteContactDetail> sourceMembers;
    private List<InviteContact>inviteContacts = new ArrayList<>();
	/** 当前适配器需要显示的数据 **/
	private List<InviteContactDetail> members;
	private final String tag = InviteContactAdapter.class.getName();
	/**
	 * sourceMembers and members start as the same list. getCount reads members, so members must be
	 * assigned before the loop. Every phone starts as "N" in checkStates, and the click handler
	 * reads that value only to log it.
	 */
	public InviteContactAdapter(Activity activity,List<InviteContactDetail> members) {
		super();
		this.activity = activity;
		this.sourceMembers = members;
		this.members = members;
		//默认条目是没有选中的
		for(int i=0; i<getCount(); i++) {
			checkStates.put(members.get(i).getPhone(), "N");
		}
	}

	/** 对适配器进行赋值修改引起刷新 **/
	public void setMembers(List<InviteContactDetail> members) {
		// A null list is replaced by an empty one, so getCount and getItem never see null.
		if(members == null){
			this.members = new ArrayList<>();
		}else {
			this.members = members;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		final InviteContactDetail detail = members.get(position);
		// Only a new row inflates the layout and looks up its views. A recycled row reuses the
		// holder stored in its tag, so every view below is reset for each position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_invite_family, null);
			viewHolder.numberView =  convertView.findViewById(R.id.person_number);
			viewHolder.nameView =  convertView.findViewById(R.id.person_name);

			viewHolder.catalogView =  convertView.findViewById(R.id.txt_catalog);
			viewHolder.lineView =  convertView.findViewById(R.id.family_item_line);
			viewHolder.secondLineView =  convertView.findViewById(R.id.family_item_line2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}


		int section = getSectionForPosition(position);
		// A row shows a header only when it is the first row in its section. For example, with
		// accountIds "A1" and "A2", row 1 maps to section 'A', that section starts at row 0, and
		// only row 0 shows the header. The header text is the row's whole accountId.
		if(position == getPositionForSection(section)){

			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(detail.accountId);
			viewHolder.lineView.setVisibility(View.GONE);
			viewHolder.secondLineView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.catalogView.setVisibility(View.GONE);
			viewHolder.lineView.setVisibility(View.VISIBLE);
			viewHolder.secondLineView.setVisibility(View.GONE);
		}
		viewHolder.setPhone(detail.getPhone());
		viewHolder.nameView.setText(detail.getName());
		viewHolder.numberView.setText(detail.getPhone());

		//为每个条目添加点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				//检查当前状态
				String checkState = checkStates.get(detail.getPhone());	//得到当前的勾选状态

				LogUtils.error(tag, "check_state=" + checkState);	//打印输出

				LogUtils.debug(tag, "chouse data :"+detail.getName()+","+detail.getPhone());
                Intent result = new Intent();
                result.putExtra("select_phone_number", detail.getPhone());
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView numberView;
		public TextView nameView;
		public TextView catalogView;
		public View lineView;
		public View secondLineView;
		public void setPhone(String phone) {
		}
	}
	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of accountId's first character, so every row needs a non-empty
		// accountId.
		return  members.get(position).accountId.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans linearly from row 0 and returns -1 when no row's upper-cased first character
		// equals section.
		for (int i = 0; i < getCount(); i++) {

			String accountId = members.get(i).accountId;
			char firstChar = accountId.toUpperCase(Locale.CHINESE).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public Object[] getSections() {
		// Returns an empty array, so no section labels are offered.
		return new Object[0];
	}
}
