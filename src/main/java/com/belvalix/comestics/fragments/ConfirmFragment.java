/*
 * Shows the contact details saved in shared preferences so the user can review them. On confirm,
 * it posts those details with the activity id and request type to the applyActivity servlet. The
 * details are read once when the view is built, so the values displayed are exactly the values
 * sent. The server's reply picks the next screen, which is started before this activity finishes.
 * The back button just finishes.
 */
package com.belvalix.comestics.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.BootActivity;
import com.belvalix.comestics.CreditEmptyActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.TryThankActivity;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.ServerEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Confirms a free-trial application ("try") or a credit exchange ("yes") with the name, phone
 * and address kept in my info. With any of them empty it says so and sends nothing. A refused
 * exchange shows CreditEmptyActivity, a refused application TryThankActivity's error text.
 */
public class ConfirmFragment extends Fragment {
    private static final String ARG_ACTIVITY_ID = "ConfirmFragment.ACTIVITY_ID";
    private static final String ARG_EXCHANGE = "ConfirmFragment.EXCHANGE";

    public static ConfirmFragment newInstance(String activityId, String exchangeType) {
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVITY_ID, activityId);
        args.putString(ARG_EXCHANGE, exchangeType);
        ConfirmFragment fragment = new ConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_confirm, container, false);
        // Both arguments come from newInstance. The exchange type is sent to the server as is, and
        // it is also compared with "try" to pick the title and the result screen.
        final String activityId = getArguments().getString(ARG_ACTIVITY_ID);
        final String exchange = getArguments().getString(ARG_EXCHANGE);
        final SharedPreferences pref = getActivity().getSharedPreferences(
                BootActivity.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // Missing keys default to the empty string, which the confirm check treats as not filled
        // in.
        final String name = pref.getString(BootActivity.BOOT_NAME, "");
        final String phone = pref.getString(BootActivity.BOOT_PHONE, "");
        final String addr = pref.getString(BootActivity.BOOT_ADDR, "");
        TextView title = (TextView) v.findViewById(R.id.title_header);
        title.setText("try".equals(exchange) ? "申请试用" : "积分兑换");
        title.setTypeface(CosmeticsApplication.sTypeface);
        // ids and values are parallel arrays: the i-th view shows the i-th saved value.
        int[] ids = {R.id.name, R.id.phone, R.id.addr};
        String[] values = {name, phone, addr};
        for (int i = 0; i < ids.length; i++) {
            TextView text = (TextView) v.findViewById(ids[i]);
            text.setText(values[i]);
            text.setTypeface(CosmeticsApplication.sTypeface);
        }
        final TextView warn = (TextView) v.findViewById(R.id.warn_text);
        warn.setTypeface(CosmeticsApplication.sTypeface);
        ((ImageButton) v.findViewById(R.id.back_button_header)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        Button confirm = (Button) v.findViewById(R.id.confirm_button);
        confirm.setTypeface(CosmeticsApplication.sTypeface);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any empty field stops here and shows the warning without making a request. The
                // warning stays visible on later taps.
                if (name.equals("") || phone.equals("") || addr.equals("")) {
                    warn.setVisibility(View.VISIBLE);
                    return;
                }
                RequestParams param = new RequestParams();
                // The user id is stored by the login step; if no login has happened, this is null.
                param.put("UserID", pref.getString(BootActivity.SYSTEM_ID_COPY, null));
                param.put("ActivityID", activityId);
                param.put("type", exchange);
                param.put("name", name);
                param.put("phone", phone);
                param.put("addr", addr);
                // Only onSuccess is handled, so a failed request leaves the screen unchanged and
                // shows no message.
                new AsyncHttpClient().post(ServerEntity.IP + "/cosmeticsandroid/servlet/applyActivity", param,
                        new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // The reply can arrive after the user has left. Without an activity there
                        // is nothing to start the next screen from, and the calls below would use
                        // a null activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // The server answers "-1" when it refuses, for example on too little credit.
                        boolean refused = "-1".equals(new String(responseBody).trim());
                        Intent intent;
                        // A refused request that is not "try" goes to CreditEmptyActivity. Every
                        // other case goes to TryThankActivity with a code: a refused "try" gives
                        // "refused", an accepted "try" gives "try_ok", and any other accepted type
                        // gives "ok".
                        if (refused && !"try".equals(exchange)) {
                            intent = new Intent(getActivity(), CreditEmptyActivity.class);
                        } else {
                            intent = new Intent(getActivity(), TryThankActivity.class);
                            intent.putExtra(TryThankActivity.EXTRA_STRING,
                                    refused ? "refused" : "try".equals(exchange) ? "try_ok" : "ok");
                        }
                        startActivity(intent);
                        // Finishing removes this confirm screen, so going back from the result
                        // screen skips it.
                        getActivity().finish();
                    }
                });
            }
        });
        return v;
    }
}
