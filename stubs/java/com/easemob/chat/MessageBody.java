// Stand-in for EaseMob chat SDK 2.x (com.easemob.chat.MessageBody): the content of a chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
