/*
 * Binds each RedPacketItem in the list to a row built from the layout id given to the constructor.
 * The row shows the item's money and detail text and colours a reward button by the item's state.
 * getView inflates a row only when Android offers no recycled view. It then looks up the child
 * views by resource name at run time and caches them in a ViewHolder kept as the row's tag, so
 * recycled rows skip those lookups. Because rows are reused, every call resets the button text
 * before applying the item's status.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltetra.means.OutilTool;

import java.util.List;

public class RedPacketItemAdapter extends ArrayAdapter<RedPacketItem> {
    private int CLICKABLE_COLOR = Color.parseColor("#D69400");
    private int UNCLICKABLE_COLOR = Color.parseColor("#B4B4B4");
    /**
     * The same layout id handed to ArrayAdapter, kept so getView can inflate full rows itself.
     */
    private int resourceId;

    public RedPacketItemAdapter(Context context, int textViewResourceId,
                                List<RedPacketItem> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedPacketItem RedPacketItem = getItem(position); // 获取当前项的实例
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvBenefitTaskMoney = view.findViewById(OutilTool.getIdByName("tv_benefit_task_money", "id", getContext()));
            viewHolder.tvBenefitTaskDetail = view.findViewById(OutilTool.getIdByName("tv_benefit_task_detail", "id", getContext()));
            viewHolder.btnGetReward = view.findViewById(OutilTool.getIdByName("btn_get_reward", "id", getContext()));
            // Records the button text as inflated, since statuses 2 and 3 overwrite it and a
            // recycled row must get the original back.
            viewHolder.defaultRewardText = viewHolder.btnGetReward.getText();
            view.setTag(viewHolder); // 将ViewHolder存储在View中
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag(); // 重新获取ViewHolder
        }
        viewHolder.tvBenefitTaskMoney.setText(RedPacketItem.getBenefitTaskMoney());
        viewHolder.btnGetReward.setText(viewHolder.defaultRewardText);
        viewHolder.tvBenefitTaskDetail.setText(RedPacketItem.getBenefitTaskDetail());

        int itemStatus = RedPacketItem.getItemStatus();
        boolean isDuringBenefitActivity = RedPacketItem.isDuringBenefitActivity();
        boolean isJoinBenefitActivity = RedPacketItem.isJoinBenefitActivity();

        // Only activity running, joined and status 1 gives the clickable colour; every other
        // combination is grey. Example: running, joined, status 3 shows "已过期" in grey, and not
        // joined shows the layout text in grey.
        if (isDuringBenefitActivity) {
            if (isJoinBenefitActivity) {
                // Only statuses 2 and 3 change the button text; other statuses keep the layout's
                // own text, set again above for a recycled row.
                switch (itemStatus) {
                    default:
                        viewHolder.btnGetReward.setBackgroundColor(UNCLICKABLE_COLOR);
                        break;
                    case 1:
                        viewHolder.btnGetReward.setBackgroundColor(CLICKABLE_COLOR);
                        break;
                    case 2:
                        viewHolder.btnGetReward.setText("已领取");
                        viewHolder.btnGetReward.setBackgroundColor(UNCLICKABLE_COLOR);
                        break;
                    case 3:
                        viewHolder.btnGetReward.setText("已过期");
                        viewHolder.btnGetReward.setBackgroundColor(UNCLICKABLE_COLOR);
                        break;
                }
            } else {
                viewHolder.btnGetReward.setBackgroundColor(UNCLICKABLE_COLOR);
            }
        } else {
            viewHolder.btnGetReward.setBackgroundColor(UNCLICKABLE_COLOR);
        }
        return view;
    }

    /**
     * Per-row cache of looked-up views plus the button's inflated text, stored via setTag and read
     * back on reuse.
     */
    static class ViewHolder {
        TextView tvBenefitTaskMoney;
        TextView tvBenefitTaskDetail;
        TextView btnGetReward;
        CharSequence defaultRewardText;
    }
}
