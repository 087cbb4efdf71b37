package com.lanrania.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.lanrania.app.activity.LinkActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.constant.Const;
import com.lanrania.app.db.DBUtils;
import com.lanrania.app.entity.MessageReminderEntity;
import com.lanrania.app.fragment.Fragment_Find;
import com.lanrania.app.fragment.Fragment_VentureCC;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.app.utils.LoginSharePreferences;

/**
 * 推送消息: a JPush custom message (EXTRA_EXTRA is a JSON object keyed like MessageReminderEntity,
 * "p_type" one of Const.P_TYPE_* or "join_group"). A link message ("link" key) opens LinkActivity.
 * News, project, person and activity messages raise the Find tab's badges. Every other message is
 * stored as a reminder of the logged-in user and raises the count on the 创投圈 message label.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || extra == null
				|| LoginSharePreferences.getId() == null) {
			return;
		}
		MessageReminderEntity entity = GsonUtils.getInstance().fromJson(extra, MessageReminderEntity.class);
		JpushSp sp = JpushSp.getInstance();
		String type = entity.getP_type();
		if (Const.P_TYPE_LINK.equals(type)) {
			Intent link = new Intent(context, LinkActivity.class);
			link.putExtra("link", GsonUtils.getJSONObject(extra).optString("link"));
			link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(link);
		} else if (Const.P_TYPE_NEWS.equals(type)) {
			MainActivity.num_news++;
			sp.setNewsNotifyNum(sp.getNewsNotifyNum() + 1);
		} else if (Const.P_TYPE_PORIJECT.equals(type)) {
			MainActivity.num_project++;
			sp.setProjectNotifyNum(sp.getProjectNotifyNum() + 1);
		} else if (Const.P_TYPE_PERSION.equals(type)) {
			MainActivity.num_persion++;
			sp.setPersionNotifyNum(sp.getPersionNotifyNum() + 1);
		} else if (Const.P_TYPE_ACTIVITY.equals(type)) {
			MainActivity.num_activity++;
			sp.setActionNotifyNum(sp.getActionNotifyNum() + 1);
		} else {
			entity.setUid(LoginSharePreferences.getId());
			if (entity.getTime() == 0) {
				entity.setTime(System.currentTimeMillis() / 1000);
			}
			new DBUtils(context).insertEntity(entity);
			MainActivity.msg_num++;
			sp.setVentureNotifyNum(sp.getVentureNotifyNum() + 1);
		}
		// 刷新主界面的角标
		if (MainActivity.mainActivity != null) {
			Fragment venture = MainActivity.mainActivity.getSupportFragmentManager().findFragmentByTag("venture");
			if (venture != null) {
				((Fragment_VentureCC) venture).updateMsgUi();
			}
			Fragment find = MainActivity.mainActivity.getSupportFragmentManager().findFragmentByTag("find");
			if (find != null && find.getView() != null) {
				((Fragment_Find) find).refresh();
			}
		}
	}
}
