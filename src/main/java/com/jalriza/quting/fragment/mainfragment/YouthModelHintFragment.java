/*
 * Shows the youth-mode screen in fragment form: a transparent immersive title, with the section
 * that says youth mode is on made visible. Its exit button opens the youth-model activity with
 * mode 3, the same call `YouthModelFragment` makes from its title.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.FragmentTitleBuilder;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.utils.ActivityUtil;

public class YouthModelHintFragment extends BaseFragment {

    private View view;
    private LinearLayout youthModelIsOpenLayout;
    private TextView outYouthModel;
    private int type;

    public static YouthModelHintFragment getExample() {
        YouthModelHintFragment youthModelHintFragment = new YouthModelHintFragment();
        return youthModelHintFragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_youth_model, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        new FragmentTitleBuilder(getActivity(), view)
                .isImmersive(true)
                .setTitleBarColor(R.color.transparent);
        youthModelIsOpenLayout = (LinearLayout) view.findViewById(R.id.youthModelIsOpenLayout);
        outYouthModel = (TextView) view.findViewById(R.id.outYouthModel);
        youthModelIsOpenLayout.setVisibility(View.VISIBLE);
        outYouthModel.setOnClickListener(v -> {
            ActivityUtil.toYouthModelActivity(getActivity(), 3);
        });
    }
}
