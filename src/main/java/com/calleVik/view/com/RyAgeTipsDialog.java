/*
 * Shows a dialog that cannot be cancelled, with text chosen by the type passed in using the type
 * constants of RyAgeTipsFloatDialog. Only the close icon dismisses it.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetra.means.ResourceUtil;

public class RyAgeTipsDialog extends RyComDialog {
    
    private int mType;
    
    public RyAgeTipsDialog(Context context,int type) {
        super(context);
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        getContext().setTheme(ResourceUtil.getStyleId(getContext(), "ry_style_dialog"));
        View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ry_age_tips_dialog"), null);
        setContentView(view);
        // Back presses and outside touches cannot close the dialog, which leaves iv_close as the
        // only way out.
        setCancelable(false);
        
        ImageView iv_close = (ImageView) findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        TextView tv_content = (TextView) findViewById(ResourceUtil.getViewId(getContext(), "tv_content"));
        
        // Types 8 and 16 read string resources and type 12 uses inline text. Any other value
        // leaves tv_content as the layout defines it.
        switch (mType) {
        case RyAgeTipsFloatDialog.TYPE_8:
            tv_content.setText(ResourceUtil.getStringId(getContext(), "age_tips_8"));
            break;
        case RyAgeTipsFloatDialog.TYPE_12:
            tv_content.setText("(1）本游戏是一款割草养成类游戏,适用干年满12周岁及以上的用户,建议未成年人在家长监护下使用游戏产品。\n(2）游戏有丰富多样的玩法,包含角色养成、竟技等，需要投入一定的时间和精力。\n(3）本游戏中有用户实名认证系统,未成年人的用户将接受以下管理:\n未成年用户仅可在周五、周六、周日和法定节假日的每日20时至21时体验1小时的网络游戏服务。\n游戏中部分玩法和道具需要付费。未满8周岁的用户不能付费;8周岁以上未满16周岁的未成年人用户,单次充值金额不得超过50元人民币,每月充值金额累计不得超过200元人民币;16周岁以上的未成年人用户,单次充值金额不得超过100元人民币,每月充值金额累计不得超过400元人民币。\n(4）游戏以竞技为主题,画面精美,玩法多样,能够带给玩家轻松愉悦的游戏氛围,游戏中的副本挑战有助于调动玩家的积极情绪,在挑战中获胜能够提升玩家的自信心。");
            break;
        case RyAgeTipsFloatDialog.TYPE_16:
            tv_content.setText(ResourceUtil.getStringId(getContext(), "age_tips_16"));
            break;
        default:
            break;
        }

        
        iv_close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

}
