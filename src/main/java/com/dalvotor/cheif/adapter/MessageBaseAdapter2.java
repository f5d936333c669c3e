/*
 * Binds a list of MessageInfo chat messages to ListView rows, showing each one either as a server
 * bubble or as a user bubble with a send-status marker. getView inflates message_list_row when no
 * recycled view is given and looks every child up into the shared view fields. It then picks a
 * branch by the message's user id, where "0" means the server. Each branch sets the visibility of
 * both bubbles, avatars and time labels, so a recycled row only shows the side that belongs to its
 * new message. getCount, getItem and getItemId read directly from the list passed to the
 * constructor.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.MessageInfo;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MessageBaseAdapter2 extends BaseAdapter {
	Context context;
	List<MessageInfo> listManager;
	/**
	 * These view fields hold only the children of the row bound most recently; every getView call
	 * overwrites them, so they do not keep per-row state.
	 */
	TextView timeSer;	//服务器发送时间
	TextView timeUser;	//用户发送时间
	TextView username;
	TextView serverName;
	TextView contentSer;
	TextView contentUser;
	RelativeLayout relativeContentSer;
	LinearLayout linearContentUser;
	ImageView imageSer;
	ImageView imageUser;
	ImageView messageStatus;        //判断消息是否发送成功标志
    private ProgressBar mprogressbar;//发布问题中的进度条
	public MessageBaseAdapter2(Context context, List<MessageInfo> objects) {
		super();
		this.context=context;
		listManager=objects;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (listManager == null) {
            listManager = new ArrayList<MessageInfo>();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The context must be an Activity for this cast to succeed, because the inflater is
			// taken from it.
			convertView=((Activity)context).getLayoutInflater().inflate(R.layout.message_list_row, null);
		}
		final MessageInfo mi=listManager.get(position);
		// The preference is read once per row and compared below with the boy string to choose the
		// user avatar.
		String sex = Tools.getPre(context, "sex");  //用于获取用户头像
		timeUser = (TextView) convertView.findViewById(R.id.ListRowTimeUser);
		timeSer = (TextView) convertView.findViewById(R.id.ListRowTimeSer);
		contentSer=(TextView)convertView.findViewById(R.id.ContentSer);
		contentUser=(TextView)convertView.findViewById(R.id.ContentUser);
		relativeContentSer=(RelativeLayout)convertView.findViewById(R.id.RelativeContentSer);
		linearContentUser=(LinearLayout)convertView.findViewById(R.id.LinearContentUser);
		imageSer=(ImageView)convertView.findViewById(R.id.serImage);
		imageUser=(ImageView)convertView.findViewById(R.id.userImage);
		messageStatus=(ImageView)convertView.findViewById(R.id.messageStatus);
		mprogressbar = (ProgressBar) convertView.findViewById(R.id.job_applylist_row_progressBar);
		
		// A user id of "0" marks a message sent by the server; getUserId must not return null
		// here.
		if (mi.getUserId().equals("0")) {
			//服务器发送的消息
			linearContentUser.setVisibility(View.GONE);
			relativeContentSer.setVisibility(View.VISIBLE);
			contentSer.setText(mi.getContent());
			imageUser.setVisibility(View.GONE);
			imageSer.setVisibility(View.VISIBLE);
			imageSer.setImageResource(R.drawable.ic_launcher);
			relativeContentSer.setBackgroundResource(R.drawable.message_ser_talkbg);
			messageStatus.setVisibility(View.GONE);
			timeUser.setVisibility(View.GONE);
			timeSer.setVisibility(View.VISIBLE);
			timeSer.setText(mi.getTime());
		}else {
			// 如果不是服务器发送的消息
			if (mi.getIsUpLoading().compareTo("1") == 0) {
				// 这条消息发送成功
				messageStatus.setVisibility(View.VISIBLE);
				messageStatus.setBackgroundResource(R.drawable.message_status_done);
				mprogressbar.setVisibility(View.GONE);
			}else if (mi.getIsUpLoading().compareTo("2") == 0) {
				// 这条消息正在发送中
				messageStatus.setVisibility(View.GONE);
				mprogressbar.setVisibility(View.VISIBLE);
			}else if (mi.getIsUpLoading().compareTo("3") == 0) {
				// 这条消息发送失败
				messageStatus.setVisibility(View.VISIBLE);
				messageStatus.setBackgroundResource(R.drawable.message_status_fail);
				mprogressbar.setVisibility(View.GONE);
			}
			timeSer.setVisibility(View.GONE);
			linearContentUser.setVisibility(View.VISIBLE);
			relativeContentSer.setVisibility(View.GONE);
			contentUser.setText(mi.getContent());
			imageSer.setVisibility(View.GONE);
			imageUser.setVisibility(View.VISIBLE);
			// Only an exact match with the boy string gives the man avatar; every other stored
			// value falls through to the woman avatar.
			if (sex.compareTo(context.getString(R.string.register_sex_boy))==0) {
				imageUser.setImageResource(R.drawable.head_information_man);
			}else {
				imageUser.setImageResource(R.drawable.head_information_woman);
			}
			linearContentUser.setBackgroundResource(R.drawable.message_user_talkbg);
			timeUser.setVisibility(View.VISIBLE);
			timeUser.setText(mi.getTime());
		}
		return convertView;
	}
	@Override
	public int getCount() {
		return listManager.size();
	}
	@Override
	public Object getItem(int position) {
		return listManager.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when items are inserted or removed.
		return position;
	}
}
