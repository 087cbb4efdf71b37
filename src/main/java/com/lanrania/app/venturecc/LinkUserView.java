/*
 * Fills a list row's praise and share areas with comma-separated clickable user names followed by
 * a count, using four views found once in the constructor. Both public methods go through
 * showLinkUsers and differ only in the icon and text view they pass.
 */
package com.lanrania.app.venturecc;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrania.app.R;
import com.lanrania.app.entity.VentureSpreadsEntity;
import com.lanrania.app.listener.VentureClickSpan;

import java.util.ArrayList;

/**
 * Shows the praisers and the sharers of one list item as "A, B等2人", each name opening that
 * user. An empty list hides its icon and text.
 */
public class LinkUserView {

    private ImageView iv_praise;
    private TextView tv_peoples;
    private ImageView iv_share;
    private TextView tv_shares;

    /**
     * The views are looked up once, so each instance stays tied to the row view it was built from.
     */
    public LinkUserView(View convertView) {
        iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
        tv_peoples = (TextView) convertView.findViewById(R.id.tv_peoples);
        iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
        tv_shares = (TextView) convertView.findViewById(R.id.tv_shares);
    }

    public void showLinkPraises(Context context, ArrayList<VentureSpreadsEntity> praises) {
        showLinkUsers(context, praises, iv_praise, tv_peoples);
    }

    public void showLinkShares(Context context, ArrayList<VentureSpreadsEntity> spreads) {
        showLinkUsers(context, spreads, iv_share, tv_shares);
    }

    private void showLinkUsers(Context context, ArrayList<VentureSpreadsEntity> users, ImageView icon, TextView text) {
        if (users == null || users.size() == 0) {
            icon.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < users.size(); i++) {
            VentureSpreadsEntity user = users.get(i);
            // String.valueOf turns a missing name into the text null rather than throwing.
            String name = String.valueOf(user.getReal_name());
            SpannableString ss = new SpannableString(name);
            // Each name gets a VentureClickSpan built from that user's id, covering the whole
            // name.
            ss.setSpan(new VentureClickSpan(context, user.getId()), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            if (i != users.size() - 1) {
                ssb.append(", ");
            }
        }
        // The count is the full list size, so two users give A, B等2人.
        ssb.append("等" + users.size() + "人");
        text.setText(ssb);
        // The spans receive taps only once the text view uses LinkMovementMethod.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
