/*
 * Callback carrying a list position, an id and a content string.
 */
package com.lanrania.app.subject.listener;

public interface OnRecSubProjectCommentListener {
    void onRecSubComment(int position, String id, String content);
}
