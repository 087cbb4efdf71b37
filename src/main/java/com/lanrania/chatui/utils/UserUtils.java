/*
 * Static helpers resolve a chat user and fill a message sender's avatar view, both reading shared
 * state from the ZibenApp singleton. getUserInfo reads the contact map, and setUserAvatar reads
 * the member map, loading either a remote logo through ImageLoader or a bundled default through
 * Picasso.
 */
package com.lanrania.chatui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.db.model.DbUser;
import com.lanrania.chatui.domain.User;

import java.util.Map;

public class UserUtils {


    /**
     * 根据username获取相应user，昵称设为username
     */
    public static User getUserInfo(String username){
        User user = ZibenApp.getInstance().getContactList().get(username);
        if(user == null){
            user = new User(username);
        }
        
        if(user != null){
            // For a contact found in the list, this overwrites the nick on the stored instance
            // itself.
            user.setNick(username);    
        }
        return user;
    }
    
    /**
     * 设置消息发送者的头像
     */
    public static void setUserAvatar(Context context,String username, EMMessage item, ImageView imageView){
        Map<String ,DbUser> userMap= ZibenApp.getInstance().getMembers();
        // The lookup key is the message sender, not the username argument.
        if(userMap!= null && userMap.containsKey(item.getFrom())){
            String user_nick_logo=userMap.get(item.getFrom()).getMember_logo();
            ImageLoader.getInstance().displayImage("http://images.example/" + user_nick_logo + "!w50", imageView);
        }else{
            //发送者不在成员列表中时加载默认头像
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            // Cancelling first stops an earlier ImageLoader request for this view from replacing
            // the default avatar afterwards.
            Picasso.with(context)
                    .load(R.drawable.icon_project_default_avator)
                    .into(imageView);
        }
    }
    

}
