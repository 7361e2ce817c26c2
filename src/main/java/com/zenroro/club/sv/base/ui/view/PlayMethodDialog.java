/*
 * Shows a bottom dialog with a ranked list of users from a DailyIncomeResponse, a title, the
 * caller's income and one action button whose label depends on a jump type. The constructor
 * inflates the layout and looks up the views, so showIncomeRank and the setters can be called at
 * any point after construction. The setters return the dialog for chaining. IncomeRankAdapter
 * turns the rank list into rows. The close area dismisses the dialog through onClick.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.DailyIncomeResponse;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.List;

public class PlayMethodDialog extends Dialog implements View.OnClickListener {
	
	private Window window;
	private SharedPrefs preferences;
	private Context context;
	
	private ListView listView;
	private IncomeRankAdapter rankAdapter;
	private DailyIncomeResponse.DaliyIncome dailyIncome;
	private RelativeLayout closeLayout;
	private RelativeLayout playButtonLayout;
	private TextView titleText;
	private TextView methodText;
	private TextView incomeText;
	
	public PlayMethodDialog(Context context) {
		super(context,R.style.msDialogTheme);
		this.context = context;
		initViews();
	}

	/**
	 * Window sizing is skipped when getWindow() returns null, but the view lookups below run in
	 * either case.
	 */
	private void initViews() {
		window = getWindow();
		if(window!=null){
			window.setContentView(R.layout.dialog_playmethod);
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width =(int) ScreenUtils.screenWidth;
			attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(attributes);
		}
		preferences = SharedPrefs.getInstance(context, "file_settings");
		titleText = (TextView) findViewById(R.id.play_bottom_title);
		listView = (ListView)findViewById(R.id.playmethod_list);
		closeLayout = (RelativeLayout)findViewById(R.id.method_colse);
		playButtonLayout = (RelativeLayout)findViewById(R.id.play_method_btn);
		methodText = (TextView)findViewById(R.id.play_method_text);
		incomeText = (TextView)findViewById(R.id.my_method_number);
		
		closeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.method_colse:
			this.dismiss();
			break;

		default:
			break;
		}
		
	}
	/**
	 * A null argument keeps whatever list was shown before. Otherwise each call builds a new
	 * adapter around getRank() and replaces the previous one on the ListView.
	 */
	public void showIncomeRank(DailyIncomeResponse.DaliyIncome dailyIncome){
		if(dailyIncome!=null){
			this.dailyIncome = dailyIncome;
			rankAdapter = new IncomeRankAdapter(context, this.dailyIncome.getRank());
			listView.setAdapter(rankAdapter);
			rankAdapter.notifyDataSetChanged();
		}
	}
	public PlayMethodDialog setBottomTitle(CharSequence title){
		titleText.setText(title);
		return this;
	}
	/**
	 * The listener is set on the whole button layout, not on methodText. The uri_type values live
	 * and livePA each get their own label. Any other non-empty type, an empty type and a null jump
	 * all fall back to the same default label.
	 */
	public PlayMethodDialog setPlayButton(android.view.View.OnClickListener listener,DailyIncomeResponse.Jump jump){
		playButtonLayout.setOnClickListener(listener);
		if(jump!=null && !TextUtils.isEmpty(jump.getUri_type())){
			if("live".equals(jump.getUri_type())){
				methodText.setText("开始直播");
			}else if("livePA".equals(jump.getUri_type())){
				methodText.setText("玩视频Pa");
			}else{
				methodText.setText("开撩学长");
			}
		}else{
			methodText.setText("开撩学长");
		}
		return this;
	}
	/**
	 * The int goes between a fixed prefix and suffix, so 35 is shown as the whole number 35 with
	 * no decimals.
	 */
	public PlayMethodDialog setIncome(int income){
		incomeText.setText("收益："+income+"元");
		return this;
	}
	
	/**
	 * Row adapter over the list it is given. getCount treats a null list as empty, which gives the
	 * ListView zero rows.
	 */
	public class IncomeRankAdapter extends BaseAdapter{
		
		private Context context;
		private List<DailyIncomeResponse.IncomeUser> users;
		
		public IncomeRankAdapter(Context context, List<DailyIncomeResponse.IncomeUser> users) {
			this.users = users;
			this.context = context;
		}

		@Override
		public int getCount() {
			return users!=null?users.size():0;
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled. A row is inflated and its child views cached in a ViewHolder tag only
		 * when convertView is null; otherwise the cached holder is reused. Every value below is
		 * therefore set on each call, so that nothing stays behind from the row that used the view
		 * before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.playmethod_list_item_layout, null);
				holder.rankIcon = (ImageView)convertView.findViewById(R.id.leftplay_ico);
				holder.avatar = (ImageView)convertView.findViewById(R.id.play_list_item_appface_icon);
				holder.nickname = (TextView)convertView.findViewById(R.id.play_list_item_nickname);
				holder.age = (TextView)convertView.findViewById(R.id.play_list_item_age);
				holder.grade = (TextView)convertView.findViewById(R.id.play_list_item_grade);
				holder.affinity = (TextView)convertView.findViewById(R.id.play_list_item_qingmidu);
				holder.profit = (TextView)convertView.findViewById(R.id.play_list_item_profit);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			DailyIncomeResponse.IncomeUser user = users.get(position);
			// Positions 0 and 1 get their own rank icons; position 2 and every later row share the
			// third icon.
			if(position==0){
				holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.play_method_no1));
			}else if(position==1){
				holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.play_method_no2));
			}else{
				holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.play_method_no3));
			}
			String url = user.getAppface();
			// When the URL is null or empty the avatar view shows the default image.
			if (url != null && url.length() > 0) {
				CommonUtils.loadAvatar(context, url, R.drawable.default_newblogfaceico, holder.avatar);
			} else {
				holder.avatar.setImageResource(R.drawable.default_newblogfaceico);
			}
			holder.nickname.setText(user.getNickname());
			// Age and level are ints turned into text by concatenation with an empty string,
			// because setText(int) would treat the number as a string resource id.
			holder.age.setText(""+user.getAge());
			holder.grade.setText(""+user.getLevel());
			holder.profit.setText("收益"+user.getCash()+"元");
			return convertView;
		}
		/**
		 * Caches one row's child views so that findViewById runs only when that row is first
		 * inflated.
		 */
		class ViewHolder{
			ImageView rankIcon;
			ImageView avatar;
			TextView nickname;
			TextView age;
			TextView grade;
			TextView affinity;
			TextView profit;
		}
		
	}


}
